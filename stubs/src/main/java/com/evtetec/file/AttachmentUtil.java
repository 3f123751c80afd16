// Stand-in of the platform's attachment linking: uploaded attachments (TA_HORIZON_Info) joined to the saved object.
package com.evtetec.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class AttachmentUtil {

	/**
	 * 把附件关联到对象的SQL放入容器，与对象一起保存
	 */
	public static void putUpdateObjectIdCondition(LinkedHashMap map, String[] attachmentIds, String objectId) {
		if (attachmentIds == null || attachmentIds.length == 0) {
			return;
		}
		List rows = new ArrayList();
		for (String id : attachmentIds) {
			rows.add(Arrays.asList(objectId, id));
		}
		map.put("UPDATE TA_HORIZON_Info SET OBJECT_ID=? WHERE ID=?", rows);
	}
}
