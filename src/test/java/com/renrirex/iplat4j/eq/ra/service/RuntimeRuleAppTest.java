/*
 * Exercises the runtime rule app services as admin. EQRA01 inserts, updates, queries and deletes
 * apps, EQRRA0 inserts new versions of an app, and EQRRA1 lists, updates and deletes them. The
 * apps helper lists the apps of one label through EQRRA1. The tests check version numbering, that
 * changes made through either service are read back, and refusal of a duplicate label and of
 * deleting an app with a deployed ruleset.
 */
package com.renrirex.iplat4j.eq.ra.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.eqrr.RuleRuntimeTest;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.Map;

import org.junit.Test;

/** Runtime rule apps (EQRA01 maintenance, EQRRA0 new app version, EQRRA1 app list). */
public class RuntimeRuleAppTest extends AppTestSupport {
	private static EiBlock apps(String label) throws Exception {
		return call("admin", "EQRRA1", "query", info("inqu_status", row("label", label))).getBlock("result");
	}

	@Test
	public void appsAreMadeVersionedChangedAndDeleted() throws Exception {
		EiInfo out = call("admin", "EQRA01", "insert", info("result",
				row("label", "r1appA", "name", "R1AppA", "version", "1.0"), row("label", "r1appB", "name", "R1AppB", "version", "1.0")));
		assertEquals(out.getMsg(), 0, out.getStatus());
		// Called with no input, setComboxBlock answers version 1 here.
		assertEquals("1", call("admin", "EQRRA0", "setComboxBlock", null).getString("version"));
		// After these two inserts r1appA has three rows, listed with 2.0 first and 1.1 second.
		call("admin", "EQRRA0", "insert", info("result", row("label", "r1appA", "name", "R1AppA", "version", "0")));
		call("admin", "EQRRA0", "insert", info("result", row("label", "r1appA", "name", "R1AppA", "version", "1")));
		EiBlock a = apps("r1appA");
		assertEquals(3, a.getRowCount());
		assertEquals("2.0", a.getRow(0).get("version"));
		assertEquals("1.1", a.getRow(1).get("version"));

		Map b = apps("r1appB").getRow(0);
		b.put("description", "changed");
		// The same row of r1appB is changed through EQRA01 and then renamed through EQRRA1, and
		// both the description and the new name are read back.
		assertEquals(0, call("admin", "EQRA01", "update", info("result", b)).getStatus());
		b.put("name", "R1AppB2");
		assertEquals(0, call("admin", "EQRRA1", "update", info("result", b)).getStatus());
		assertEquals("changed", apps("r1appB").getRow(0).get("description"));
		assertEquals(1, call("admin", "EQRA01", "query", info("inqu_status", row("name", "R1AppB2"))).getBlock("result").getRowCount());

		// Removing the two newest versions, one through each service, leaves a single row for
		// r1appA.
		call("admin", "EQRRA1", "delete", info("result", row("appId", a.getRow(0).get("appId"))));
		call("admin", "EQRA01", "delete", info("result", row("appId", a.getRow(1).get("appId"))));
		assertEquals(1, apps("r1appA").getRowCount());
	}

	@Test
	public void duplicateLabelAndAppWithRulesetsAreRefused() throws Exception {
		call("admin", "EQRA01", "insert", info("result", row("label", "r1appC", "name", "R1AppC", "version", "1.0")));
		EiInfo out = call("admin", "EQRA01", "insert", info("result", row("label", "r1appC", "name", "R1AppC2", "version", "1.0")));
		assertEquals(-1, out.getStatus());
		assertTrue(out.getMsg(), out.getMsg().contains("重复标签名"));

		// Deploying a package for r1appD makes the app together with its ruleset. Both delete
		// services then refuse it, and the app remains.
		RuleRuntimeTest.deploy(RuleRuntimeTest.publishJar("r1appD", "r1appDRs", 1000));
		Map d = apps("r1appD").getRow(0);
		out = call("admin", "EQRRA1", "delete", info("result", row("appId", d.get("appId"))));
		assertEquals(-1, out.getStatus());
		out = call("admin", "EQRA01", "delete", info("result", row("appId", d.get("appId"), "label", "r1appD")));
		assertTrue(out.getMsg(), out.getMsg().contains("不能删除已有规则库部署的应用项目"));
		assertEquals(1, apps("r1appD").getRowCount());
	}
}
