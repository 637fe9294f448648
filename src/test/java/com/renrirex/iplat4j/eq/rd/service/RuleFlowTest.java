/*
 * Covers rule flows: inserting, listing, updating and deleting them through EQRDB8, uploading a
 * Drools 5 .rf file through EQRDD4, and drawing the flow as PNG through the RuleFlowViewer
 * servlet. A static fixture with prefix "rf" is built once, with a technical rule in package rfrp,
 * a business rule in rfrq and the main flow rfMain in rfrp, so all tests share it. Uploads go
 * through a real file: upload writes it into the configured upload directory by name and the
 * service reads it from there. picture drives the servlet with mock request and response objects
 * carrying an admin session.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrirex.eqrd.servlet.RuleFlowViewer;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.resource.Resources;
import com.renrirex.test.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Rule flows (EQRDB8), the flow upload (EQRDD4) and the flow picture (RuleFlowViewer). */
public class RuleFlowTest extends AppTestSupport {
	/**
	 * Static so the rule base and main flow built for the first test survive the new instance
	 * JUnit makes for each test.
	 */
	private static RuleFixture f;

	@Before
	public void fixture() throws Exception {
		if (f == null) {
			f = new RuleFixture("rf");
			f.addRules("rfrp", "rfTech", "0");
			f.addRules("rfrq", "rfBiz", "2");
			f.saveTechnical("rfTech", "age > 100");
			f.saveBusiness("rfBiz", f.ageRule("18", "60", "A"), "false", "");
			f.select();
			// Runs after f is assigned, since insertFlow reads the package id from it; "1" makes
			// rfMain the package's main flow.
			insertFlow("rfMain", "1");
		}
		f.select();
	}

	/**
	 * Inserts, then looks the label up again; the id is kept only when the row is found, so a
	 * refused insert records no id.
	 */
	private static EiInfo insertFlow(String label, String isMainFlow) throws Exception {
		EiInfo out = call("admin", "EQRDB8", "insert", inqu(info("result", row("label", label, "name", label, "isMainFlow", isMainFlow, "sortId", "1")),
				"rulePkgId", f.id.get("rfrp")));
		Map flow = flow(label);
		if (flow != null) {
			f.id.put(label, (String) flow.get("ruleArtifactId"));
		}
		return out;
	}

	/**
	 * Finds the row with the label among the flows of rfrp; the delete check expects null once a
	 * flow is gone.
	 */
	private static Map flow(String label) throws Exception {
		return rowWith(call("admin", "EQRDB8", "query", info("inqu_status", row("rulePkgId", f.id.get("rfrp")))).getBlock("result"), "label", label);
	}

