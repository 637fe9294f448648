/*
 * Covers rulesets under a rule app. The first test creates two rulesets, renames one, checks its
 * tree node, and edits its base info. It then publishes the other by uploading a jar built by
 * RuleRuntimeTest and runs a request against it. It downloads that ruleset as a jar holding
 * bom.jar, rule.jar and conf.properties, then deletes both rulesets. The second test checks
 * refusals: a duplicate label, a non-jar upload, a jar with an illegal entry, and a jar missing an
 * entry. After those refusals, ispublished stays null and the download body is empty. Apps are
 * made with EQRA01 and found with EQRRA1 through appId; rulesets lists an app's rulesets from
 * EQRA02.
 */
package com.renrirex.iplat4j.eq.rr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrirex.eqrr.RuleRuntimeTest;
import com.renrirex.eqrr.helper.RulesetDownLoadHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.util.Map;
import java.util.jar.JarInputStream;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/** Runtime rulesets (EQRA02, EQRRA2 with EQRRA4's combo, EQRRA21 tree, EQRRA3 upload), ruleset download page. */
public class RuntimeRulesetTest extends AppTestSupport {
	private static String appId(String label) throws Exception {
		return first(call("admin", "EQRRA1", "query", info("inqu_status", row("label", label))), "appId");
	}

	private static EiBlock rulesets(String appId) throws Exception {
		return call("admin", "EQRA02", "query", info("inqu_status", row("appId", appId))).getBlock("result");
	}

