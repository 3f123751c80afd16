/*
 * Plain bean for one document template, whose properties share their names with the ID, APPNAME,
 * TEMPLATENAME, TEMPLATESCRIPT and BOOKMARKLIST columns written by saveGzmb; the TYPE column that
 * saveGzmb also sets has no property here.
 */
package com.evtetec.app.gwgl.model;

//模板模型
public class WordTemplate {

	///ID
	private String id;

	/// 流程名称
	private String appname;

	/// 模板生成标题
	private String templatename;

	/// 模板定义
	private String templatescript;

	/// 模板中的数据标签书签
	private String bookmarklist;

	public String getAppname() {
		return appname;
	}

	public String getBookmarklist() {
		return bookmarklist;
	}

	public String getId() {
		return id;
	}

	public String getTemplatename() {
		return templatename;
	}

	public String getTemplatescript() {
		return templatescript;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setBookmarklist(String bookmarklist) {
		this.bookmarklist = bookmarklist;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTemplatename(String templatename) {
		this.templatename = templatename;
	}

	public void setTemplatescript(String templatescript) {
		this.templatescript = templatescript;
	}

}
