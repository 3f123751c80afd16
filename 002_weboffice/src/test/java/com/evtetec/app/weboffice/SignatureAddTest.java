package com.evtetec.app.weboffice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evtetec.db.Access;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class SignatureAddTest {

	/** 提交签名表单，返回页面上的msg */
	private static Object post(String fileName, String fileBody, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append("--B\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n");
		}
		body.append("--B\r\nContent-Disposition: form-data; name=\"MarkFile\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + fileBody + "\r\n--B--\r\n");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/oa/iWebOffice/Signature/SignatureAdd");
		request.setContentType("multipart/form-data; boundary=B");
		request.setContent(body.toString().getBytes(StandardCharsets.UTF_8));
		MockHttpServletResponse response = new MockHttpServletResponse();
		new SignatureAdd().service(request, response);
		assertEquals("/oa/iWebOffice/Signature/sigsuccess.jsp", response.getForwardedUrl());
		return request.getAttribute("msg");
	}

	private static List signatures() {
		return Access.getMultiList("select SignatureID,MarkName,MarkSize,MarkType,MarkBody from Signature", null);
	}

	@Test
	void signatureIsAddedOnceThenChanged() throws Exception {
		assertEquals("保存成功。", post("seal.gif", "GIF89a", "SignatureID", "", "UserName", "u1", "Password", "p", "MarkName", "公章"));
		List row = (List) signatures().get(0);
		assertEquals(Arrays.asList(1, "公章", 6, "gif"), row.subList(0, 4));
		assertArrayEquals("GIF89a".getBytes(StandardCharsets.UTF_8), (byte[]) row.get(4));

		assertEquals("保存失败，数据库中已存在相同的印签〖公章〗", post("other.gif", "x", "UserName", "u2", "Password", "p", "MarkName", "公章"));
		assertEquals(1, signatures().size());

		assertEquals("修改成功。", post("", "", "SignatureID", "1", "UserName", "u1", "Password", "p", "MarkName", "印章"));
		row = (List) signatures().get(0);
		assertEquals(Arrays.asList(1, "印章", 0), row.subList(0, 3));
		assertEquals(0, ((byte[]) row.get(4)).length);
	}
}
