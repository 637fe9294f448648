/*
 * Drives the view-domain services through the dispatcher as admin and user1, as a screen would.
 * The first test creates two views, renames one, attaches two BOMs of one package to the other,
 * reads that view back as a package/BOM tree, passes the bom.jar check and deletes the unused
 * view. The second test checks the refusals: a duplicate or empty label, a view without BOMs on
 * the bom.jar page, a save or update by user1, and deleting a view that a rule base points to.
 * chooseApp builds the app, package and BOMs once and keeps their ids in static fields shared by
 * both tests.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.eqrd.builder.BomJarDownloader;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/** View domains, the BOMs a view includes, the view's package/BOM tree and the bom.jar page's check. */
public class ViewDomainTest extends AppTestSupport {
	/**
	 * Static because JUnit makes a new instance for each test method; null until the first
	 * chooseApp fills them, after which later tests reuse the same app, package and BOMs.
	 */
	private static String appId, pkgId, bomA, bomB;

	@Before
	public void chooseApp() throws Exception {
		if (appId == null) {
			appId = newApp("vdApp");
		}
		// Runs before every test, not only the first. Sessions are cached per user across all test
		// classes, so another test may have left a different app current in admin's or user1's
		// session.
		useApp(appId, "", "admin", "user1");
		if (pkgId == null) {
			// The query takes the first package row of the app, which is vdpkg only while this app
			// holds that single package.
			call("admin", "EQRDA1", "insert", info("result", row("label", "vdpkg", "name", "VdPkg")));
			pkgId = first(call("admin", "EQRDA1", "query", info("inqu_status", row("bomBaseId", appId))), "bomPkgId");
			// inqu adds an inqu_status row carrying bomPkgId, so both BOMs are created inside that
			// package.
			call("admin", "EQRDA2", "insert", inqu(info("result", row("label", "VdBomA", "name", "VdBomA"), row("label", "VdBomB", "name", "VdBomB")), "bomPkgId", pkgId));
			EiBlock boms = call("admin", "EQRDA2", "query", info("inqu_status", row("bomPkgId", pkgId))).getBlock("result");
			bomA = (String) boms.getRow(0).get("bomId");
			bomB = (String) boms.getRow(1).get("bomId");
		}
	}

	private static String viewId(String label) throws Exception {
		EiBlock rows = call("admin", "EQRDA4", "query", info("inqu_status", row("bomBaseId", appId, "label", label))).getBlock("result");
		// Gives null when the app has no view with that label, which lets the tests confirm a
		// delete.
		return rows.getRowCount() == 0 ? null : (String) rows.getRow(0).get("bomViewDomainId");
	}

