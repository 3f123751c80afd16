// Stand-in of the platform's action dispatch: <mapping>/<method> calls that method on a new instance of the "action" class.
package com.evtetec.context;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ActionServlet extends HttpServlet {

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		ContextFactory.setContext(new Context(request));
		Object result;
		try {
			Object action = Class.forName(getInitParameter("action")).newInstance();
			result = action.getClass().getMethod(request.getPathInfo().substring(1)).invoke(action);
		} catch (Exception e) {
			throw new ServletException(e);
		}
		response.setContentType("text/plain; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println(result);
		for (Enumeration names = request.getAttributeNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			out.println(name + "=" + request.getAttribute(name));
		}
		HttpSession session = request.getSession(false);
		for (Enumeration names = session == null ? Collections.emptyEnumeration() : session.getAttributeNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			out.println(name + "=" + session.getAttribute(name));
		}
	}
}
