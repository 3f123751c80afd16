/*
 * Drives GwglAction through mock POST requests and checks its results. Each request(...) call
 * builds the parameters from name/value pairs and installs a new Context through ContextFactory,
 * so it must run before the action method that reads it. The tests check the returned view name,
 * the request and session attributes, and the rows read back through Access. They cover the
 * field-map attributes, saving and then updating a template, and distributing a document that each
 * reader may sign only once.
 */
package com.evtetec.app.gwgl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evtetec.app.gwgl.action.GwglAction;
import com.evtetec.app.gwgl.model.PrintValue;
import com.evtetec.app.gwgl.util.GwglUtil;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class GwglActionTest {

	private final GwglAction action = new GwglAction();

	/**
	 * Parameters come as name, value pairs, so the count must be even.
	 */
	private static MockHttpServletRequest request(String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		ContextFactory.setContext(new Context(request));
		return request;
	}

	private static List rows(String sql, String... params) {
		// The varargs are bound in order, one per ? of the SQL.
		return Access.getMultiList(sql, Arrays.asList((Object[]) params));
	}

	@Test
	void fieldMapHandsOnThePrintValues() {
		MockHttpServletRequest request = request("readvalue", "r", "editvalue", "e", "hiddenvalue", "h", "checkvalue", "c", "formid", "f1");
		assertEquals("success", action.getfieldMap());
		LinkedHashMap expected = new LinkedHashMap();
		expected.put("read", "r");
		expected.put("edit", "e");
		expected.put("hidden", "h");
		expected.put("check", "c");
		assertEquals(expected, request.getAttribute("mapfield"));
		assertEquals("f1", ((PrintValue) request.getAttribute("printValue")).getFormid());
	}

	@Test
	void templateIsSavedWithItsAttachmentThenUpdated() {
		// The attachment att2 is created first with no object id; the later getAttachment check on
		// the template id shows that the save linked it.
		GwglUtilTest.attachment("att2", null, "模板", "doc", GwglUtilTest.T1);
		// A dataid of "null" marks a new template, and the action is expected to put the new
		// 32-character id into the request attribute dataid.
		MockHttpServletRequest request = request("dataid", "null", "templatename", "发文", "appname", "fw", "filepath", "att2");
		assertEquals("success", action.saveGzmb());
		String dataid = (String) request.getAttribute("dataid");
		assertEquals(32, dataid.length());

		// The second save sends the returned id and no filepath, so it must update the same row
		// while the attachment stays linked.
		request("dataid", dataid, "templatename", "收文", "appname", "sw");
		assertEquals("success", action.saveGzmb());
		assertEquals(Arrays.asList(Arrays.asList("sw", "收文", "3")),
				rows("select APPNAME,TEMPLATENAME,TYPE from TZ_APP_GWGL_TEMPLATE_DOC where ID=?", dataid));
		// T1's half second does not appear in the listing.
		assertEquals("1. 模板.doc (2026-01-02 03:04:05 )", GwglUtil.getAttachment(dataid, "f2", "filepath"));
	}

	@Test
	void distributedDocumentIsSignedOnceByItsReader() {
		// The caller, boss, is expected as FENFAUSERID on both rows.
		MockHttpServletRequest request = request("workid", "w3", "userids", "u1,u2", "userId", "boss");
		assertEquals("success", action.fenfa());
		assertEquals("fenfa", request.getSession().getAttribute("actionName"));
		assertEquals(1, request.getSession().getAttribute("rtype"));
		// Ordering by USERID puts u1's row first and u2's row second.
		List fenfa = rows("select ID,USERID,FENFAUSERID,SIGNSTATUS from TZ_APP_GWGL_FENFA where WORKID=? order by USERID", "w3");
		assertEquals(Arrays.asList("u1", "boss", "0"), ((List) fenfa.get(0)).subList(1, 4));
		assertEquals("u2", ((List) fenfa.get(1)).get(1));
		String id = (String) ((List) fenfa.get(0)).get(0);

		// u2 may not sign u1's row, so rtype is 0.
		assertEquals(0, sign(id, "u2").getAttribute("rtype"));
		HttpSession signed = sign(id, "u1");
		assertEquals("qianshou", signed.getAttribute("actionName"));
		assertEquals(1, signed.getAttribute("rtype"));
		assertEquals(1, rows("select ID from TZ_APP_GWGL_FENFA where ID=? and SIGNSTATUS='1' and SIGNTIME is not null", id).size());
		// A second sign-off by the same reader finds no unsigned row and gives rtype 0 again.
		assertEquals(0, sign(id, "u1").getAttribute("rtype"));

		// An empty userids list is refused, and the action sets rtype 0.
		request = request("workid", "w3", "userids", "", "userId", "boss");
		action.fenfa();
		assertEquals(0, request.getSession().getAttribute("rtype"));
	}

	private HttpSession sign(String id, String userId) {
		// Each sign-off builds a new request, so this session is the one the action writes to.
		HttpSession session = request("id", id, "workid", "w3", "userId", userId).getSession();
		action.sign();
		return session;
	}
}
