/*
 * Works on the BOM packages of one rule app, made once by newApp and selected before each test by
 * useApp. Packages are inserted, updated and deleted through EQRDA1 and found by parent and label
 * with pkgId. They are read as tree nodes through EQRD0001, where text picks out a node's display
 * text. The tests check the tree after insert, rename and delete, and that a failed batch delete
 * keeps a package's grant from EQRDA5. They also check that a duplicate label, deleting a package
 * with children, and an insert by user1 are each refused.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** BOM packages of the current rule app and their tree. */
public class BomPackageTest extends AppTestSupport {
	/**
	 * Static, so the app is made by the first test to run and shared by the rest; each test uses
	 * its own package labels so they don't collide.
	 */
	private static String appId;

	@Before
	public void chooseApp() throws Exception {
		if (appId == null) {
			appId = newApp("bpApp");
		}
		// Runs before every test, so each one works in this app whatever order JUnit picks.
		useApp(appId, "", "admin", "user1");
	}

	private static String pkgId(String parent, String label) throws Exception {
		// The parent root stands for the top level; the lookup returns the bomPkgId of the row
		// with this label under that parent.
		return lookup("EQRDA1", row("bomBaseId", appId, "parentPkgId", parent), label, "bomPkgId");
	}

	private static EiBlock tree(String node) throws Exception {
		EiInfo in = attrs("node", node);
		return call("admin", "EQRD0001", "query", in).getBlock(node);
	}

	/** The text of the tree node with the given key, or null. */
	private static String text(EiBlock nodes, String key) {
		for (int i = 0; i < nodes.getRowCount(); i++) {
			Map<String, Object> node = nodes.getRow(i);
			// A node matches only when both key and label equal the given id. No match gives null,
			// which the delete check relies on.
			if (key.equals(node.get("key")) && key.equals(node.get("label"))) {
				return (String) node.get("text");
			}
		}
		return null;
	}

	@Test
	public void packagesFormATree() throws Exception {
		assertEquals(appId, call("admin", "EQRDA1", "initLoad", new EiInfo()).getString("ruleAppId"));
		EiInfo out = call("admin", "EQRDA1", "insert", info("result", row("label", "bpTop1", "name", "BpTop1"), row("label", "bpTop2", "name", "BpTop2")));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		String top1 = pkgId("root", "bpTop1");
		// bpSub goes under bpTop1 because parentPkgId is passed in the query status, not in the
		// row.
		EiInfo in = inqu(info("result", row("label", "bpSub", "name", "BpSub")), "parentPkgId", top1);
		call("admin", "EQRDA1", "insert", in);
		String top2 = pkgId("root", "bpTop2");
		// The update sends the label and the parent again with a new name, and the tree then shows
		// BpTop2b.
		out = call("admin", "EQRDA1", "update", info("result", row("bomPkgId", top2, "label", "bpTop2", "name", "BpTop2b", "parentPkgId", "root")));
		assertTrue(out.getMsg(), out.getStatus() != -1);

		EiBlock top = tree("root");
		assertEquals("BpTop1", text(top, top1));
		assertEquals("BpTop2b", text(top, top2));
		// bpSub is the only child of bpTop1, so it is row 0 of that node's tree.
		assertEquals("BpSub", tree(top1).getRow(0).get("text"));

		call("admin", "EQRDA1", "delete", info("result", row("bomPkgId", top2, "label", "bpTop2")));
		assertEquals(null, text(tree("root"), top2));
	}

	@Test
	public void refusedBatchDeleteKeepsTheGrantOfAnEmptyPackage() throws Exception {
		call("admin", "EQRDA1", "insert", info("result", row("label", "bpEmpty", "name", "BpEmpty"), row("label", "bpHolder", "name", "BpHolder")));
		String empty = pkgId("root", "bpEmpty");
		String holder = pkgId("root", "bpHolder");
		call("admin", "EQRDA1", "insert", inqu(info("result", row("label", "bpHeld", "name", "BpHeld")), "parentPkgId", holder));
		// Grants role designer read on bpEmpty; the object id is BPKG# plus the package id.
		call("admin", "EQRDA5", "update", attrs("roleId", "designer", "read", "read", "objectId", "BPKG#" + empty));
		// The batch holds an empty package and one with a child. The child makes the whole delete
		// fail, and the grant on the empty package is still found afterwards.
		EiInfo out = call("admin", "EQRDA1", "delete", info("result", row("bomPkgId", empty, "label", "bpEmpty"), row("bomPkgId", holder, "label", "bpHolder")));
		EiBlock grants = call("admin", "EQRDA5", "query", attrs("roleId", "designer")).getBlock("tree");
		// The grants are cleared before the assertions, so a failing check leaves no grant behind
		// for other tests.
		call("admin", "EQRDA5", "update", attrs("roleId", "designer", "objectId", ""));
		assertEquals(-1, out.getStatus());
		assertEquals(1, grants.getRowCount());
	}

	@Test
	public void packageWithContentOrDuplicateLabelIsRefused() throws Exception {
		call("admin", "EQRDA1", "insert", info("result", row("label", "bpFull", "name", "BpFull")));
		String full = pkgId("root", "bpFull");
		EiInfo in = inqu(info("result", row("label", "bpInner", "name", "BpInner")), "parentPkgId", full);
		call("admin", "EQRDA1", "insert", in);
		in.getBlock("result").getRow(0).put("name", "BpInner2");
		// The same label under the same parent is refused even with another name.
		assertEquals(-1, call("admin", "EQRDA1", "insert", in).getStatus());

		EiInfo out = call("admin", "EQRDA1", "delete", info("result", row("bomPkgId", full, "label", "bpFull")));
		// The package with a child is refused, and its id is still found by label afterwards.
		assertTrue(out.getMsg(), out.getMsg().contains("子包"));
		assertEquals(full, pkgId("root", "bpFull"));
		// The same kind of insert made as user1 is refused with status -1.
		assertEquals(-1, call("user1", "EQRDA1", "insert", info("result", row("label", "bpUser", "name", "BpUser"))).getStatus());
	}
}
