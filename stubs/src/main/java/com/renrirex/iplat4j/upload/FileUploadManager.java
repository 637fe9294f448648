/*
 * Stand-in for the platform's download helper (com.renrirex.iplat4j.upload.FileUploadManager).
 * The platform itself is not available. downloadFromServerToClient streams a server file to the
 * page's response as an attachment named after the file.
 */
package com.renrirex.iplat4j.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class FileUploadManager {

	/** False when there is no such file; otherwise the file is sent and true is returned. */
	public boolean downloadFromServerToClient(String serverPath, PageContext pageContext) throws IOException {
		File file = new File(serverPath);
		if (!file.isFile()) {
			return false;
		}
		// Drops what the page has written so far (e.g. white space), so only the file is sent.
		if (pageContext.getOut().getBufferSize() != 0) {
			pageContext.getOut().clearBuffer();
		}
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
		String name = URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"; filename*=UTF-8''" + name);
		response.setHeader("Content-Length", String.valueOf(file.length()));
		InputStream in = new FileInputStream(file);
		try {
			OutputStream out = response.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return true;
	}
}
