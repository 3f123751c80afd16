/*
 * Plain holder for six String properties with no logic beyond get and set. GwglAction copies
 * readvalue, editvalue, hiddenvalue and checkvalue into its field map and also places the whole
 * object in the request.
 */
package com.evtetec.app.gwgl.model;

public class PrintValue {

	private String readvalue;
	private String  hiddenvalue;
	private String  checkvalue;
	private String editvalue;
	private String formid;
	private String printWith;
	public String getReadvalue() {
		return readvalue;
	}
	public void setReadvalue(String readvalue) {
		this.readvalue = readvalue;
	}
	public String getHiddenvalue() {
		return hiddenvalue;
	}
	public void setHiddenvalue(String hiddenvalue) {
		this.hiddenvalue = hiddenvalue;
	}
	public String getCheckvalue() {
		return checkvalue;
	}
	public void setCheckvalue(String checkvalue) {
		this.checkvalue = checkvalue;
	}
	public String getEditvalue() {
		return editvalue;
	}
	public void setEditvalue(String editvalue) {
		this.editvalue = editvalue;
	}
	public String getFormid() {
		return formid;
	}
	public void setFormid(String formid) {
		this.formid = formid;
	}
	public String getPrintWith() {
		return printWith;
	}
	public void setPrintWith(String printWith) {
		this.printWith = printWith;
	}
	
	
	
}
