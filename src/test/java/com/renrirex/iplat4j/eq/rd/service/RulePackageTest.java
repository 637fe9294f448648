/*
 * Tests for the rule package service (EQRDB2) and the package picker tree (EQRDE401). The first
 * test creates an app with one view domain and one rule base and keeps their ids in static fields;
 * every test then makes that base current for admin and user1. insert creates a package under a
 * parent ("root" for the top level), asserts success and returns the new id. tree fetches the
 * children of a tree node.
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

/** Rule packages of the current rule base and the package picker tree. */
public class RulePackageTest extends AppTestSupport {
	/**
	 * Static, so the app and rule base are created once per test class.
	 */
	private static String appId, baseId;

	@Before
	public void chooseRuleBase() throws Exception {
		if (appId == null) {
			appId = newApp("rpApp");
			useApp(appId, "", "admin");
			call("admin", "EQRDA4", "insert", info("result", row("label", "rpView", "name", "RpView")));
			// The rule base needs a view domain, so the view's id is read back from the query
			// before the base is inserted.
			String view = first(call("admin", "EQRDA4", "query", info("inqu_status", row("bomBaseId", appId))), "bomViewDomainId");
			call("admin", "EQRDA7", "insert", info("result", row("label", "rpBase", "name", "RpBase", "sortId", "1", "bomViewDomainId", view)));
			baseId = first(call("admin", "EQRDA7", "query", info("inqu_status", row("appId", appId))), "ruleBaseId");
		}
		// Unlike the setup call, which passes an empty base id because the base does not exist
		// yet, this one makes the new base current.
		useApp(appId, baseId, "admin", "user1");
	}

	private static String insert(String parent, String label) throws Exception {
		// The parent goes in the inqu_status block, and the name is the label in upper case, so
		// rpSub is shown as RPSUB.
		EiInfo in = inqu(info("result", row("label", label, "name", label.toUpperCase(), "sortId", "1")), "parentPkgId", parent);
		EiInfo out = call("admin", "EQRDB2", "insert", in);
		assertTrue(out.getMsg(), out.getStatus() != -1);
		return (String) out.getBlock("result").getRow(0).get("rulePkgId");
	}

	private static EiBlock tree(String node) throws Exception {
		EiInfo in = attrs("node", node);
		// The reply block is named after the requested node, or "root" when no node is given.
		return call("admin", "EQRDE401", "query", in).getBlock(node == null ? "root" : node);
	}

	@Test
	public void packagesOfTheRuleBaseAndTheirPickerTree() throws Exception {
		assertEquals(baseId, call("admin", "EQRDB2", "initLoad", null).getString("ruleBaseId"));
		String top1 = insert("root", "rpTop1"), top2 = insert("root", "rpTop2");
		String sub = insert(top1, "rpSub");
		// Filtering by "rpTop" returns both rpTop1 and rpTop2 but not rpSub.
		EiBlock rows = call("admin", "EQRDB2", "query", info("inqu_status", row("ruleBaseId", baseId, "label", "rpTop"))).getBlock("result");
		assertEquals(2, rows.getRowCount());
		Map<String, Object> row2 = rows.getRow(1);
		row2.put("name", "RpTop2b");
		assertTrue(call("admin", "EQRDB2", "update", info("result", row2)).getStatus() != -1);

		// Tree labels join the base id and the package id with "###".
		assertEquals(baseId + "###root", tree(null).getRow(0).get("label"));
		EiBlock tops = tree(baseId + "###root");
		// leaf is "0" for rpTop1, which has rpSub below it, and "1" for rpTop2, which has none.
		assertEquals("0", rowWith(tops, "label", baseId + "###" + top1).get("leaf"));
		assertEquals("1", rowWith(tops, "label", baseId + "###" + top2).get("leaf"));
		assertEquals("RpTop2b", rowWith(tops, "label", baseId + "###" + top2).get("text"));
		assertEquals("RPSUB", rowWith(tree(baseId + "###" + top1), "label", baseId + "###" + sub).get("text"));

		// rpSub goes first in the same request, so rpTop1 is left as the only top package matching
		// "rpTop".
		EiInfo out = call("admin", "EQRDB2", "delete", info("result", row("rulePkgId", sub), row("rulePkgId", top2)));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertEquals(1, call("admin", "EQRDB2", "query", info("inqu_status", row("ruleBaseId", baseId, "label", "rpTop"))).getBlock("result").getRowCount());
	}

	@Test
	public void refusesDuplicateLabelNonEmptyPackageAndUnauthorisedUser() throws Exception {
		String parent = insert("root", "rpParent");
		insert(parent, "rpChild");
		EiInfo dup = inqu(info("result", row("label", "rpParent", "name", "RpOther", "sortId", "2")), "parentPkgId", "root");
		// The same label under the same parent is refused.
		assertEquals(-1, call("admin", "EQRDB2", "insert", dup).getStatus());
		dup.getBlock("result").getRow(0).put("label", "rpByUser");
		// user1 is refused even with a fresh label, and a package that still has a child cannot be
		// deleted.
		assertEquals(-1, call("user1", "EQRDB2", "insert", dup).getStatus());
		assertEquals(-1, call("admin", "EQRDB2", "delete", info("result", row("rulePkgId", parent))).getStatus());
		assertEquals(1, call("admin", "EQRDB2", "query", info("inqu_status", row("ruleBaseId", baseId, "label", "rpParent"))).getBlock("result").getRowCount());
	}
}
