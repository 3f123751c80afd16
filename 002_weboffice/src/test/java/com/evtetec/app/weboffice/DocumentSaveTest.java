/*
 * Calls DocumentSave.Save on a mock request for record r10, after setting its Context through
 * ContextFactory, and checks the result and the Document row left behind. One test covers a new
 * record that is inserted and then updated. The other covers a failing save, which is expected to
 * return "error" and leave the count of open database sessions unchanged.
 */
package com.evtetec.app.weboffice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class DocumentSaveTest {

	private static MockHttpServletRequest save(String subject) {
		// The one-argument form expects the save to succeed.
		return save(subject, "success");
	}

	private static MockHttpServletRequest save(String subject, String expected) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/weboffice/Save");
		request.addParameter("RecordID", "r10");
		request.addParameter("Template", "t1");
		request.addParameter("Subject", subject);
		request.addParameter("Author", "张三");
		request.addParameter("FileType", ".doc");
		request.addParameter("HTMLPath", "");
		request.addParameter("isseal", "1");
		request.addParameter("hasmodel", "0");
		ContextFactory.setContext(new Context(request));
		assertEquals(expected, new DocumentSave().Save());
		return request;
	}

	@Test
	void newRecordIsInsertedThenUpdated() {
		LinkedHashMap map = new LinkedHashMap();
		// The existing Document with id 5 means r10 should get 6, and the DOCUMENT_UNTMP_FILE row
		// links r10 to file 7, which is expected back as the string "7" in UNTMPRECORDID.
		map.put("INSERT INTO Document (DocumentID,RecordID) VALUES (?,?)", Arrays.asList(Arrays.asList(5, "r5")));
		map.put("INSERT INTO DOCUMENT_UNTMP_FILE (RecordID,FILEID) VALUES (?,?)", Arrays.asList(Arrays.asList("r10", 7)));
		Access.executeMultiUpdate(map);

		assertEquals("保存正文成功。", save("请示").getAttribute("sContent"));
		// Saving r10 again must update the same row: the query expects a single row with the new
		// subject.
		save("批复");
		assertEquals(Arrays.asList(Arrays.asList(6, "批复", "7", "READ")),
				Access.getMultiList("select DocumentID,Subject,UNTMPRECORDID,Status from Document where RecordID=?", Arrays.asList("r10")));
	}

	@Test
	void failedSaveClosesItsConnection() {
		// The session count is read before and after the save, so a connection left open would
		// raise it.
		String sessions = "select count(*) from information_schema.sessions";
		Object before = Access.getMultiList(sessions, null);
		// A 300-character subject makes the save return error.
		char[] subject = new char[300];
		Arrays.fill(subject, '文');
		save(new String(subject), "error");
		assertEquals(before, Access.getMultiList(sessions, null));
	}
}
