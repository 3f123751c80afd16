/*
 * Static query helpers over the platform tables, each building a positional parameter list for
 * Access and reading result rows as Lists of column values in select order. Table, field and
 * column names passed in are upper-cased before matching, while ids are passed as given.
 * getOpinion and getAttachment flatten their rows into display strings with their own separators;
 * the other helpers return a single value or the raw rows.
 */
package com.evtetec.app.gwgl.util;

import com.evtetec.db.Access;
import com.evtetec.workflow.form.opinion.OpinionInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GwglUtil {

	/**
	 * 从印章系统返回印章ID
	 * @param workid
	 * @return
	 */
	public static String getSealId(String workid) {
		// Stays empty when the query returns no rows or none of them has extention hzf.
		String oldSealId = "";
		
		String sealSql = "select id,extention from TA_HORIZON_Info where object_id = ? and (extention='hzf' or extention='doc') order by save_time";
		List sealConditions = new ArrayList(1);
		sealConditions.add(workid);
		List list = Access.getMultiList(sealSql, sealConditions);
		if(list.isEmpty()||list.size()<=0){
			return oldSealId;
		}else{
			
			for(int i=0;i<list.size();i++){
				
				// The first hzf row in save_time order gives the id; doc rows are passed over.
				if(((List)list.get(i)).get(1).toString().equals("hzf")){
					oldSealId = ((List)list.get(i)).get(0).toString();
					break;
				}
			}
			return oldSealId;
		}
		
	}

	/**
	 * 通过表名获取所有表字段，及字段名
	 * 
	 * @param appname
	 * @return
	 */
	public static List getCondition(String appname) {
		
		String sql = "select fieldname,field_name from TF_HORIZON_Table_Field where tableid in(select id from TF_HORIZON_TABLE where tablename = ?) order by field_order";
		List lstConditions = new ArrayList(1);
		lstConditions.add(appname.toUpperCase());
		// Each row is [fieldname, field_name], ordered by field_order.
		return Access.getMultiList(sql, lstConditions);
		
	}

	/**
	 * 根据表名称和字段名获取字段中文名称
	 * 
	 * @param appname
	 * @param fieldname
	 * @return
	 */
	public static String getFieldName(String appname, String fieldname) {
		
		String field_name = "";
		String sql = "select field_name from TF_HORIZON_Table_Field where fieldname = ? and tableid in(select id from TF_HORIZON_TABLE where tablename = ?)";
		List lstConditions = new ArrayList(2);
		lstConditions.add(fieldname.toUpperCase());
		lstConditions.add(appname.toUpperCase());
		List list = Access.getMultiList(sql, lstConditions);
		if (list != null && list.size() > 0) {
			// When several rows match, only the first one's name is returned; no match leaves the
			// empty string.
			field_name = (String) ((List) list.get(0)).get(0);
		}
		return field_name;
		
	}

	/**
	 * 根据workid、formid、字段名 获取列的审签意见
	 * 
	 * @param workid
	 * @param formid
	 * @param column
	 * @return
	 */
	public static String getOpinion(String workid, String formid, String column) {
		String sql = "select * from TZ_OA_Opinion_Extend t  where t.column_name=? and t.data_id in  (select dataid from TWR_HORIZON_Instance w where w.workid=? and w.formid=?)";
		List lstConditions = new ArrayList();
		lstConditions.add(column.toUpperCase());
		lstConditions.add(workid);
		lstConditions.add(formid);
		List list = Access.getMultiObject(sql, lstConditions, OpinionInfo.class);
		StringBuffer printhtml = new StringBuffer("");
		if(list!=null&&list.size()>0){
			for(int i =0;i<list.size();i++){
				OpinionInfo opinionInfo = (OpinionInfo)list.get(i);
				String opinionPictureId = opinionInfo.getOpinionPictureId();
				String user = opinionInfo.getUserName();
				String time = opinionInfo.getSaveTime();
				String opinionText = opinionInfo.getOpinionText();
				// Only a 32-character picture id is used as the entry prefix; anything else
				// becomes "text". For example a null picture id with text Agree, user u1 and time
				// t yields "text~Agree   u1   t;".
				if(opinionPictureId != null && opinionPictureId.length() == 32){
					printhtml.append(opinionPictureId);
				}else{
					printhtml.append("text");
				}
				printhtml.append("~"+opinionText +"   "+user+"   "+time+";");
			}
		}
		return printhtml.toString();
	}
	
	/**
	 * 获取附件
	 * @param dataid
	 * @param formid
	 * @param column
	 * @return
	 */
	
	public static String getAttachment(String dataid, String formid, String column) {
		// A null or empty dataid returns an empty string without querying.
		if(dataid==null||"".equals(dataid)){
			return "";
		}
		String sql = "select t.file_name,t.extention,t.save_time from TA_HORIZON_Info t where t.object_id=? and t.field_name=? ";
		List lstConditions = new LinkedList();
		lstConditions.add(dataid);
		lstConditions.add(column.toUpperCase());
		List list = Access.getMultiList(sql, lstConditions);
		String temp = "";
		if(list!=null&&list.size()>0){
			for(int i =0;i<list.size();i++){
				try{
					// Keeps the first 19 characters of save_time; if the value is null or shorter,
					// the call throws and the catch branch appends it unchanged. For example a row
					// (report, doc, ...) starts "1. report.doc (".
					temp = temp + (i+1) + "."+" "+ ((List)list.get(i)).get(0) + "." + ((List)list.get(i)).get(1) +" (" + ((List)list.get(i)).get(2).toString().substring(0,19)+" )";	
				}catch(Exception e){
					temp = temp + (i+1) + "."+" "+ ((List)list.get(i)).get(0) + "." + ((List)list.get(i)).get(1) +" (" + ((List)list.get(i)).get(2)+" )";
				}
				if(i<list.size()-1){
					// The separator goes between entries only, never after the last one.
					temp = temp + System.getProperty("line.separator");
				}	
			}
		}
		return temp;
	}
}
