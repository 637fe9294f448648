/*
 * Checks enum domains of a BOM package (EQRDC8) and their constants (EQRDC9): writes, batch
 * inserts and the refusals that protect them. `chooseApp` creates one app with one package once,
 * keeping the ids in static fields across test methods. `insert` posts rows under a parent key,
 * and the tests read values back with `lookup` by label. Each test uses its own domain labels, so
 * they share the package without clashing.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Enum domains of a BOM package and their constants. */
public class EnumDomainTest extends AppTestSupport {
	private static String appId;
	private static String pkg;

	@Before
	public void chooseApp() throws Exception {
		if (appId == null) {
			appId = newApp("enApp");
		}
		useApp(appId, "", "admin");
		if (pkg == null) {
			call("admin", "EQRDA1", "insert", info("result", row("label", "enPkg", "name", "EnPkg")));
			// The app is new and has only this package, so the first row is it.
			pkg = first(call("admin", "EQRDA1", "query", info("inqu_status", row("bomBaseId", appId))), "bomPkgId");
		}
	}

	/**
	 * `parentKey` names the column of the `inqu_status` row, e.g. "enumdomainPkgId" for domains or
	 * "enumdomainId" for constants.
	 */
	private static EiInfo insert(String service, String parentKey, String parent, Map<String, Object>... rows) throws Exception {
		EiInfo in = inqu(info("result", rows), parentKey, parent);
		return call("admin", service, "insert", in);
	}

	@Test
	public void domainsAndConstants() throws Exception {
		EiInfo out = insert("EQRDC8", "enumdomainPkgId", pkg, row("label", "enColor", "name", "EnColor"), row("label", "enSize", "name", "EnSize"));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		String size = lookup("EQRDC8", row("enumdomainPkgId", pkg), "enSize", "enumdomainId");
		// Renames only the name; the label it is looked up by stays enSize.
		call("admin", "EQRDC8", "update", info("result", row("enumdomainId", size, "enumdomainPkgId", pkg, "label", "enSize", "name", "EnSize2")));
		assertEquals("EnSize2", lookup("EQRDC8", row("enumdomainPkgId", pkg), "enSize", "name"));

		String color = lookup("EQRDC8", row("enumdomainPkgId", pkg), "enColor", "enumdomainId");
		out = insert("EQRDC9", "enumdomainId", color, row("label", "red", "name", "Red", "constantvalue", "R", "sortId", "1"),
				row("label", "blue", "name", "Blue", "constantvalue", "B", "sortId", "2"));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		String blue = lookup("EQRDC9", row("enumdomainId", color), "blue", "enumconstantId");
		// The update sends the full row, including `sortId`, changing the value from B to BL.
		out = call("admin", "EQRDC9", "update", info("result", row("enumconstantId", blue, "enumdomainId", color, "label", "blue", "name", "Blue",
				"constantvalue", "BL", "sortId", "2")));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertEquals("BL", lookup("EQRDC9", row("enumdomainId", color), "blue", "constantvalue"));
		call("admin", "EQRDC9", "delete", info("result", row("enumconstantId", blue, "label", "blue")));
		// The lookup of a label that is gone is expected to give null.
		assertEquals(null, lookup("EQRDC9", row("enumdomainId", color), "blue", "label"));

		call("admin", "EQRDC8", "delete", info("result", row("enumdomainId", size, "label", "enSize")));
		assertEquals(null, lookup("EQRDC8", row("enumdomainPkgId", pkg), "enSize", "label"));
	}

	@Test
	public void eachRowOfABatchIsWrittenFromItsOwnValues() throws Exception {
		insert("EQRDC8", "enumdomainPkgId", pkg, row("label", "enCard", "name", "EnCard"));
		String card = lookup("EQRDC8", row("enumdomainPkgId", pkg), "enCard", "enumdomainId");
		// A two-row batch whose rows differ in `trustCode` and description, so a row that took the
		// other row's values would show T1 or 金卡 where empty is expected.
		EiInfo out = insert("EQRDC9", "enumdomainId", card, row("label", "gold", "name", "金", "constantvalue", "G", "trustCode", "T1", "description", "金卡"),
				row("label", "silver", "name", "银", "constantvalue", "S", "trustCode", "", "description", ""));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertEquals("T1", lookup("EQRDC9", row("enumdomainId", card), "gold", "trustCode"));
		// `trim` also lets a blank-padded empty value pass.
		assertEquals("", lookup("EQRDC9", row("enumdomainId", card), "silver", "trustCode").trim());
		assertEquals("", lookup("EQRDC9", row("enumdomainId", card), "silver", "description").trim());
	}

	@Test
	public void domainInUseAndBadConstantsAreRefused() throws Exception {
		insert("EQRDC8", "enumdomainPkgId", pkg, row("label", "enLevel", "name", "EnLevel"));
		String level = lookup("EQRDC8", row("enumdomainPkgId", pkg), "enLevel", "enumdomainId");
		insert("EQRDC9", "enumdomainId", level, row("label", "low", "name", "Low", "constantvalue", "L", "sortId", "1"));
		// A second constant labelled low in the same domain is refused.
		assertEquals(-1, insert("EQRDC9", "enumdomainId", level, row("label", "low", "name", "Low2", "constantvalue", "L2", "sortId", "2")).getStatus());
		// A constant value of "M-1" is refused.
		assertEquals(-1, insert("EQRDC9", "enumdomainId", level, row("label", "mid", "name", "Mid", "constantvalue", "M-1", "sortId", "2")).getStatus());
		// A second domain labelled enLevel in the same package is refused.
		assertEquals(-1, insert("EQRDC8", "enumdomainPkgId", pkg, row("label", "enLevel", "name", "EnLevel2")).getStatus());

		// A domain that still has constants cannot be deleted; the message names the constants.
		EiInfo out = call("admin", "EQRDC8", "delete", info("result", row("enumdomainId", level, "label", "enLevel")));
		assertTrue(out.getMsg(), out.getMsg().contains("枚举常量"));
		String low = lookup("EQRDC9", row("enumdomainId", level), "low", "enumconstantId");
		// Removing the constant leaves property use as the only thing holding the domain for the
		// next refusal.
		call("admin", "EQRDC9", "delete", info("result", row("enumconstantId", low, "label", "low")));

		insert("EQRDA2", "bomPkgId", pkg, row("label", "EnTask", "name", "EnTask"));
		String task = lookup("EQRDA2", row("bomPkgId", pkg), "EnTask", "bomId");
		// A property typed "enum:enPkg.enLevel:<id>" now depends on the domain.
		insert("EQRDA3", "bomId", task, row("label", "level", "name", "Level", "bomPropType", "enum:enPkg.enLevel:" + level, "typeDesc", "EnLevel"));
		out = call("admin", "EQRDC8", "delete", info("result", row("enumdomainId", level, "label", "enLevel")));
		assertTrue(out.getMsg(), out.getMsg().contains("类型为该枚举域"));
		// Both refused deletes left the domain with its id.
		assertEquals(level, lookup("EQRDC8", row("enumdomainPkgId", pkg), "enLevel", "enumdomainId"));
	}
}
