// Stand-in of the platform's context factory: the Context of the current thread.
package com.evtetec.context;

public class ContextFactory {

	private static final ThreadLocal<Context> CONTEXT = new ThreadLocal<Context>();

	public static Context getContext() {
		return CONTEXT.get();
	}

	public static void setContext(Context ctx) {
		CONTEXT.set(ctx);
	}
}
