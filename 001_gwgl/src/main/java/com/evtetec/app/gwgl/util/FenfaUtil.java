/*
 * Records which readers a document (workid) is distributed to and when each signs for it, in
 * TZ_APP_GWGL_FENFA. excuteFenfa inserts one unsigned row (SIGNSTATUS "0") per reader, and
 * fenfaSign later turns one such row to "1" with a sign time. Both pass Access.executeMultiUpdate
 * a map whose key is the SQL and whose value holds one parameter list per row.
 */
package com.evtetec.app.gwgl.util;

import com.evtetec.context.Context;
import com.evtetec.db.Access;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class FenfaUtil {

	/**
	 * 把文档workid分发给userids（逗号分隔）中的阅读人
	 */
	public boolean excuteFenfa(Context ctx) {
		String workid = ctx.getParameter("workid");
		String userids = ctx.getParameter("userids");
		// A null or empty workid or userids writes nothing and returns false.
		if (workid == null || "".equals(workid) || userids == null || "".equals(userids)) {
			return false;
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		List rows = new ArrayList();
		// Each comma-separated id becomes its own row sharing workid, sender and time, so "u1,u2"
		// gives two rows; repeated ids are not merged.
		for (String userid : userids.split(",")) {
			rows.add(Arrays.asList(Access.getUUID(), workid, userid, ctx.getUserId(), now, "0"));
		}
		LinkedHashMap map = new LinkedHashMap();
		map.put("INSERT INTO TZ_APP_GWGL_FENFA (ID,WORKID,USERID,FENFAUSERID,FENFATIME,SIGNSTATUS) VALUES (?,?,?,?,?,?)", rows);
		return Access.executeMultiUpdate(map, ctx.getParameter("dbIdentifier"));
	}

	/**
	 * 阅读人签收：只签收本人未签收的分发记录
	 */
	public boolean fenfaSign(String id, String workid, String userId, String dbIdentifier) {
		// The same four values are the lookup parameters and, after SIGNSTATUS and SIGNTIME, the
		// update's WHERE parameters, so their order must match both SQL strings.
		List conditions = Arrays.asList(id, workid, userId, "0");
		// An empty result means a wrong reader or an earlier sign-off, and the method returns
		// false without updating.
		if (Access.getMultiList("SELECT ID FROM TZ_APP_GWGL_FENFA WHERE ID=? AND WORKID=? AND USERID=? AND SIGNSTATUS=?",
				conditions, dbIdentifier).isEmpty()) {
			return false;
		}
		List row = new ArrayList();
		row.add("1");
		row.add(new Timestamp(System.currentTimeMillis()));
		row.addAll(conditions);
		LinkedHashMap map = new LinkedHashMap();
		// Keeping SIGNSTATUS=? with "0" in the WHERE clause limits the update to rows that are
		// still unsigned.
		map.put("UPDATE TZ_APP_GWGL_FENFA SET SIGNSTATUS=?,SIGNTIME=? WHERE ID=? AND WORKID=? AND USERID=? AND SIGNSTATUS=?",
				Arrays.asList(row));
		return Access.executeMultiUpdate(map, dbIdentifier);
	}
}
