/*
 * Web action methods for document templates and distribution: each one takes the current request
 * Context from ContextFactory, reads request parameters or a bound PrintValue, does its work,
 * leaves results in request or session attributes and returns an outcome string. getfieldMap
 * exposes print field values, saveGzmb inserts or updates a TZ_APP_GWGL_TEMPLATE_DOC row together
 * with its uploaded files, and fenfa and sign hand their work to FenfaUtil and report the result
 * in the session.
 */
package com.evtetec.app.gwgl.action;

import com.evtetec.app.gwgl.model.PrintValue;
import com.evtetec.app.gwgl.util.FenfaUtil;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.file.AttachmentUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GwglAction {

	/**
	 * 获取文字模板对应的标签
	 */
	public String getfieldMap() {

		Context ctx = ContextFactory.getContext();
		
		PrintValue printValue = (PrintValue) ctx
				.getDataObject(PrintValue.class);
		
		// Insertion order is kept, so anything iterating mapfield sees read, edit, hidden, check
		// in that order.
		LinkedHashMap map = new LinkedHashMap();
		map.put("read", printValue.getReadvalue());
		map.put("edit", printValue.getEditvalue());
		map.put("hidden", printValue.getHiddenvalue());
		map.put("check", printValue.getCheckvalue());
		
		ctx.setRequestAttribute("mapfield", map);
		ctx.setRequestAttribute("printValue", printValue);
		
		return "success";
	}

	/**
	 * 保存文档模板
	 */
	public String saveGzmb() {
		
		Context ctx = ContextFactory.getContext();
		//ID
		String dataid = ctx.getParameter("dataid");
		// A missing, empty or literal "null" id gets a fresh UUID, which the existence query below
		// is not expected to find, so the save takes the insert path.
		if (dataid == null || "".equals(dataid) || "null".equals(dataid)) {
			dataid = Access.getUUID();
		}
		//标题
		String templatename = ctx.getParameter("templatename");
		//模板定义
		String templatescript = ctx.getParameter("templatescript");
		//书签配置
		String bookmarks = ctx.getParameter("bookmarks");
		// 流程名称
		String appname = ctx.getParameter("appname");
		
		// SQL语句
		String saveRedword = "";
		// SQL语句判断查询是修改还是新增
		// 查询数据库表TZ_APP_GWGL_TEMPLATE_DOC是否存在数据
		String selectRedword = "select * from TZ_APP_GWGL_TEMPLATE_DOC where id = ?";
		// 定义集合、将查询的值当做变量传值
		List lstConditions = new ArrayList(1);
		lstConditions.add(dataid);
		// 调用查询处理方法、获取VALUS值
		List list = Access.getMultiList(selectRedword, lstConditions);
		// 判断是修改还是新建
		if (list.size() > 0) {
			// Both statements put ID last and the other columns in the same order, so the single
			// parameter list built below fits either one.
			saveRedword = "UPDATE TZ_APP_GWGL_TEMPLATE_DOC SET APPNAME=?,TEMPLATENAME=?,TEMPLATESCRIPT=?,BOOKMARKLIST=?,TYPE=? WHERE ID=?";
		} else {
			saveRedword = "INSERT INTO TZ_APP_GWGL_TEMPLATE_DOC (APPNAME,TEMPLATENAME,TEMPLATESCRIPT,BOOKMARKLIST,TYPE,ID) VALUES (?,?,?,?,?,?)";
		}
		//插入值、修改值的集合
		List addList = new ArrayList();
		addList.add(appname);
		addList.add(templatename);
		addList.add(templatescript);
		addList.add(bookmarks);
		addList.add("3");
		addList.add(dataid);
		List singleAdd = new ArrayList(1);
		// The statement maps to a list of parameter rows; wrapping addList gives one row, so the
		// statement runs once.
		singleAdd.add(addList);
		
		// 创建一个容器、放入执行的SQL语句
		LinkedHashMap mapSqlParameters = new LinkedHashMap();
		// The map is keyed by SQL text; the attachment helper adds its entries to this same map,
		// so one executeMultiUpdate call carries both the row and the files.
		mapSqlParameters.put(saveRedword, singleAdd);
		//把文件也放到容器中
		AttachmentUtil.putUpdateObjectIdCondition(mapSqlParameters,ctx.getAttachments("filepath"), dataid);
		// 保存接口
		boolean isOk = Access.executeMultiUpdate(mapSqlParameters);
		// 判断保存是否成功
		if (!isOk) {
			return "error";
		}
		ctx.setRequestAttribute("dataid", dataid);
		ctx.setRequestAttribute("templatename", templatename);
		return "success";
		
	}

	/**
	 * 执行分发到阅读人
	 */
	public String fenfa() {
		
		Context ctx = ContextFactory.getContext();
		
		//执行分发工具类
		FenfaUtil ff = new FenfaUtil();
		
		boolean isOk = ff.excuteFenfa(ctx);
		
		// Both fenfa and sign write actionName ("fenfa" or "qianshou") and rtype (1 on success, 0
		// on failure) to the session and return "success" either way, so a caller learns the
		// outcome only from rtype.
		ctx.setSessionAttribute("actionName", "fenfa");
		
		if (isOk) {
			//返回执行状态  1 or 0
			ctx.setSessionAttribute("rtype", 1);
		} else {
			ctx.setSessionAttribute("rtype", 0);
		}
		return "success";

	}
	/**
	 * 执行签收
	 */
	public String sign() {
		
		Context ctx = ContextFactory.getContext();
		
		//执行分发工具类
		FenfaUtil ff = new FenfaUtil();
		
		boolean isOk = ff.fenfaSign(ctx.getParameter("id"), ctx.getParameter("workid"), ctx.getUserId(),ctx.getParameter("dbIdentifier"));
		
		ctx.setSessionAttribute("actionName", "qianshou");
		
		if (isOk) {
			//返回执行状态  1 or 0
			ctx.setSessionAttribute("rtype", 1);
		} else {
			ctx.setSessionAttribute("rtype", 0);
		}
		return "success";

	}
	
}
