// Stand-in of the platform's request context: one HttpServletRequest, its parameters, attributes and session.
package com.evtetec.context;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import javax.servlet.http.HttpServletRequest;

public class Context {

	private final HttpServletRequest request;

	public Context(HttpServletRequest request) {
		this.request = request;
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	/**
	 * 该字段上传的附件ID
	 */
	public String[] getAttachments(String name) {
		return request.getParameterValues(name);
	}

	/**
	 * 登录用户（替身：请求参数userId）
	 */
	public String getUserId() {
		return request.getParameter("userId");
	}

	public void setRequestAttribute(String name, Object value) {
		request.setAttribute(name, value);
	}

	public void setSessionAttribute(String name, Object value) {
		request.getSession().setAttribute(name, value);
	}

	/**
	 * 新建该类的对象，String属性取同名请求参数
	 */
	public Object getDataObject(Class cls) {
		try {
			Object bean = cls.newInstance();
			for (PropertyDescriptor pd : Introspector.getBeanInfo(cls).getPropertyDescriptors()) {
				if (pd.getWriteMethod() != null && pd.getPropertyType() == String.class) {
					pd.getWriteMethod().invoke(bean, request.getParameter(pd.getName()));
				}
			}
			return bean;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