	/**
	 * No session is set on the request; only rulesetId goes to RulesetDownLoadHelper. The response
	 * is returned so the test can read the headers and body.
	 */
	private static MockHttpServletResponse download(String rulesetId) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/download/ruleset.jsp");
		req.addParameter("rulesetId", rulesetId);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new RulesetDownLoadHelper().downloadRuleset(new MockPageContext(new MockServletContext(), req, resp));
		return resp;
	}

	@Test
	public void rulesetsAreKeptPublishedShownAndDownloaded() throws Exception {
		call("admin", "EQRA01", "insert", info("result", row("label", "r1rsApp", "name", "R1RsApp", "version", "1.0")));
		String appId = appId("r1rsApp");
		EiInfo out = call("admin", "EQRA02", "insert", info("result",
				row("appId", appId, "label", "r1rsA", "name", "R1RsA", "version", "1.0", "isavailable", "1"),
				row("appId", appId, "label", "r1rsB", "name", "R1RsB", "version", "1.0", "isavailable", "1")));
		// Here the status must be exactly 0, which is stricter than the != -1 used elsewhere.
		assertEquals(out.getMsg(), 0, out.getStatus());
		EiBlock rs = rulesets(appId);
		assertEquals(2, rs.getRowCount());
		// a and b are the row maps parsed from the answer. b is edited in place and sent back
		// whole, so the update gets every column the query returned. The later asserts on row 0
		// rely on row 0 being r1rsA.
		Map a = rs.getRow(0);
		Map b = rs.getRow(1);
		b.put("name", "R1RsB2");
		assertEquals(0, call("admin", "EQRA02", "update", info("result", b)).getStatus());

		EiInfo in = attrs("node", appId);
		EiBlock nodes = call("admin", "EQRRA21", "query", in).getBlock(appId);
		// The tree block is named after the app-id node, and each ruleset shows as "name/version",
		// e.g. "R1RsB2/1.0", with leaf "1".
		assertEquals("R1RsB2/1.0", nodes.getRow(1).get("text"));
		assertEquals("1", nodes.getRow(1).get("leaf"));

		out = call("admin", "EQRRA2", "queryBaseInfo", attrs("rulesetId", b.get("rulesetId")));
		// The isavailable combo offers two options. The r0 row is edited and saved back, and a
		// query by rulesetId confirms the new description.
		assertEquals(2, out.getBlock("isavailableComboxBlock").getRowCount());
		Map r0 = out.getBlock("r0").getRow(0);
		r0.put("description", "r1 base info");
		assertEquals(0, call("admin", "EQRRA2", "saveBaseInfo", info("r0", r0)).getStatus());
		assertEquals("r1 base info", call("admin", "EQRRA2", "query", info("inqu_status", row("rulesetId", b.get("rulesetId"))))
				.getBlock("result").getRow(0).get("description"));

		out = RuleRuntimeTest.upload((String) a.get("rulesetId"), "r1rsA.jar", RuleRuntimeTest.publishJar("r1rsApp", "r1rsA", 1000));
		// A successful upload answers with "规则集发布成功" (ruleset published successfully) and sets
		// ispublished to "1" on a's row.
		assertTrue(out.getMsg(), out.getStatus() != -1 && out.getMsg().contains("规则集发布成功"));
		assertEquals("1", rulesets(appId).getRow(0).get("ispublished"));
		// The request path is /appLabel/appVersion/rulesetLabel/rulesetVersion of the ruleset just
		// published.
		String answer = RuleRuntimeTest.execute(RuleRuntimeTest.request("/r1rsApp/1.0/r1rsA/1.0", 500));
		assertTrue(answer, answer.contains("\"approved\":true"));

		MockHttpServletResponse resp = download((String) a.get("rulesetId"));
		assertTrue(URLDecoder.decode(resp.getHeader("Content-Disposition"), "UTF-8").contains("r1rsApp@r1rsA.jar"));
		JarInputStream jar = new JarInputStream(new ByteArrayInputStream(resp.getContentAsByteArray()));
		assertEquals("bom.jar", jar.getNextJarEntry().getName());
		assertEquals("rule.jar", jar.getNextJarEntry().getName());
		assertEquals("conf.properties", jar.getNextJarEntry().getName());

		// a is deleted through EQRA02 and b through EQRRA2, so both delete paths are exercised.
		call("admin", "EQRA02", "delete", info("result", row("rulesetId", a.get("rulesetId"))));
		call("admin", "EQRRA2", "delete", info("result", row("rulesetId", b.get("rulesetId"))));
		assertEquals(0, rulesets(appId).getRowCount());
	}

	@Test
	public void badUploadsDuplicateLabelAndUnknownDownloadAreRefused() throws Exception {
		call("admin", "EQRA01", "insert", info("result", row("label", "r1rsApp2", "name", "R1RsApp2", "version", "1.0")));
		String appId = appId("r1rsApp2");
		call("admin", "EQRA02", "insert", info("result", row("appId", appId, "label", "r1rsC", "name", "R1RsC", "version", "1.0")));
		EiInfo out = call("admin", "EQRA02", "insert", info("result", row("appId", appId, "label", "r1rsC", "name", "R1RsC2", "version", "1.0")));
		// A second ruleset with the same label in the same app is refused.
		assertEquals(-1, out.getStatus());
		// Row 0 is the first r1rsC, since the duplicate was refused.
		String id = (String) rulesets(appId).getRow(0).get("rulesetId");

		// Each bad upload answers with -1 and a message. A .zip name gives "请上传jar格式的文件" (please
		// upload a jar file). A jar holding only readme.txt gives "非法文件" (illegal file). A jar
		// holding only conf.properties gives "jar文件中缺少文件!" (a file is missing from the jar).
		out = RuleRuntimeTest.upload(id, "r1rsC.zip", new byte[] { 1 });
		assertEquals(-1, out.getStatus());
		assertTrue(out.getMsg(), out.getMsg().contains("请上传jar格式的文件"));
		out = RuleRuntimeTest.upload(id, "r1rsC.jar", RuleRuntimeTest.jar("readme.txt", new byte[] { 1 }));
		assertEquals(-1, out.getStatus());
		assertTrue(out.getMsg(), out.getMsg().contains("非法文件"));
		out = RuleRuntimeTest.upload(id, "r1rsC.jar", RuleRuntimeTest.jar("conf.properties", "createdBy=admin".getBytes("UTF-8")));
		assertEquals(-1, out.getStatus());
		assertEquals("jar文件中缺少文件!", out.getMsg());
		// After the three refused uploads ispublished is still null, and the download page writes
		// an empty body.
		assertNull(rulesets(appId).getRow(0).get("ispublished"));
		assertEquals(0, download(id).getContentAsByteArray().length);
	}
}
