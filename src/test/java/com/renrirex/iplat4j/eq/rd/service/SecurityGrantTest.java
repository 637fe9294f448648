/*
 * Tests role grants for role designer: operations on design objects named "TYPE#id" (EQRDA5 with
 * the object tree EQRD0401), object-less rules (EQRDD6) and app security roles (EQRDE5). The first
 * test creates apps sgApp1 and sgApp2 and two business model packages in sgApp1; every test runs
 * with sgApp1 current for admin and user1. Each test clears the grants it made, and revokeAll
 * clears them all after the class, because the apps and roles are shared state. Most checks
 * compare what user1 may list, insert or update before and after a grant.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/** Role grants on design objects (EQRDA5, EQRD0401), object-less rules (EQRDD6) and app roles (EQRDE5). */
public class SecurityGrantTest extends AppTestSupport {
	/**
	 * Static, so both apps are created once per class.
	 */
	private static String app1, app2;

	private static EiBlock apps(String user) throws Exception {
		// The label "sgApp" matches every test app, and the rows are the apps that user may see.
		return call(user, "EQRD25", "query", info("inqu_status", row("label", "sgApp"))).getBlock("result");
	}

	private static EiInfo appRoles(String appId, boolean secured, String roles) throws Exception {
		// Security on or off goes as "true" or "false"; the roles go as one string, and an empty
		// string removes them all.
		return call("admin", "EQRDE5", "setAppSecurity", attrs("currentAppId", appId, "appSecuritySetFlag", String.valueOf(secured), "selectedRoles", roles));
	}

	/** Replaces the object-less rules of role designer with the given rows. */
	private static EiInfo objectless(Map<String, Object>... rows) throws Exception {
		EiInfo in = info("result", rows);
		// roleId is set on the block rather than on each row; with no rows the call removes all
		// object-less rules of the role.
		in.getBlock("result").set("roleId", "designer");
		return call("admin", "EQRDD6", "update", in);
	}

	@Before
	public void makeApps() throws Exception {
		if (app1 == null) {
			call("admin", "EQRD25", "insert", info("result",
					row("label", "sgApp1", "name", "SgApp1", "sortId", "1"), row("label", "sgApp2", "name", "SgApp2", "sortId", "2")));
			app1 = lookup("EQRD25", row("label", "sgApp"), "sgApp1", "appId");
			app2 = lookup("EQRD25", row("label", "sgApp"), "sgApp2", "appId");
			// sgApp1 must be current before the packages are inserted, so they are created in it.
			useApp(app1, "", "admin", "user1");
			call("admin", "EQRDA1", "insert", info("result", row("label", "sgPkg1", "name", "SgPkg1"), row("label", "sgPkg2", "name", "SgPkg2")));
		}
		useApp(app1, "", "admin", "user1");
	}

	/** Leaves no grant of this class behind for the other tests. */
	@AfterClass
	public static void revokeAll() throws Exception {
		if (app1 != null) {
			useApp(app1, "", "admin", "user1");
			// An empty objectId removes the role's object grants.
			call("admin", "EQRDA5", "update", attrs("roleId", "designer", "objectId", ""));
			appRoles(app1, true, "");
			appRoles(app2, true, "");
			objectless();
		}
	}

	@Test
	public void grantLetsUser1ReadAndChangeTheAppUntilRevoked() throws Exception {
		assertEquals(0, apps("user1").getRowCount());
		EiInfo out = appRoles(app1, true, "designer");
		assertEquals("designer", out.getBlock("authorizedRoleList").getRow(0).get("roleId"));
		// The app role makes sgApp1 visible to user1, but inserting into it is still refused
		// without an object grant.
		assertEquals(1, apps("user1").getRowCount());
		assertEquals(-1, call("user1", "EQRDA1", "insert", info("result", row("label", "sgPkg3", "name", "SgPkg3"))).getStatus());

		call("admin", "EQRDA5", "update", attrs("roleId", "designer", "read", "read", "create", "create", "update", "update", "objectId", "APP#" + app1));
		out = call("admin", "EQRDA5", "query", attrs("roleId", "designer"));
		assertEquals("APP#" + app1, out.getBlock("tree").getRow(0).get("label"));
		// Three operations were granted on APP#app1, giving three rows.
		assertEquals(3, out.getBlock("operationBlock").getRowCount());
		assertTrue(call("user1", "EQRDA1", "insert", info("result", row("label", "sgPkg3", "name", "SgPkg3"))).getStatus() != -1);
		assertTrue(call("user1", "EQRD25", "update", info("result", row("appId", app1, "label", "sgApp1", "name", "SgApp1b", "sortId", "1"))).getStatus() != -1);

		call("admin", "EQRDA5", "update", attrs("roleId", "designer", "objectId", ""));
		// Without the object grant, user1 can no longer update sgApp1, though it stays visible
		// until the app roles are cleared.
		assertEquals(-1, call("user1", "EQRD25", "update", info("result", row("appId", app1, "label", "sgApp1", "name", "SgApp1c", "sortId", "1"))).getStatus());
		appRoles(app1, true, "");
		assertEquals(0, apps("user1").getRowCount());
	}

