// Stand-in of the multipart upload class: the request's form fields and files, parsed by commons-fileupload.
package DBstep;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class iFileUpLoad2000 {

	private final Map items = new HashMap();

	public iFileUpLoad2000(HttpServletRequest request) {
		try {
			for (Object item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
				items.put(((FileItem) item).getFieldName(), item);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String Request(String name) {
		FileItem item = (FileItem) items.get(name);
		try {
			return item == null ? "" : item.getString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 上传文件名，未选文件时为""
	 */
	public String FileName(String name) {
		FileItem item = (FileItem) items.get(name);
		return item == null || item.getName() == null ? "" : item.getName();
	}

	public int FileSize(String name) {
		return (int) ((FileItem) items.get(name)).getSize();
	}

	public String ExtName(String name) {
		String fileName = FileName(name);
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	public byte[] FileBody(String name) {
		return ((FileItem) items.get(name)).get();
	}
}
