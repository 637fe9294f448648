/*
 * Stand-in for the platform's sign-in page. The platform itself is not available.
 * POST user=<id>&password=<pw>: checks the pair against users.properties (UserStore) and keeps the
 * user id in the HTTP session. GET ?logout ends the session; a plain GET tells who is signed in.
 * Answers are JSON: {"userId":"admin"} or, with status 401, {"msg":"..."}.
 */
package com.renrirex.iplat4j.core.web;

import com.renrirex.platform.core.security.base.UserStore;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SignInServlet extends HttpServlet {
	/** The session attribute holding the signed-in user's id. */
	public static final String USER_ID = SignInServlet.class.getName() + ".userId";

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.setCharacterEncoding("UTF-8");
		String user = req.getParameter("user");
		if (!UserStore.isPasswordCorrect(user, req.getParameter("password"))) {
			answer(resp, HttpServletResponse.SC_UNAUTHORIZED, "msg", "wrong user or password");
			return;
		}
		req.getSession(true).setAttribute(USER_ID, user);
		answer(resp, HttpServletResponse.SC_OK, "userId", user);
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		HttpSession session = req.getSession(false);
		if (req.getParameter("logout") != null) {
			if (session != null) {
				session.invalidate();
			}
			answer(resp, HttpServletResponse.SC_OK, "msg", "signed out");
			return;
		}
		String user = signedInUser(req);
		if (user == null) {
			answer(resp, HttpServletResponse.SC_UNAUTHORIZED, "msg", "not signed in");
		} else {
			answer(resp, HttpServletResponse.SC_OK, "userId", user);
		}
	}

	/** The id of the user signed in to the request's session, or null. */
	static String signedInUser(HttpServletRequest req) {
		HttpSession session = req.getSession(false);
		return session == null ? null : (String) session.getAttribute(USER_ID);
	}

	private static void answer(HttpServletResponse resp, int status, String key, String value) throws IOException {
		resp.setStatus(status);
		resp.setContentType("application/json;charset=UTF-8");
		resp.getWriter().write("{\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
	}
}
