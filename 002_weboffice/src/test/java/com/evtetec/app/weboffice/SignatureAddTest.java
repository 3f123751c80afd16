/*
 * Posts multipart forms to one shared SignatureAdd servlet and checks the msg it leaves on the
 * request, together with the rows of the Signature table, which is emptied before each test. One
 * test adds a seal, rejects a second seal with the same name and then edits the first. The other
 * runs two same-name uploads on two threads, one inside the other, and expects each request to
 * keep its own result, with only the first saved.
 */
package com.evtetec.app.weboffice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evtetec.db.Access;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class SignatureAddTest {

	/** 容器中只有一个servlet实例 */
	private static final SignatureAdd SERVLET = new SignatureAdd();

	/** 提交签名表单，返回页面上的msg */
	private static Object post(String fileName, String fileBody, String... fields) throws Exception {
		return post(new MockHttpServletRequest("POST", "/oa/iWebOffice/Signature/SignatureAdd"), fileName, fileBody, fields);
	}

	/**
	 * Fields come as name, value pairs and are written as form parts ahead of the MarkFile file
	 * part, all between boundary B; the body is UTF-8 encoded.
	 */
	private static Object post(MockHttpServletRequest request, String fileName, String fileBody, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append("--B\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n");
		}
		body.append("--B\r\nContent-Disposition: form-data; name=\"MarkFile\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + fileBody + "\r\n--B--\r\n");
		request.setContentType("multipart/form-data; boundary=B");
		request.setContent(body.toString().getBytes(StandardCharsets.UTF_8));
		MockHttpServletResponse response = new MockHttpServletResponse();
		SERVLET.service(request, response);
		// Every outcome, success or failure, is expected to forward to sigsuccess.jsp, so the
		// result is read from msg.
		assertEquals("/oa/iWebOffice/Signature/sigsuccess.jsp", response.getForwardedUrl());
		return request.getAttribute("msg");
	}

	@BeforeEach
	void noSignatures() {
		LinkedHashMap map = new LinkedHashMap();
		// One empty parameter row makes the DELETE run once.
		map.put("DELETE FROM Signature", Arrays.asList(Collections.emptyList()));
		Access.executeMultiUpdate(map);
	}

	private static List signatures() {
		return Access.getMultiList("select SignatureID,MarkName,MarkSize,MarkType,MarkBody from Signature", null);
	}

	@Test
	void signatureIsAddedOnceThenChanged() throws Exception {
		// An empty SignatureID means a new seal, expected to get id 1, the 6-byte size of its body
		// and gif as MarkType.
		assertEquals("保存成功。", post("seal.gif", "GIF89a", "SignatureID", "", "UserName", "u1", "Password", "p", "MarkName", "公章"));
		List row = (List) signatures().get(0);
		assertEquals(Arrays.asList(1, "公章", 6, "gif"), row.subList(0, 4));
		assertArrayEquals("GIF89a".getBytes(StandardCharsets.UTF_8), (byte[]) row.get(4));

		// Without a SignatureID, a MarkName that already exists is rejected and no row is added.
		assertEquals("保存失败，数据库中已存在相同的印签〖公章〗", post("other.gif", "x", "UserName", "u2", "Password", "p", "MarkName", "公章"));
		assertEquals(1, signatures().size());

		// SignatureID 1 edits that row; with no file chosen, the name changes and the size and
		// body become 0 and empty.
		assertEquals("修改成功。", post("", "", "SignatureID", "1", "UserName", "u1", "Password", "p", "MarkName", "印章"));
		row = (List) signatures().get(0);
		assertEquals(Arrays.asList(1, "印章", 0), row.subList(0, 3));
		assertEquals(0, ((byte[]) row.get(4)).length);
	}

	@Test
	void concurrentUploadKeepsItsOwnResult() throws Exception {
		// An array lets the lambda return the other thread's message or exception.
		Object[] otherMsg = new Object[1];
		Thread other = new Thread(() -> {
			try {
				otherMsg[0] = post("b.gif", "b", "UserName", "u2", "Password", "p", "MarkName", "私章");
			} catch (Exception e) {
				otherMsg[0] = e;
			}
		});
		// Overriding setAttribute lets the second upload run just as the first request sets msg,
		// before the first request finishes.
		MockHttpServletRequest first = new MockHttpServletRequest("POST", "/oa/iWebOffice/Signature/SignatureAdd") {
			@Override
			public void setAttribute(String name, Object value) {
				super.setAttribute(name, value);
				// The NEW check starts the other thread only once, on the first msg, and join
				// waits at most 2 seconds.
				if (other.getState() == Thread.State.NEW && "msg".equals(name)) {
					// 另一个重名的上传在本请求结束前到达
					other.start();
					try {
						other.join(2000);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		};
		assertEquals("保存成功。", post(first, "a.gif", "a", "UserName", "u1", "Password", "p", "MarkName", "私章"));
		// The first request's rs attribute must still read true after the other upload has run.
		assertEquals(true, first.getAttribute("rs"));
		// The test waits for the other thread before reading its result; a caught exception would
		// fail the equality check.
		other.join();
		assertEquals("保存失败，数据库中已存在相同的印签〖私章〗", otherMsg[0]);
	}
}
