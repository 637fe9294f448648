/*
 * Tests the EQRD25 service that inserts, updates and deletes rule applications, including deletes
 * refused while an app holds records or belongs to a batch that is refused. The current app is
 * chosen per user through EQRDA6 setAppIdAndRuleBaseIdToSession, which other screens such as
 * EQRDC1 and EQRDA1 then use. query filters by label, and "raApp" matches raApp1 as well as
 * raApp2.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import org.junit.Test;

/** Rule applications of the designer. */
public class RuleAppTest extends AppTestSupport {
	private static EiInfo query(String label) throws Exception {
		// Queries as admin whatever the calling user, so lookups always see every app.
		return call("admin", "EQRD25", "query", info("inqu_status", row("label", label)));
	}

	private static String appId(String label) throws Exception {
		// first reads appId from the first row of the result block.
		return first(query(label), "appId");
	}

	private static EiInfo choose(String user, String appId) throws Exception {
		// Sets the app and clears the rule base in the chosen user's session.
		EiInfo in = attrs("ruleAppId", appId, "ruleBaseId", "");
		return call(user, "EQRDA6", "setAppIdAndRuleBaseIdToSession", in);
	}

	@Test
	public void insertUpdateAndDeleteTheCurrentApp() throws Exception {
		EiInfo out = call("admin", "EQRD25", "insert", info("result",
				row("label", "raApp1", "name", "RaApp1", "sortId", "1"), row("label", "raApp2", "name", "RaApp2", "sortId", "2")));
		// Status -1 marks failure; the message is shown if the assertion fails.
		assertTrue(out.getMsg(), out.getStatus() != -1);
		String id2 = appId("raApp2");
		out = call("admin", "EQRD25", "update", info("result", row("appId", id2, "label", "raApp2", "name", "RaApp2b", "sortId", "3")));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertEquals("RaApp2b", query("raApp2").getBlock("result").getRow(0).get("name"));

		// Makes raApp2 current before deleting it, so the delete of the current app is covered:
		// afterwards EQRDC1 initLoad returns a message asking for an app.
		choose("admin", id2);
		call("admin", "EQRD25", "delete", info("result", row("appId", id2, "label", "raApp2")));
		assertEquals(1, query("raApp").getBlock("result").getRowCount());
		assertEquals("请选择规则应用！", call("admin", "EQRDC1", "initLoad", null).getMsg());
	}

	@Test
	public void appInUseIsNotDeleted() throws Exception {
		call("admin", "EQRD25", "insert", info("result", row("label", "raUsed", "name", "RaUsed", "sortId", "1")));
		String id = appId("raUsed");
		choose("admin", id);
		// A record inserted through EQRDA1 under the current app puts the app in use, and its
		// delete is refused with a message naming that kind of record.
		call("admin", "EQRDA1", "insert", info("result", row("label", "raPkg", "name", "RaPkg")));
		EiInfo out = call("admin", "EQRD25", "delete", info("result", row("appId", id, "label", "raUsed")));
		assertTrue(out.getMsg(), out.getMsg().contains("业务模型包"));
		assertEquals(1, query("raUsed").getBlock("result").getRowCount());
	}

	@Test
	public void refusedBatchDeleteKeepsTheCurrentApp() throws Exception {
		call("admin", "EQRD25", "insert", info("result",
				row("label", "raKept", "name", "RaKept", "sortId", "1"), row("label", "raFull", "name", "RaFull", "sortId", "2")));
		String kept = appId("raKept");
		String full = appId("raFull");
		choose("admin", full);
		call("admin", "EQRDA1", "insert", info("result", row("label", "raFullPkg", "name", "RaFullPkg")));
		choose("admin", kept);
		// A batch of two in which raFull is in use is refused as a whole, and the session's
		// current app stays raKept.
		EiInfo out = call("admin", "EQRD25", "delete", info("result", row("appId", kept, "label", "raKept"), row("appId", full, "label", "raFull")));
		assertEquals(-1, out.getStatus());
		assertEquals(kept, call("admin", "EQRDA1", "initLoad", new EiInfo()).getString("ruleAppId"));
	}

	@Test
	public void emptyOrDuplicateLabelAndOrdinaryUserAreRefused() throws Exception {
		// An empty label is refused.
		assertEquals(-1, call("admin", "EQRD25", "insert", info("result", row("label", "", "name", "RaEmpty", "sortId", "1"))).getStatus());
		// user1 may not insert an app.
		assertEquals(-1, call("user1", "EQRD25", "insert", info("result", row("label", "raUser", "name", "RaUser", "sortId", "1"))).getStatus());
		call("admin", "EQRD25", "insert", info("result", row("label", "raOwn", "name", "RaOwn", "sortId", "1")));
		String id = appId("raOwn");
		// A second app with an existing label is refused even with another name.
		assertEquals(-1, call("admin", "EQRD25", "insert", info("result", row("label", "raOwn", "name", "Other", "sortId", "4"))).getStatus());
		assertEquals(-1, call("user1", "EQRD25", "update", info("result", row("appId", id, "label", "raOwn", "name", "X", "sortId", "1"))).getStatus());
		// user1's delete is not asserted directly; the counts below show the app and its name are
		// unchanged.
		call("user1", "EQRD25", "delete", info("result", row("appId", id, "label", "raOwn")));
		assertEquals(0, query("raUser").getBlock("result").getRowCount());
		assertEquals(1, query("raOwn").getBlock("result").getRowCount());
		assertEquals("RaOwn", query("raOwn").getBlock("result").getRow(0).get("name"));
	}
}
