/*
 * Stand-in for the platform's service dispatcher. The platform itself is not available.
 * POST <url>?service=EQRD26&method=initLoad with an EiInfo as JSON in the body (an empty body is an
 * empty EiInfo; without the parameters the EiInfo's attributes serviceName/methodName are used).
 * The caller must be signed in (SignInServlet), else 401. For the call the HTTP session is bound to
 * UserSession; SoaManager.invoke runs the service method; the answer is the EiInfo as JSON, with
 * status -1 and a message when the call failed.
 */
package com.renrirex.iplat4j.core.web;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.ei.json.EiInfo2Json;
import com.renrirex.iplat4j.core.ei.json.Json2EiInfo;
import com.renrirex.iplat4j.core.soa.SoaManager;
import com.renrirex.iplat4j.core.threadlocal.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ServiceDispatcherServlet extends HttpServlet {
	private static final Logger logger = Logger.getLogger(ServiceDispatcherServlet.class);

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// The body is read before any parameter, so a form content type cannot consume it.
		String body = readBody(req);
		EiInfo outInfo = null;
		int httpStatus = HttpServletResponse.SC_OK;
		String user = SignInServlet.signedInUser(req);
		if (user == null) {
			outInfo = new EiInfo();
			outInfo.setStatus(-1);
			outInfo.setMsg("not signed in");
			httpStatus = HttpServletResponse.SC_UNAUTHORIZED;
		} else {
			EiInfo inInfo;
			try {
				inInfo = body.trim().length() == 0 ? new EiInfo() : Json2EiInfo.parse(body);
			} catch (RuntimeException e) {
				logger.error("Request is no EiInfo: " + body, e);
				inInfo = new EiInfo();
				inInfo.setStatus(-1);
				inInfo.setMsg("request is no EiInfo: " + e.getMessage());
				httpStatus = HttpServletResponse.SC_BAD_REQUEST;
			}
			if (httpStatus == HttpServletResponse.SC_OK) {
				if (req.getParameter("service") != null) {
					inInfo.set("serviceName", req.getParameter("service"));
				}
				if (req.getParameter("method") != null) {
					inInfo.set("methodName", req.getParameter("method"));
				}
				UserSession.bind(req.getSession(), user, req.getRemoteAddr(), req.getContextPath());
				try {
					outInfo = SoaManager.invoke(inInfo);
				} finally {
					UserSession.unbind();
				}
			}
			outInfo = outInfo == null ? inInfo : outInfo;
		}
		resp.setStatus(httpStatus);
		resp.setContentType("application/json;charset=UTF-8");
		resp.getWriter().write(EiInfo2Json.toJsonString(outInfo));
	}

	private static String readBody(HttpServletRequest req) throws IOException {
		String encoding = req.getCharacterEncoding() == null ? "UTF-8" : req.getCharacterEncoding();
		InputStream in = req.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toString(encoding);
	}
}
