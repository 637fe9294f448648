/*
 * Checks that EQRDA6 stores the chosen rule app and rule base in the admin session, and that later
 * calls read them back: EQRDA6.query, the header service EQRD0000, and the initLoad of EQRDC1 and
 * EQRDC3. The app is selected first with an empty base, so the view and the two rule bases made
 * next land in it; then the first base is selected. The second test puts an admin-made app into
 * user1's session and expects user1's query to leave that app out, both as the current app and in
 * the app combo. Sessions are shared across test classes, so each test sets its own selection
 * before reading.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import org.junit.Test;

/** The working rule app and rule base kept in the session, the header and page init that read it. */
public class WorkbenchContextTest extends AppTestSupport {
	@Test
	public void chosenAppAndRuleBaseAreKeptInTheSession() throws Exception {
		call("admin", "EQRD25", "insert", info("result", row("label", "wcApp", "name", "WcApp", "sortId", "1")));
		String appId = first(call("admin", "EQRD25", "query", info("inqu_status", row("label", "wcApp"))), "appId");
		EiInfo in = attrs("ruleAppId", appId, "ruleBaseId", "");
		// Must come before the view insert: that row carries no app id, and the view is then found
		// by querying with bomBaseId = appId.
		call("admin", "EQRDA6", "setAppIdAndRuleBaseIdToSession", in);
		call("admin", "EQRDA4", "insert", info("result", row("label", "wcView", "name", "WcView")));
		String viewId = first(call("admin", "EQRDA4", "query", info("inqu_status", row("bomBaseId", appId))), "bomViewDomainId");
		call("admin", "EQRDA7", "insert", info("result", row("label", "wcBase1", "name", "WcBase1", "sortId", "1", "bomViewDomainId", viewId),
				row("label", "wcBase2", "name", "WcBase2", "sortId", "2", "bomViewDomainId", viewId)));
		// The combo block lists the app's two rule bases; the asserts below show row 0 is WcBase1,
		// the base with sortId 1.
		EiBlock bases = call("admin", "EQRDA6", "queryRuleBaseByRuleAppId", in).getBlock("ruleBaseNameComboxBlock");
		assertEquals(2, bases.getRowCount());
		String baseId = (String) bases.getRow(0).get("ruleBaseId");

		// Reuses the same EiInfo, now with a base, and the answer echoes both names.
		in.set("ruleBaseId", baseId);
		EiInfo out = call("admin", "EQRDA6", "setAppIdAndRuleBaseIdToSession", in);
		assertEquals("WcApp", out.getString("selectedAppName"));
		assertEquals("WcBase1", out.getString("selectedRuleBaseName"));

		out = call("admin", "EQRDA6", "query", new EiInfo());
		assertEquals(appId, out.getString("ruleAppId"));
		assertEquals(baseId, out.getString("ruleBaseId"));
		assertEquals("WcBase1", out.getString("selectedRuleBaseName"));

		out = call("admin", "EQRD0000", "getCurrentSelectedRuleAppAndRuleBase", null);
		assertEquals("WcApp", out.getString("ruleAppName"));
		assertEquals("WcBase1", out.getString("ruleBaseName"));
		// String.valueOf compares the counts the same way whether the JSON answer carries a number
		// or a string.
		assertEquals("2", String.valueOf(out.get("ruleBaseCount")));
		assertEquals("1", String.valueOf(out.get("ruleAppCount")));
		for (String service : new String[] { "EQRDC1", "EQRDC3" }) {
			out = call("admin", service, "initLoad", null);
			assertEquals(appId, out.getString("ruleAppId"));
			assertEquals(baseId, out.getString("ruleBaseId"));
		}
		// Only checks that an address is given, not its value.
		assertNotNull(call("admin", "EQRD0000", "getEndPointAddress", null).getString("endPointAddress"));
		assertNotNull(call("admin", "EQRR00", "getEndPointAddress", null).getString("endPointAddress"));
	}

	@Test
	public void appTheUserMayNotSeeIsDroppedFromTheSession() throws Exception {
		String appId = newApp("wcHidden");
		useApp(appId, "", "user1");
		EiInfo out = call("user1", "EQRDA6", "query", new EiInfo());
		// The app set by useApp is not what query reports as current, and the loop below checks
		// that it is absent from the combo too.
		assertFalse(appId.equals(out.getString("ruleAppId")));
		EiBlock apps = out.getBlock("applicationComboxBlock");
		for (int i = 0; i < apps.getRowCount(); i++) {
			assertFalse(appId.equals(apps.getRow(i).get("appId")));
		}
	}
}
