// Stand-in of the platform's opinion model: one row of TZ_OA_Opinion_Extend.
package com.evtetec.workflow.form.opinion;

public class OpinionInfo {

	private String opinionPictureId;
	private String opinionText;
	private String userName;
	private String saveTime;

	public String getOpinionPictureId() {
		return opinionPictureId;
	}
	public void setOpinionPictureId(String opinionPictureId) {
		this.opinionPictureId = opinionPictureId;
	}
	public String getOpinionText() {
		return opinionText;
	}
	public void setOpinionText(String opinionText) {
		this.opinionText = opinionText;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
}
