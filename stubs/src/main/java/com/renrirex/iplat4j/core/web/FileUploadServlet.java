/*
 * Stand-in for the platform's file upload page. The platform itself is not available.
 * POST multipart/form-data with the file in the part "file": the file is kept in the folder
 * Resources.getValue("message", "updownload.uploadfilekeepeddir") under its own name (without any
 * folder part), where services (EQRDE7, EQRDD4, EQRRA3) take it by the attribute fileName.
 * The caller must be signed in, else 401. Answers {"fileName":"<name>"}.
 */
package com.renrirex.iplat4j.core.web;

import com.renrirex.iplat4j.core.resource.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

@MultipartConfig
public class FileUploadServlet extends HttpServlet {

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
		resp.setContentType("application/json;charset=UTF-8");
		if (SignInServlet.signedInUser(req) == null) {
			resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			resp.getWriter().write("{\"msg\":\"not signed in\"}");
			return;
		}
		Part part = req.getPart("file");
		String name = part == null ? null : part.getSubmittedFileName();
		name = name == null ? "" : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (name.length() == 0 || name.equals(".") || name.equals("..")) {
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			resp.getWriter().write("{\"msg\":\"no file in the part 'file'\"}");
			return;
		}
		File dir = new File(Resources.getValue("message", "updownload.uploadfilekeepeddir"));
		dir.mkdirs();
		InputStream in = part.getInputStream();
		OutputStream out = new FileOutputStream(new File(dir, name));
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		resp.getWriter().write("{\"fileName\":\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
	}
}
