package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** J07: enum domains of a BOM package and their constants. */
public class EnumDomainTest extends AppTestSupport {
	private static String appId;
	private static String pkg;

	@Before
	public void chooseApp() throws Exception {
		if (appId == null) {
			call("admin", "EQRD25", "insert", info("result", row("label", "enApp", "name", "EnApp", "sortId", "1")));
			appId = (String) call("admin", "EQRD25", "query", info("inqu_status", row("label", "enApp"))).getBlock("result").getRow(0).get("appId");
		}
		EiInfo in = new EiInfo();
		in.set("ruleAppId", appId);
		in.set("ruleBaseId", "");
		call("admin", "EQRDA6", "setAppIdAndRuleBaseIdToSession", in);
		if (pkg == null) {
			call("admin", "EQRDA1", "insert", info("result", row("label", "enPkg", "name", "EnPkg")));
			pkg = (String) call("admin", "EQRDA1", "query", info("inqu_status", row("bomBaseId", appId))).getBlock("result").getRow(0).get("bomPkgId");
		}
	}

	private static EiInfo insert(String service, String parentKey, String parent, Map<String, Object>... rows) throws Exception {
		EiInfo in = info("result", rows);
		in.addBlock("inqu_status").addRow(row(parentKey, parent));
		return call("admin", service, "insert", in);
	}

	private static Map find(String service, String parentKey, String parent, String label) throws Exception {
		EiBlock rows = call("admin", service, "query", info("inqu_status", row(parentKey, parent))).getBlock("result");
		for (int i = 0; i < rows.getRowCount(); i++) {
			if (label.equals(rows.getRow(i).get("label"))) {
				return rows.getRow(i);
			}
		}
		return null;
	}

	@Test
	public void domainsAndConstants() throws Exception {
		EiInfo out = insert("EQRDC8", "enumdomainPkgId", pkg, row("label", "enColor", "name", "EnColor"), row("label", "enSize", "name", "EnSize"));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		String size = (String) find("EQRDC8", "enumdomainPkgId", pkg, "enSize").get("enumdomainId");
		call("admin", "EQRDC8", "update", info("result", row("enumdomainId", size, "enumdomainPkgId", pkg, "label", "enSize", "name", "EnSize2")));
		assertEquals("EnSize2", find("EQRDC8", "enumdomainPkgId", pkg, "enSize").get("name"));

		String color = (String) find("EQRDC8", "enumdomainPkgId", pkg, "enColor").get("enumdomainId");
		out = insert("EQRDC9", "enumdomainId", color, row("label", "red", "name", "Red", "constantvalue", "R", "sortId", "1"),
				row("label", "blue", "name", "Blue", "constantvalue", "B", "sortId", "2"));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		String blue = (String) find("EQRDC9", "enumdomainId", color, "blue").get("enumconstantId");
		out = call("admin", "EQRDC9", "update", info("result", row("enumconstantId", blue, "enumdomainId", color, "label", "blue", "name", "Blue",
				"constantvalue", "BL", "sortId", "2")));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertEquals("BL", find("EQRDC9", "enumdomainId", color, "blue").get("constantvalue"));
		call("admin", "EQRDC9", "delete", info("result", row("enumconstantId", blue, "label", "blue")));
		assertEquals(null, find("EQRDC9", "enumdomainId", color, "blue"));

		call("admin", "EQRDC8", "delete", info("result", row("enumdomainId", size, "label", "enSize")));
		assertEquals(null, find("EQRDC8", "enumdomainPkgId", pkg, "enSize"));
	}

	@Test
	public void domainInUseAndBadConstantsAreRefused() throws Exception {
		insert("EQRDC8", "enumdomainPkgId", pkg, row("label", "enLevel", "name", "EnLevel"));
		String level = (String) find("EQRDC8", "enumdomainPkgId", pkg, "enLevel").get("enumdomainId");
		insert("EQRDC9", "enumdomainId", level, row("label", "low", "name", "Low", "constantvalue", "L", "sortId", "1"));
		assertEquals(-1, insert("EQRDC9", "enumdomainId", level, row("label", "low", "name", "Low2", "constantvalue", "L2", "sortId", "2")).getStatus());
		assertEquals(-1, insert("EQRDC9", "enumdomainId", level, row("label", "mid", "name", "Mid", "constantvalue", "M-1", "sortId", "2")).getStatus());
		assertEquals(-1, insert("EQRDC8", "enumdomainPkgId", pkg, row("label", "enLevel", "name", "EnLevel2")).getStatus());

		EiInfo out = call("admin", "EQRDC8", "delete", info("result", row("enumdomainId", level, "label", "enLevel")));
		assertTrue(out.getMsg(), out.getMsg().contains("枚举常量"));
		String low = (String) find("EQRDC9", "enumdomainId", level, "low").get("enumconstantId");
		call("admin", "EQRDC9", "delete", info("result", row("enumconstantId", low, "label", "low")));

		insert("EQRDA2", "bomPkgId", pkg, row("label", "EnTask", "name", "EnTask"));
		String task = (String) find("EQRDA2", "bomPkgId", pkg, "EnTask").get("bomId");
		insert("EQRDA3", "bomId", task, row("label", "level", "name", "Level", "bomPropType", "enum:enPkg.enLevel:" + level, "typeDesc", "EnLevel"));
		out = call("admin", "EQRDC8", "delete", info("result", row("enumdomainId", level, "label", "enLevel")));
		assertTrue(out.getMsg(), out.getMsg().contains("类型为该枚举域"));
		assertEquals(level, find("EQRDC8", "enumdomainPkgId", pkg, "enLevel").get("enumdomainId"));
	}
}
