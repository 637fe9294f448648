/*
 * Checks how properties of a business model (BOM) are stored, typed and refused, using a shared
 * app with one package, two BOMs and an enum domain. `chooseApp` builds that app once and keeps
 * its ids in static fields, since JUnit makes a new instance for every test method. `typeTree`
 * reads nodes of the type picker (EQRDC5), whose first row label is the exact type string a
 * property stores as `bomPropType`. `path` asks EQRDA3 for the picker path of such a string. The
 * two tests write to different BOMs, so their row counts never mix.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Properties of a BOM, their type paths and the type picker tree. */
public class BomPropertyTest extends AppTestSupport {
	/**
	 * Static, so the app and the ids read back below survive from one test method to the next and
	 * are created only on the first run.
	 */
	private static String appId;
	private static String pkg;
	private static String customer;
	private static String order;
	private static String color;

	@Before
	public void chooseApp() throws Exception {
		if (appId == null) {
			appId = newApp("prApp");
		}
		// Runs before every test, not only after creating the app, so each test method works in
		// this app.
		useApp(appId, "", "admin");
		// The package, both BOMs and the enum domain are created in this order because each later
		// insert needs the id read back from the one before.
		if (pkg == null) {
			call("admin", "EQRDA1", "insert", info("result", row("label", "prPkg", "name", "PrPkg")));
			// The app is new and has only this package, so the first row of its package query is
			// the package just inserted.
			pkg = first(call("admin", "EQRDA1", "query", info("inqu_status", row("bomBaseId", appId))), "bomPkgId");
			call("admin", "EQRDA2", "insert", inqu(info("result", row("label", "PrCustomer", "name", "PrCustomer"), row("label", "PrOrder", "name", "PrOrder")), "bomPkgId", pkg));
			// Both BOMs were inserted in one call, so their ids are told apart by label.
			Map<String, String> boms = byLabel(call("admin", "EQRDA2", "query", info("inqu_status", row("bomPkgId", pkg))).getBlock("result"), "bomId");
			customer = boms.get("PrCustomer");
			order = boms.get("PrOrder");
			call("admin", "EQRDC8", "insert", inqu(info("result", row("label", "prColor", "name", "PrColor")), "enumdomainPkgId", pkg));
			color = first(call("admin", "EQRDC8", "query", info("inqu_status", row("enumdomainPkgId", pkg))), "enumdomainId");
		}
	}

