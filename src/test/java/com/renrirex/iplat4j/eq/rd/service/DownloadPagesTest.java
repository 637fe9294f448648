package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.eqrd.builder.BomJarDownloader;
import com.renrirex.eqrd.builder.LogDownloader;
import com.renrirex.eqrr.helper.RulesetDeployManager;
import com.renrirex.eqrr.helper.RulesetDownLoadHelper;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.test.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/** The Java behind the three download pages (src/main/webapp/download/*.jsp), on a page context. */
public class DownloadPagesTest extends AppTestSupport {
	private static RuleBaseFixture base;

	@BeforeClass
	public static void makeRuleBase() throws Exception {
		base = new RuleBaseFixture("admin", "jsixd");
	}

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
		base.select(base.id.get("app"), base.id.get("base"));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		MockPageContext pc = page(resp, "bomViewDomainId", base.id.get("view"));
		UserSession.bind(session("admin"), null, "127.0.0.1", "");
		try {
			new BomJarDownloader().download(pc);
		} finally {
			UserSession.unbind();
		}
		assertTrue(resp.getHeader("Content-Disposition"), resp.getHeader("Content-Disposition").contains("bom.jar"));
		assertTrue(RuleBaseFixture.unjar(resp.getContentAsByteArray()).containsKey("jsixdm/Cust.class"));
	}

	@Test
	public void businessLogOfToday() throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new LogDownloader().download(page(resp, "startDate", today, "endDate", today));
		String log = resp.getContentAsString();
		assertTrue(resp.getHeader("Content-Disposition"), resp.getHeader("Content-Disposition").contains(".txt"));
		assertTrue(log, log.contains("admin") && log.contains("jsixdBase"));
	}

	@Test
	public void rulesetJarOfTheRuntime() throws Exception {
		base.select(base.id.get("app"), base.id.get("base"));
		base.call("EQRDC2", "insert", info("result", row("label", "jsixdPub", "name", "jsixdPub", "ruleBaseId", base.id.get("base"), "baseline", "v1")));
		String pubPkgId = RuleBaseFixture.first(base.call("EQRDC2", "query", info("inqu_status", row("label", "jsixdPub"))), "pubPkgId");
		byte[] pubPkg = RuleBaseFixture.pubPkgContent(pubPkgId);
		new RulesetDeployManager().createRuleset(new ByteArrayInputStream(pubPkg));
		String rulesetId = null;
		for (Object set : base.call("EQRRA2", "query", info("inqu_status", row("label", ""))).getBlock("result").getRows()) {
			if ("jsixdBase".equals(((Map) set).get("label"))) {
				rulesetId = (String) ((Map) set).get("rulesetId");
			}
		}
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new RulesetDownLoadHelper().downloadRuleset(page(resp, "rulesetId", rulesetId));
		assertTrue(resp.getHeader("Content-Disposition"), resp.getHeader("Content-Disposition").contains(".jar"));
		Map<String, byte[]> jar = RuleBaseFixture.unjar(resp.getContentAsByteArray());
		assertTrue(jar.keySet().toString(), jar.keySet().containsAll(java.util.Arrays.asList("rule.jar", "bom.jar", "conf.properties")));
		MockHttpServletResponse none = new MockHttpServletResponse();
		new RulesetDownLoadHelper().downloadRuleset(page(none, "rulesetId", "jsixdNone"));
		assertEquals(0, none.getContentAsByteArray().length);
	}
}
