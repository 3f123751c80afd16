/*
 * Checks GwglUtil's lookups against rows inserted directly into the form, attachment and opinion
 * tables: seal id, field names, opinion strings and the attachment listing. GwglActionTest also
 * uses insert and attachment; each insert runs through Access.executeMultiUpdate as a batch of one
 * row. Each test uses its own ids (w5, t6, w8, d9), so the tests do not see each other's rows.
 */
package com.evtetec.app.gwgl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evtetec.app.gwgl.util.GwglUtil;
import com.evtetec.db.Access;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class GwglUtilTest {

	/**
	 * T1's half second checks that listings drop the fraction; T2 is a later time in whole
	 * seconds.
	 */
	static final Timestamp T1 = Timestamp.valueOf("2026-01-02 03:04:05.5");
	static final Timestamp T2 = Timestamp.valueOf("2026-01-03 03:04:05");

	static void insert(String sql, Object... values) {
		LinkedHashMap map = new LinkedHashMap();
		// The values form one parameter row; with no values the SQL runs once without binding.
		map.put(sql, Arrays.asList(Arrays.asList(values)));
		Access.executeMultiUpdate(map);
	}

	static void attachment(String id, String objectId, String fileName, String extention, Timestamp saveTime) {
		// FIELD_NAME is fixed to FILEPATH, while the tests ask for lowercase filepath, so the
		// lookup is expected to ignore case.
		insert("INSERT INTO TA_HORIZON_Info (ID,OBJECT_ID,FIELD_NAME,FILE_NAME,EXTENTION,SAVE_TIME) VALUES (?,?,'FILEPATH',?,?,?)",
				id, objectId, fileName, extention, saveTime);
	}

	@Test
	void sealIdIsTheFirstHzfAttachmentEvenWithALaterDoc() {
		attachment("seal5", "w5", "seal", "hzf", T1);
		attachment("doc5", "w5", "text", "doc", T2);
		assertEquals("seal5", GwglUtil.getSealId("w5"));
		// A work with no hzf attachment gives an empty string.
		assertEquals("", GwglUtil.getSealId("none"));
	}

	@Test
	void fieldsOfATableInFieldOrderAndByName() {
		insert("INSERT INTO TF_HORIZON_TABLE (ID,TABLENAME) VALUES ('t6','FORM6')");
		insert("INSERT INTO TF_HORIZON_Table_Field (TABLEID,FIELDNAME,FIELD_NAME,FIELD_ORDER) VALUES ('t6','F2','标题',2)");
		insert("INSERT INTO TF_HORIZON_Table_Field (TABLEID,FIELDNAME,FIELD_NAME,FIELD_ORDER) VALUES ('t6','F1','文号',1)");
		// The table is named in lower case against FORM6, and fields come back in FIELD_ORDER, not
		// insert order.
		assertEquals(Arrays.asList(Arrays.asList("F1", "文号"), Arrays.asList("F2", "标题")), GwglUtil.getCondition("form6"));
		assertEquals("标题", GwglUtil.getFieldName("Form6", "f2"));
		// A field the table lacks gives an empty string.
		assertEquals("", GwglUtil.getFieldName("form6", "f3"));
	}

	@Test
	void opinionsShowThePictureIdOrText() {
		insert("INSERT INTO TWR_HORIZON_Instance (WORKID,FORMID,DATAID) VALUES ('w8','f8','d8')");
		String picture = Access.getUUID();
		String sql = "INSERT INTO TZ_OA_Opinion_Extend (DATA_ID,COLUMN_NAME,OPINION_PICTURE_ID,OPINION_TEXT,USER_NAME,SAVE_TIME) VALUES ('d8','LDYJ',?,?,?,?)";
		insert(sql, picture, "同意", "张三", T2);
		// The picture id of this row is "short", and the expected output shows text~ instead,
		// while the first row's random id is kept.
		insert(sql, "short", "阅", "李四", T2);
		// Each opinion is the picture id or text, then ~, the text, user and time joined by three
		// spaces, and a closing ";"; here the time keeps its ".0".
		assertEquals(picture + "~同意   张三   2026-01-03 03:04:05.0;text~阅   李四   2026-01-03 03:04:05.0;",
				GwglUtil.getOpinion("w8", "f8", "ldyj"));
	}

	@Test
	void attachmentListCutsTheTimeAndNeedsADataid() {
		attachment("a9", "d9", "正文", "doc", T1);
		attachment("b9", "d9", "附件", "pdf", null);
		// Entries are numbered and joined by the platform line separator, and a null save time
		// prints as null.
		assertEquals("1. 正文.doc (2026-01-02 03:04:05 )" + System.getProperty("line.separator") + "2. 附件.pdf (null )",
				GwglUtil.getAttachment("d9", "f9", "filepath"));
		// An empty dataid gives an empty string.
		assertEquals("", GwglUtil.getAttachment("", "f9", "filepath"));
	}
}
