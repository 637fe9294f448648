/*
 * Checks the Java behind the bom.jar download page, on a mock page context. A rule base "jsixd" is
 * built once for the class, and the test selects it and sends the id of its view domain as a
 * request parameter. The request carries an admin session, and `UserSession` is bound on the
 * thread only for the download call. The answer must be an attachment named bom.jar holding the
 * class Cust of package jsixdm.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertTrue;

import com.renrirex.eqrd.builder.BomJarDownloader;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.test.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * The Java behind the bom.jar download page (src/main/webapp/download/bomJar.jsp), on a page context; the
 * business log and ruleset pages are BusinessLogTest's and RuntimeRulesetTest's.
 */
public class DownloadPagesTest extends AppTestSupport {
	private static RuleFixture base;

	@BeforeClass
	public static void makeRuleBase() throws Exception {
		// Built without the sample rules; only its view domain and BOM classes are used.
		base = new RuleFixture("jsixd");
	}

	/**
	 * Parameters come as name, value pairs; an odd count runs past the array and throws.
	 */
	private static MockPageContext page(MockHttpServletResponse resp, String... params) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/download");
		req.setSession(session("admin"));
		for (int i = 0; i < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		return new MockPageContext(new MockServletContext(), req, resp);
	}

	@Test
	public void bomJarOfAViewDomain() throws Exception {
		base.select();
		MockHttpServletResponse resp = new MockHttpServletResponse();
		MockPageContext pc = page(resp, "bomViewDomainId", base.id.get("view"));
		// Bound just around the download and unbound in `finally`, so a failing download still
		// leaves no user on this thread for later tests.
		UserSession.bind(session("admin"), null, "127.0.0.1", "");
		try {
			new BomJarDownloader().download(pc);
		} finally {
			UserSession.unbind();
		}
		assertTrue(resp.getHeader("Content-Disposition"), resp.getHeader("Content-Disposition").contains("bom.jar"));
		// The jar holds a compiled class for the view domain's BOM Cust in package jsixdm.
		assertTrue(RuleFixture.unjar(resp.getContentAsByteArray()).containsKey("jsixdm/Cust.class"));
	}
}
