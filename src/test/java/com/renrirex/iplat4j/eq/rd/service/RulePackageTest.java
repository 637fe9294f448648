package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** J11: rule packages of the current rule base and the package picker tree. */
public class RulePackageTest extends AppTestSupport {
	private static String appId, baseId;

	@Before
	public void chooseRuleBase() throws Exception {
		if (appId == null) {
			call("admin", "EQRD25", "insert", info("result", row("label", "rpApp", "name", "RpApp", "sortId", "1")));
			appId = (String) call("admin", "EQRD25", "query", info("inqu_status", row("label", "rpApp"))).getBlock("result").getRow(0).get("appId");
			EiInfo in = new EiInfo();
			in.set("ruleAppId", appId);
			in.set("ruleBaseId", "");
			call("admin", "EQRDA6", "setAppIdAndRuleBaseIdToSession", in);
			call("admin", "EQRDA4", "insert", info("result", row("label", "rpView", "name", "RpView")));
			String view = (String) call("admin", "EQRDA4", "query", info("inqu_status", row("bomBaseId", appId))).getBlock("result").getRow(0).get("bomViewDomainId");
			call("admin", "EQRDA7", "insert", info("result", row("label", "rpBase", "name", "RpBase", "sortId", "1", "bomViewDomainId", view)));
			baseId = (String) call("admin", "EQRDA7", "query", info("inqu_status", row("appId", appId))).getBlock("result").getRow(0).get("ruleBaseId");
		}
		EiInfo in = new EiInfo();
		in.set("ruleAppId", appId);
		in.set("ruleBaseId", baseId);
		call("admin", "EQRDA6", "setAppIdAndRuleBaseIdToSession", in);
		call("user1", "EQRDA6", "setAppIdAndRuleBaseIdToSession", in);
	}

	private static String insert(String parent, String label) throws Exception {
		EiInfo in = info("result", row("label", label, "name", label.toUpperCase(), "sortId", "1"));
		in.addBlock("inqu_status").addRow(row("parentPkgId", parent));
		EiInfo out = call("admin", "EQRDB2", "insert", in);
		assertTrue(out.getMsg(), out.getStatus() != -1);
		return (String) out.getBlock("result").getRow(0).get("rulePkgId");
	}

	private static EiBlock tree(String node) throws Exception {
		EiInfo in = new EiInfo();
		in.set("node", node);
		return call("admin", "EQRDE401", "query", in).getBlock(node == null ? "root" : node);
	}

	private static Map<String, Object> node(EiBlock nodes, String label) {
		for (int i = 0; i < nodes.getRowCount(); i++) {
			if (label.equals(nodes.getRow(i).get("label"))) {
				return nodes.getRow(i);
			}
		}
		throw new AssertionError(label + " not in " + nodes.getRows());
	}

	@Test
	public void packagesOfTheRuleBaseAndTheirPickerTree() throws Exception {
		assertEquals(baseId, call("admin", "EQRDB2", "initLoad", null).getString("ruleBaseId"));
		String top1 = insert("root", "rpTop1"), top2 = insert("root", "rpTop2");
		String sub = insert(top1, "rpSub");
		EiBlock rows = call("admin", "EQRDB2", "query", info("inqu_status", row("ruleBaseId", baseId, "label", "rpTop"))).getBlock("result");
		assertEquals(2, rows.getRowCount());
		Map<String, Object> row2 = rows.getRow(1);
		row2.put("name", "RpTop2b");
		assertTrue(call("admin", "EQRDB2", "update", info("result", row2)).getStatus() != -1);

		assertEquals(baseId + "###root", tree(null).getRow(0).get("label"));
		EiBlock tops = tree(baseId + "###root");
		assertEquals("0", node(tops, baseId + "###" + top1).get("leaf"));
		assertEquals("1", node(tops, baseId + "###" + top2).get("leaf"));
		assertEquals("RpTop2b", node(tops, baseId + "###" + top2).get("text"));
		assertEquals("RPSUB", node(tree(baseId + "###" + top1), baseId + "###" + sub).get("text"));

		EiInfo out = call("admin", "EQRDB2", "delete", info("result", row("rulePkgId", sub), row("rulePkgId", top2)));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertEquals(1, call("admin", "EQRDB2", "query", info("inqu_status", row("ruleBaseId", baseId, "label", "rpTop"))).getBlock("result").getRowCount());
	}

	@Test
	public void refusesDuplicateLabelNonEmptyPackageAndUnauthorisedUser() throws Exception {
		String parent = insert("root", "rpParent");
		insert(parent, "rpChild");
		EiInfo dup = info("result", row("label", "rpParent", "name", "RpOther", "sortId", "2"));
		dup.addBlock("inqu_status").addRow(row("parentPkgId", "root"));
		assertEquals(-1, call("admin", "EQRDB2", "insert", dup).getStatus());
		dup.getBlock("result").getRow(0).put("label", "rpByUser");
		assertEquals(-1, call("user1", "EQRDB2", "insert", dup).getStatus());
		assertEquals(-1, call("admin", "EQRDB2", "delete", info("result", row("rulePkgId", parent))).getStatus());
		assertEquals(1, call("admin", "EQRDB2", "query", info("inqu_status", row("ruleBaseId", baseId, "label", "rpParent"))).getBlock("result").getRowCount());
	}
}