	@Test
	public void grantOnARulePackageIsShownAtItsTreePath() throws Exception {
		// The app node of sgApp1 has four children.
		assertEquals(4, call("admin", "EQRD0401", "query", attrs("node", "APP#" + app1)).getBlock("APP#" + app1).getRowCount());
		String view = (String) call("admin", "EQRDA4", "insert", info("result", row("label", "sgView", "name", "SgView")))
				.getBlock("result").getRow(0).get("bomViewDomainId");
		String base = (String) call("admin", "EQRDA7", "insert", info("result", row("label", "sgBase", "name", "SgBase", "sortId", "1", "bomViewDomainId", view)))
				.getBlock("result").getRow(0).get("ruleBaseId");
		EiInfo in = inqu(info("result", row("label", "sgRulePkg", "name", "SgRulePkg", "sortId", "1")), "parentPkgId", "root");
		String pkg = first(call("admin", "EQRDB2", "insert", in), "rulePkgId");
		// The rule base node lists the package first and then a "ruleBasePubId0#" node for the
		// same base.
		EiBlock children = call("admin", "EQRD0401", "query", attrs("node", "RBAS#" + base)).getBlock("RBAS#" + base);
		assertEquals("RPKG#" + pkg, children.getRow(0).get("label"));
		assertEquals("ruleBasePubId0#" + base, children.getRow(1).get("label"));

		call("admin", "EQRDA5", "update", attrs("roleId", "designer", "read", "read", "objectId", "RPKG#" + pkg));
		EiInfo out = call("admin", "EQRDA5", "query", attrs("roleId", "designer"));
		// A grant deep in the tree is shown as its full path, joined by ":", from the app down
		// through the app's "ruleBaseId0#" node and the base to the package.
		assertEquals("APP#" + app1 + ":ruleBaseId0#" + app1 + ":RBAS#" + base + ":RPKG#" + pkg, out.getBlock("tree").getRow(0).get("label"));
		assertEquals("read", out.getBlock("operationBlock").getRow(0).get("operation"));
		call("admin", "EQRDA5", "update", attrs("roleId", "designer", "objectId", ""));
	}

	@Test
	public void objectlessRuleLetsUser1CreateApps() throws Exception {
		// A rule without operations is refused with a message asking for a permission to be
		// chosen.
		assertEquals("请选择权限！", objectless(row("objectType", "APP", "property", "NULL", "action", "1")).getMsg());
		objectless(row("objectRef", "", "operations", "12", "objectType", "APP", "property", "NULL", "action", "1"),
				row("objectRef", "", "operations", "3", "objectType", "BPKG", "property", "NULL", "action", "1"));
		EiBlock rules = call("admin", "EQRDD6", "query", attrs("roleId", "designer")).getBlock("result");
		assertEquals(2, rules.getRowCount());
		assertEquals("NULL", rules.getRow(0).get("property"));
		assertTrue(call("user1", "EQRD25", "insert", info("result", row("label", "sgApp3", "name", "SgApp3", "sortId", "3"))).getStatus() != -1);
		// Removing every object-less rule takes the right to create apps away from user1 again.
		objectless();
		assertEquals(-1, call("user1", "EQRD25", "insert", info("result", row("label", "sgApp4", "name", "SgApp4", "sortId", "4"))).getStatus());
	}

	@Test
	public void adminPassesAndAppWithSecurityOffIsOpen() throws Exception {
		assertEquals(0, apps("user1").getRowCount());
		assertTrue(apps("admin").getRowCount() >= 2);
		// With security off, the service echoes the flag as Boolean.FALSE and user1 sees sgApp2.
		EiInfo out = appRoles(app2, false, "");
		assertEquals(Boolean.FALSE, out.get("appSecuritySetFlag"));
		assertEquals("sgApp2", apps("user1").getRow(0).get("label"));
		appRoles(app2, true, "");
		assertEquals(0, apps("user1").getRowCount());
		// With no app current, the grant query asks for a rule app to be chosen.
		useApp("", "", "admin", "user1");
		assertEquals("请选择规则应用！", call("admin", "EQRDA5", "query", attrs("roleId", "designer")).getMsg());
	}

	@Test
	public void grantGoesWithTheDeletedObject() throws Exception {
		call("admin", "EQRDD1", "insert", info("result", row("label", "sgJar", "name", "SgJar")));
		String jar = first(call("admin", "EQRDD1", "query", info("inqu_status", row("label", "sgJar"))), "jarId");
		call("admin", "EQRDA5", "update", attrs("roleId", "designer", "read", "read", "objectId", "EJAR#" + jar));
		// Deleting the jar also removes the grant on EJAR#jar, leaving the role's tree empty.
		assertTrue(call("admin", "EQRDD1", "delete", info("result", row("jarId", jar))).getStatus() != -1);
		assertEquals(0, call("admin", "EQRDA5", "query", attrs("roleId", "designer")).getBlock("tree").getRowCount());
		call("admin", "EQRDA5", "update", attrs("roleId", "designer", "objectId", ""));
	}
}