	/** The check of the bom.jar page (download/bomJar.jsp) before it builds the jar; the jar itself is DownloadPagesTest's. */
	private static String bomJarRefusal(String viewId) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/download/bomJar.jsp");
		req.setSession(session("admin"));
		req.addParameter("bomViewDomainId", viewId);
		BomJarDownloader downloader = new BomJarDownloader();
		boolean valid = downloader.isValidBomView(new MockPageContext(new MockServletContext(), req, new MockHttpServletResponse()));
		// Null means the page would go on and build the jar. Otherwise the downloader's message is
		// returned, so callers can test its prefix.
		return valid ? null : downloader.getErrorMsg();
	}

	/**
	 * One view (v1) gets both BOMs and is read back as a tree, while the other (v2) is renamed and
	 * then deleted.
	 */
	@Test
	public void viewDomainIncludesBomsShownAsTree() throws Exception {
		// initLoad reports the app that chooseApp put into admin's session.
		assertEquals(appId, call("admin", "EQRDA4", "initLoad", null).getString("ruleAppId"));
		EiInfo out = call("admin", "EQRDA4", "insert", info("result", row("label", "vdView1", "name", "VdView1"), row("label", "vdView2", "name", "VdView2")));
		// The tests treat any status other than -1 as success, and the message is shown if it
		// fails.
		assertTrue(out.getMsg(), out.getStatus() != -1);
		String v1 = viewId("vdView1"), v2 = viewId("vdView2");
		out = call("admin", "EQRDA4", "update", info("result", row("bomViewDomainId", v2, "bomBaseId", appId, "label", "vdView2", "name", "VdView2b")));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		// The lookup is by label, so this confirms that update changed the name and kept the
		// label.
		assertEquals("VdView2b", call("admin", "EQRDA4", "query", info("inqu_status", row("label", "vdView2"))).getBlock("result").getRow(0).get("name"));

		assertEquals(v1, call("admin", "EQRDC4", "initLoad", inqu(new EiInfo(), "bomViewDomainId", v1)).getString("bomViewDomainId"));
		// bomUuid is a comma list with a trailing comma, e.g. "idA,idB,", and the service answers
		// "配置成功！" (configured successfully).
		assertEquals("配置成功！", call("admin", "EQRDC4", "save", attrs("bomViewDomainId", v1, "bomUuid", bomA + "," + bomB + ",")).getMsg());
		// pkgPath wraps each package id in dots; with the one package P this gives ".P.".
		assertEquals("." + pkgId + ".", call("admin", "EQRDC4", "queryRelatedBomPath", attrs("bomViewDomainId", v1)).getString("pkgPath"));

		// Tree nodes are keys of the form "view@package", and the root is "v1@" with an empty
		// package part. The answer's block is named after the node asked for. The root holds one
		// row, the package, with leaf "0"; the package node holds both BOMs with leaf "1".
		EiBlock top = call("admin", "EQRDC401", "query", attrs("node", v1 + "@")).getBlock(v1 + "@");
		assertEquals(1, top.getRowCount());
		assertEquals(v1 + "@" + pkgId, top.getRow(0).get("label"));
		assertEquals("0", top.getRow(0).get("leaf"));
		EiBlock leaves = call("admin", "EQRDC401", "query", attrs("node", v1 + "@" + pkgId)).getBlock(v1 + "@" + pkgId);
		assertEquals(2, leaves.getRowCount());
		assertEquals("1", leaves.getRow(0).get("leaf"));
		String ids = call("admin", "EQRDC401", "queryBomIdBySelectedBomPkg", attrs("bomViewDomainIdAndBomPkgId", v1 + "@" + pkgId)).getString("bomUuid");
		// The trailing comma in each contains check keeps one id from matching as a prefix of a
		// longer id.
		assertTrue(ids, ids.contains(bomA + ",") && ids.contains(bomB + ","));

		assertEquals(null, bomJarRefusal(v1));

		out = call("admin", "EQRDA4", "delete", info("result", row("bomViewDomainId", v2, "label", "vdView2")));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		// A view with no rule base pointing to it can be deleted, after which its label no longer
		// resolves.
		assertEquals(null, viewId("vdView2"));
	}

	@Test
	public void refusesDuplicateLabelDeleteWhileUsedAndUnauthorisedSave() throws Exception {
		call("admin", "EQRDA4", "insert", info("result", row("label", "vdUsed", "name", "VdUsed")));
		String used = viewId("vdUsed");
		// Same label with another name is refused, so the label is unique within the app. The next
		// line shows that an empty label is refused too.
		EiInfo out = call("admin", "EQRDA4", "insert", info("result", row("label", "vdUsed", "name", "VdOther")));
		assertEquals(-1, out.getStatus());
		assertEquals(-1, call("admin", "EQRDA4", "insert", info("result", row("label", "", "name", "VdEmpty"))).getStatus());

		// the page refuses a view without BOMs; the path query needs a view
		assertTrue(String.valueOf(bomJarRefusal(used)).startsWith("视图域中不含业务模型"));
		// An empty view id gives the message "无查询条件！" (no query condition).
		assertEquals("无查询条件！", call("admin", "EQRDC4", "queryRelatedBomPath", attrs("bomViewDomainId", "")).getMsg());

		// an ordinary user without grants may neither configure nor change it
		assertTrue(call("user1", "EQRDC4", "save", attrs("bomViewDomainId", used, "bomUuid", bomA)).getMsg().startsWith("配置失败"));
		assertEquals(-1, call("user1", "EQRDA4", "update", info("result", row("bomViewDomainId", used, "label", "vdUsed", "name", "VdU1"))).getStatus());

		// This rule base points to the view, which makes it in use. The delete below is then
		// refused and the view stays.
		out = call("admin", "EQRDA7", "insert", info("result", row("label", "vdBase", "name", "VdBase", "sortId", "1", "bomViewDomainId", used)));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		out = call("admin", "EQRDA4", "delete", info("result", row("bomViewDomainId", used, "label", "vdUsed")));
		assertEquals(-1, out.getStatus());
		assertEquals(used, viewId("vdUsed"));
	}
}
