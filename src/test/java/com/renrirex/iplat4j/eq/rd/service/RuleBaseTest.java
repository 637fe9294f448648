/*
 * Tests the EQRDA7 service for rule bases in the current rule app, each of which must name a view
 * domain made through EQRDA4. chooseApp runs before each test, creating the app and two view
 * domains only once through the static fields and reselecting the app for admin and user1 every
 * time, because a test switches to another app. ruleBase finds a row by label in that app, and
 * deletes are checked by reading rows back.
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

/** Rule bases of the current rule app, each bound to a view domain. */
public class RuleBaseTest extends AppTestSupport {
	/**
	 * Static so the app and view domains survive between test instances, which JUnit creates anew
	 * for each test.
	 */
	private static String appId, view1, view2;

	@Before
	public void chooseApp() throws Exception {
		if (appId == null) {
			appId = newApp("rbApp");
		}
		useApp(appId, "", "admin", "user1");
		if (view1 == null) {
			call("admin", "EQRDA4", "insert", info("result", row("label", "rbView1", "name", "RbView1"), row("label", "rbView2", "name", "RbView2")));
			// Views are listed by the app id as bomBaseId; taking rows 0 and 1 relies on the query
			// returning them in insert order.
			EiBlock views = call("admin", "EQRDA4", "query", info("inqu_status", row("bomBaseId", appId))).getBlock("result");
			view1 = (String) views.getRow(0).get("bomViewDomainId");
			view2 = (String) views.getRow(1).get("bomViewDomainId");
		}
	}

	private static Map<String, Object> ruleBase(String label) throws Exception {
		EiBlock rows = call("admin", "EQRDA7", "query", info("inqu_status", row("appId", appId, "label", label))).getBlock("result");
		// Null when no rule base of the app has that label.
		return rows.getRowCount() == 0 ? null : rows.getRow(0);
	}

	@Test
	public void ruleBasesAreBoundToViewDomains() throws Exception {
		assertEquals(appId, call("admin", "EQRDA7", "initLoad", null).getString("ruleAppId"));
		// Both rule bases bind view1, so one view domain can serve more than one rule base.
		EiInfo out = call("admin", "EQRDA7", "insert", info("result",
				row("label", "rbBase1", "name", "RbBase1", "sortId", "1", "bomViewDomainId", view1),
				row("label", "rbBase2", "name", "RbBase2", "sortId", "2", "bomViewDomainId", view1)));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		Map<String, Object> base2 = ruleBase("rbBase2");
		// the new rule base becomes the current one
		assertEquals(base2.get("ruleBaseId"), call("admin", "EQRDC1", "initLoad", null).getString("ruleBaseId"));

		out = call("admin", "EQRDA7", "query", info("inqu_status", row("appId", appId, "label", "rbBase")));
		assertEquals(2, out.getBlock("result").getRowCount());
		assertEquals("RbView1", out.getBlock("result").getRow(0).get("bomViewDomainName"));
		// The bomViewDomainBlock lists the app's view domains for selection, both of them here.
		assertEquals(2, out.getBlock("bomViewDomainBlock").getRowCount());

		// Moves base2 to view2 and renames it in one update of the row read back.
		base2.put("bomViewDomainId", view2);
		base2.put("name", "RbBase2b");
		out = call("admin", "EQRDA7", "update", info("result", base2));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertEquals("RbView2", ruleBase("rbBase2").get("bomViewDomainName"));
		assertEquals("RbBase2b", ruleBase("rbBase2").get("name"));

		// Deletes with the full row as queried, which includes its ruleBaseId.
		out = call("admin", "EQRDA7", "delete", info("result", ruleBase("rbBase2")));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertEquals(null, ruleBase("rbBase2"));
		// its view domain is free again
		out = call("admin", "EQRDA4", "delete", info("result", row("bomViewDomainId", view2, "label", "rbView2")));
		assertTrue(out.getMsg(), out.getStatus() != -1);
	}

	@Test
	public void refusesMissingViewDuplicateLabelNonEmptyBaseAndUnauthorisedUser() throws Exception {
		// Without a bomViewDomainId the insert is refused.
		EiInfo out = call("admin", "EQRDA7", "insert", info("result", row("label", "rbFull", "name", "RbFull", "sortId", "1")));
		assertEquals(-1, out.getStatus());
		out = call("admin", "EQRDA7", "insert", info("result", row("label", "rbFull", "name", "RbFull", "sortId", "1", "bomViewDomainId", view1)));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		// A duplicate label is refused even with a different name.
		assertEquals(-1, call("admin", "EQRDA7", "insert", info("result", row("label", "rbFull", "name", "RbOther", "sortId", "2", "bomViewDomainId", view1))).getStatus());
		assertEquals(-1, call("user1", "EQRDA7", "insert", info("result", row("label", "rbUser", "name", "RbUser", "sortId", "3", "bomViewDomainId", view1))).getStatus());

		// a rule base holding a rule package stays
		EiInfo pkg = inqu(info("result", row("label", "rbPkg", "name", "RbPkg", "sortId", "1")), "parentPkgId", "root");
		// The rule package is inserted at the root of the current rule base, which is rbFull after
		// its insert.
		assertTrue(call("admin", "EQRDB2", "insert", pkg).getStatus() != -1);
		// A rule base holding a package is refused for admin and for user1, and the row stays.
		assertEquals(-1, call("admin", "EQRDA7", "delete", info("result", ruleBase("rbFull"))).getStatus());
		assertEquals(-1, call("user1", "EQRDA7", "delete", info("result", ruleBase("rbFull"))).getStatus());
		assertTrue(ruleBase("rbFull") != null);

		// an app without view domains: the list asks for one first
		useApp(newApp("rbNoViewApp"), "", "admin", "user1");
		// In an app with no view domains the query returns status -1.
		assertEquals(-1, call("admin", "EQRDA7", "query", info("inqu_status", row("label", "rb"))).getStatus());
	}
}
