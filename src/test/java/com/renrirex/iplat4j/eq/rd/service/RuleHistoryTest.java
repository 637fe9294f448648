/*
 * Checks that each editor save writes a rule version and that the history services list those
 * versions and show any one of them. A static fixture with prefix "rht" is built once through
 * withSampleRules, so its technical rule, business rule and decision table each have the version
 * from their insert and one from the sample save. versions collects the version column of a
 * service's query rows in the order the service returns them, and load fetches one stored version.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Every editor save writes a rule version; the history viewers list the versions and show each one. */
public class RuleHistoryTest extends AppTestSupport {
	/**
	 * Static so the sample rule base is built once and shared by both tests.
	 */
	private static RuleFixture rb;

	@Before
	public void ruleBase() throws Exception {
		if (rb == null) {
			rb = new RuleFixture("rht").withSampleRules();
		}
		rb.select();
	}

	/**
	 * Keeps the services' row order, so comparisons below also check that the newest version comes
	 * first.
	 */
	private static List<String> versions(String service, String rule) throws Exception {
		List<String> v = new ArrayList<String>();
		for (Object o : call("admin", service, "query", info("inqu_status", row("ruleArtifactId", rule))).getBlock("result").getRows()) {
			v.add((String) ((Map) o).get("version"));
		}
		return v;
	}

	private static EiInfo load(String service, String rule, String version) throws Exception {
		EiInfo in = attrs("ruleArtifactId", rule, "version", version);
		return call("admin", service, "load", in);
	}

	@Test
	public void savedVersionsAreListedAndShown() throws Exception {
		String tech = rb.id.get("rhtTech");
		// "true" makes this a main version: after 1.0 from the insert and 1.1 from the sample save
		// it becomes 2.0.
		EiInfo save = info("result", row("ruleArtifactId", tech, "description", "v2", "updateMainVersionNum", "true", "versionComment", "main"));
		save.set("content", "rule \"rhtTech\"\nwhen\n  $c : rhtm.Cust( age > 65 )\nthen\n  $c.setLevel(\"senior\");\nend\n");
		assertTrue(call("admin", "EQRDB5", "update", save).getStatus() != -1);
		// All four history services must list the same versions in the same order.
		for (String service : new String[] { "EQRDB1", "EQRDC6", "EQRDC7", "EQRDB3" }) {
			assertEquals(service, "[2.0, 1.1, 1.0]", versions(service, tech).toString());
		}
		EiInfo one = call("admin", "EQRDB6", "query", info("inqu_status", row("ruleArtifactId", tech, "version", "1.1")));
		// Version 1.1 is the sample save, whose condition was age > 100.
		assertTrue(one.getString("content").contains("age > 100"));
		assertEquals("main", call("admin", "EQRDB6", "query", info("inqu_status", row("ruleArtifactId", tech, "version", "2.0")))
				.getBlock("result").getRow(0).get("versionComment"));
		EiInfo shown = load("EQRDB3", tech, "2.0");
		assertTrue(shown.getString("rule").contains("age > 65"));
		assertTrue(shown.getString("vocabulary").contains("rhtm.Cust"));

		// the decision table: saved again as a main version with salience 7, shown with that version's properties
		String dt = rb.id.get("rhtDt");
		// Version 1.1 is the sample table, with rows 30 and 60.
		EiInfo old = load("EQRDB9", dt, "1.1");
		assertTrue(old.getString("dt").contains("<TR value=\"30\"/>"));
		// Saved as a main version with salience 7, giving version 2.0.
		EiInfo dtSave = info("result", row("description", "dt2", "updateMainVersionNum", "true", "versionComment", "salience", "enabled", "true", "salience", "7",
				"dateEffective", "", "dateExpires", ""));
		dtSave.set("ruleArtifactId", dt);
		dtSave.set("rulePropExist", "true");
		dtSave.set("ruleContent", old.getString("rule"));
		// Only the first row changes, 30 to 40, so the two versions can be told apart.
		dtSave.set("dtContent", old.getString("dt").replace("<TR value=\"30\"/>", "<TR value=\"40\"/>"));
		assertTrue(call("admin", "EQRDD2", "update", dtSave).getStatus() != -1);
		EiInfo dtHistory = call("admin", "EQRDB9", "query", info("inqu_status", row("ruleArtifactId", dt, "version", "2.0")));
		assertEquals(1, dtHistory.getBlock("result").getRowCount());
		assertEquals("true", dtHistory.getString("rulePropExist"));
		// The 2.0 history carries the salience saved with it.
		assertEquals("7", String.valueOf(dtHistory.get("salience")));
		assertTrue(load("EQRDB9", dt, "2.0").getString("dt").contains("<TR value=\"40\"/>"));
		// The new save leaves version 1.1 unchanged.
		assertTrue(load("EQRDB9", dt, "1.1").getString("dt").contains("<TR value=\"30\"/>"));
	}

	@Test
	public void versionsBeforeContentOrUnknownAreShownEmpty() throws Exception {
		// Version 1.0 comes from the insert, before any content was saved, so it shows empty rule
		// and table.
		EiInfo first = load("EQRDB9", rb.id.get("rhtDt"), "1.0");
		assertEquals("", first.getString("rule"));
		assertEquals("", first.getString("dt"));
		// A version never saved shows an empty rule.
		assertEquals("", load("EQRDB3", rb.id.get("rhtBiz"), "9.9").getString("rule"));
		// An unknown rule id lists no versions.
		assertEquals("[]", versions("EQRDC7", "no-such-rule").toString());
	}
}