	/** A Drools 5 RuleFlow file: start, one ruleSet node per rule-flow group, end. */
	private static String ruleFlow(String label, String... groups) {
		// Node ids run from 1: start is 1, the groups take 2 onward and end takes the next, each
		// at x = id * 100; for groups rfrp, rfrq that is ruleSets 2 and 3 and end 4. The package
		// name is fixed to rfrp and the process id to rfrp + "." + label.
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<process xmlns=\"http://drools.org/drools-5.0/process\" type=\"RuleFlow\" name=\""
				+ label + "\" id=\"rfrp." + label + "\" package-name=\"rfrp\">\n<header/>\n<nodes>\n<start id=\"1\" name=\"Start\" x=\"16\" y=\"16\" width=\"48\" height=\"48\"/>\n");
		int n = 2;
		for (String g : groups) {
			sb.append("<ruleSet id=\"").append(n).append("\" name=\"").append(g).append("\" x=\"").append(n * 100).append("\" y=\"16\" width=\"80\" height=\"48\" ruleFlowGroup=\"")
					.append(g).append("\"/>\n");
			n++;
		}
		sb.append("<end id=\"").append(n).append("\" name=\"End\" x=\"").append(n * 100).append("\" y=\"16\" width=\"48\" height=\"48\"/>\n</nodes>\n<connections>\n");
		// Chains each node to the next, e.g. 1->2, 2->3, 3->4 for two groups.
		for (int i = 1; i < n; i++) {
			sb.append("<connection from=\"").append(i).append("\" to=\"").append(i + 1).append("\"/>\n");
		}
		return sb.append("</connections>\n</process>\n").toString();
	}

	private static EiInfo upload(String flowLabel, String fileName, String content) throws Exception {
		// The service is given only the file name, so the file must sit in this configured
		// directory; a successful upload removes it.
		File file = new File(Resources.getValue("message", "updownload.uploadfilekeepeddir"), fileName);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
		// Not a main version, so the upload adds a minor version whose comment "upload " +
		// fileName is checked later.
		EiInfo in = attrs("ruleArtifactId", f.id.get(flowLabel), "fileName", fileName, "updateMainVersionNum", "false");
		in.set("versionComment", "upload " + fileName);
		return call("admin", "EQRDD4", "uploadRuleFlow", in);
	}

	/**
	 * With version null the servlet draws the flow's latest version; every call must answer with a
	 * PNG.
	 */
	private static byte[] picture(String flowLabel, String version) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/RuleFlowViewer");
		req.setSession(session("admin"));
		req.addParameter("ruleFlowId", f.id.get(flowLabel));
		if (version != null) {
			req.addParameter("version", version);
		}
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new RuleFlowViewer().service(req, resp);
		assertEquals("image/png", resp.getContentType());
		return resp.getContentAsByteArray();
	}

	@Test
	public void flowsAreKeptUploadedAndDrawn() throws Exception {
		assertTrue(insertFlow("rfSub", "0").getStatus() != -1);
		EiInfo out = call("admin", "EQRDB8", "query", info("inqu_status", row("rulePkgId", f.id.get("rfrp"))));
		assertEquals(2, out.getBlock("isMainFlowBlock").getRowCount());
		assertEquals("1", flow("rfMain").get("isMainFlow"));
		Map sub = flow("rfSub");
		// Flows are listed with ruleType "1".
		assertEquals("1", sub.get("ruleType"));
		sub.put("name", "子规则流");
		// The queried row is sent back as the update with only the name changed.
		assertTrue(call("admin", "EQRDB8", "update", info("result", sub)).getStatus() != -1);
		assertEquals("子规则流", flow("rfSub").get("name"));

		String rf = ruleFlow("rfMain", "rfrp", "rfrq");
		out = upload("rfMain", "rfMain.rf", rf);
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertFalse(new File(Resources.getValue("message", "updownload.uploadfilekeepeddir"), "rfMain.rf").exists());
		List<Map<String, Object>> versions = f.versions("rfMain");
		assertEquals("upload rfMain.rf", versions.get(versions.size() - 1).get("VERSION_COMMENT"));

		byte[] png = picture("rfMain", null);
		// Every PNG begins with the signature bytes 0x89 'P' 'N' 'G'.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png, 4));
		// Asking for the newest version by number must give the same picture as asking with no
		// version.
		assertArrayEquals(png, picture("rfMain", (String) versions.get(versions.size() - 1).get("VERSION")));

		assertTrue(call("admin", "EQRDB8", "delete", info("result", row("ruleArtifactId", f.id.get("rfSub"), "isMainFlow", "0"))).getStatus() != -1);
		assertEquals(null, flow("rfSub"));
	}

	@Test
	public void pictureOfAVersionNeverSavedIsNotFound() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/RuleFlowViewer");
		req.setSession(session("admin"));
		req.addParameter("ruleFlowId", f.id.get("rfMain"));
		// No version 9.9 has been saved for rfMain, so the servlet answers 404.
		req.addParameter("version", "9.9");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new RuleFlowViewer().service(req, resp);
		assertEquals(404, resp.getStatus());
	}

	@Test
	public void wrongFlowsAreRefused() throws Exception {
		// Refused because rfMain is already the package's main flow; insertFlow then keeps no id
		// for rfTwo.
		EiInfo out = insertFlow("rfTwo", "1");
		assertEquals(-1, out.getStatus());
		assertTrue(out.getMsg(), out.getMsg().contains("已经存在主规则流"));
		insertFlow("rfOther", "0");
		// noSuchPkg is no rule package of the base, and the refusal message names it.
		out = upload("rfOther", "rfOther.rf", ruleFlow("rfOther", "rfrp", "noSuchPkg"));
		assertEquals(-1, out.getStatus());
		assertTrue(out.getMsg(), out.getMsg().contains("noSuchPkg"));
		// Same valid content as a .xml file name is refused.
		out = upload("rfOther", "rfOther.xml", ruleFlow("rfOther", "rfrp"));
		assertEquals(-1, out.getStatus());
		// The file's process name and id (rfrp.rfWrongId) differ from the flow it is uploaded to.
		out = upload("rfOther", "rfWrongId.rf", ruleFlow("rfWrongId", "rfrp"));
		assertEquals(-1, out.getStatus());
	}
}