	/** Label of each row to the value of the given column. */
	private static Map<String, String> byLabel(EiBlock rows, String column) {
		// A later row with the same label overwrites an earlier one, and a value that is not a
		// String fails the cast with a ClassCastException.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < rows.getRowCount(); i++) {
			map.put((String) rows.getRow(i).get("label"), (String) rows.getRow(i).get(column));
		}
		return map;
	}

	/**
	 * The node name goes in as an attribute and the answer comes back in a block named after the
	 * node, e.g. node "bompkg@<pkg>" gives block "bompkg@<pkg>".
	 */
	private static EiBlock typeTree(String node) throws Exception {
		EiInfo in = attrs("node", node);
		return call("admin", "EQRDC5", "query", in).getBlock(node);
	}

	/**
	 * Returns the `pkgPath` attribute, e.g. "double" gives "basic".
	 */
	private static String path(String type) throws Exception {
		EiInfo in = attrs("bomPropType", type);
		return call("admin", "EQRDA3", "queryBomPropTypePath", in).getString("pkgPath");
	}

	@Test
	public void propertiesOfEveryTypeKind() throws Exception {
		// A BOM type string has the form "bom:<package label>.<BOM name>:<BOM id>", which is what
		// the property rows below must carry.
		String customerType = (String) typeTree("bompkg@" + pkg).getRow(0).get("label");
		assertEquals("bom:prPkg.PrCustomer:" + customer, customerType);
		String colorType = (String) typeTree("enumpkg@" + pkg).getRow(0).get("label");
		assertEquals("enum:prPkg.prColor:" + color, colorType);
		// The node name is case-sensitive: "BomPkg@" lists list-of-BOM types, while "bompkg@"
		// lists the BOMs themselves.
		assertEquals("list:" + customerType, typeTree("BomPkg@" + pkg).getRow(0).get("label"));
		assertEquals("string", typeTree("basic").getRow(0).get("label"));
		assertEquals("list:string", typeTree("list_Basic").getRow(0).get("label"));

		// One property of each type kind: basic, BOM, enum, list of basic and list of BOM.
		EiInfo in = info("result", row("label", "amount", "name", "Amount", "bomPropType", "double", "typeDesc", "浮点"),
				row("label", "buyer", "name", "Buyer", "bomPropType", customerType, "typeDesc", "PrCustomer"),
				row("label", "color", "name", "Color", "bomPropType", colorType, "typeDesc", "PrColor"),
				row("label", "tags", "name", "Tags", "bomPropType", "list:string", "typeDesc", "<字符串>列表"),
				row("label", "buyers", "name", "Buyers", "bomPropType", "list:" + customerType, "typeDesc", "<PrCustomer>列表"));
		// The `inqu_status` row names the BOM the properties belong to.
		in.addBlock("inqu_status").addRow(row("bomId", order));
		EiInfo out = call("admin", "EQRDA3", "insert", in);
		// A status of -1 means the service refused; the message becomes the assertion text.
		assertTrue(out.getMsg(), out.getStatus() != -1);
		EiInfo query = info("inqu_status", row("bomId", order));
		out = call("admin", "EQRDA3", "query", query);
		assertEquals(5, out.getBlock("result").getRowCount());
		Map<String, String> desc = byLabel(out.getBlock("result"), "typeDesc");
		assertEquals("浮点", desc.get("amount"));
		assertEquals("PrCustomer", desc.get("buyer"));
		assertEquals("<PrCustomer>列表", desc.get("buyers"));
		assertEquals(2, out.getBlock("isComeFromDbBlock").getRowCount());

		// Path segments are joined by "##", and a path ending in a package node ends with "##",
		// e.g. a list of PrCustomer gives "list##list_Bom##BomPkg@<pkg>##".
		assertEquals("basic", path("double"));
		assertEquals("bompkg@" + pkg + "##", path(customerType));
		assertEquals("enumpkg@" + pkg + "##", path(colorType));
		assertEquals("list##list_Basic", path("list:string"));
		assertEquals("list##list_Bom##BomPkg@" + pkg + "##", path("list:" + customerType));

		// Update and delete need the generated `bomPropId`, read from the query result by label.
		String amountId = byLabel(out.getBlock("result"), "bomPropId").get("amount");
		// The update sends the whole row again, changing the type from double to int along with
		// its description.
		out = call("admin", "EQRDA3", "update", info("result", row("bomPropId", amountId, "bomId", order, "label", "amount", "name", "Amount",
				"bomPropType", "int", "typeDesc", "整数")));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertEquals("整数", byLabel(call("admin", "EQRDA3", "query", query).getBlock("result"), "typeDesc").get("amount"));
		// user1 gets -1 for the delete, so the admin delete that follows is the one that takes the
		// count from 5 to 4.
		assertEquals(-1, call("user1", "EQRDA3", "delete", info("result", row("bomPropId", amountId))).getStatus());
		call("admin", "EQRDA3", "delete", info("result", row("bomPropId", amountId)));
		assertEquals(4, call("admin", "EQRDA3", "query", query).getBlock("result").getRowCount());
	}

	@Test
	public void propertyWithoutTypeOrWithDuplicateLabelIsRefused() throws Exception {
		// Uses the customer BOM, not the order BOM of the other test, so the final count of 1
		// holds in either test order.
		EiInfo in = inqu(info("result", row("label", "code", "name", "Code", "bomPropType", "string", "typeDesc", "字符串")), "bomId", customer);
		call("admin", "EQRDA3", "insert", in);
		in.getBlock("result").getRow(0).put("name", "Code2");
		// Same label with only a new name is refused as a duplicate.
		assertEquals(-1, call("admin", "EQRDA3", "insert", in).getStatus());
		in.getBlock("result").getRow(0).put("label", "other");
		// With a new label the row would be unique, so the refusal here comes from the empty
		// `typeDesc`.
		in.getBlock("result").getRow(0).put("typeDesc", "");
		assertEquals(-1, call("admin", "EQRDA3", "insert", in).getStatus());
		assertEquals(1, call("admin", "EQRDA3", "query", info("inqu_status", row("bomId", customer))).getBlock("result").getRowCount());
	}
}
