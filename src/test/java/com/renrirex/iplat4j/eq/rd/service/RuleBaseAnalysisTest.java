/*
 * Tests the EQRDD3 analysis screen: anlysis makes a trial build of the session's rule base and
 * query lists the messages it stored. analyse reselects the shared fixture, clears the session
 * flag that makes anlysis skip, runs the build and returns the query result, so a test checks the
 * build's outcome only through that query.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rule-base analysis (EQRDD3): a trial build of the session's rule base, whose messages the
 * screen then lists.
 */
public class RuleBaseAnalysisTest extends AppTestSupport {
	private static RuleFixture base;

	@BeforeClass
	public static void makeRuleBase() throws Exception {
		base = new RuleFixture("jsixa").withSampleRules();
	}

	private EiInfo analyse() throws Exception {
		base.select();
		session("admin").removeAttribute("buildRuleBase"); // a failed publish of another test leaves this flag
		call("admin", "EQRDD3", "anlysis", new EiInfo());
		return call("admin", "EQRDD3", "query", new EiInfo());
	}

	@Test
	public void brokenRuleIsReportedAndMendedRuleClearsIt() throws Exception {
		// Before any analysis in this session initLoad returns no blocks.
		assertEquals(0, call("admin", "EQRDD3", "initLoad", null).getBlocks().size());
		assertEquals("验证成功！", analyse().getMsg());
		base.saveTechnical("jsixaTech", "agee > 100");
		try {
			EiInfo out = analyse();
			// The failing build gives status -1 and exactly one error row, whose source is the
			// package label prefixed by "规则包:".
			assertEquals(-1, out.getStatus());
			List<Map> rows = out.getBlock("result").getRows();
			assertEquals(1, rows.size());
			assertEquals("错误", rows.get(0).get("messageType"));
			assertEquals("规则包:jsixarp", rows.get(0).get("messageSource"));
			assertTrue(rows.get(0).get("message").toString(), rows.get(0).get("message").toString().contains("'agee'"));
			// setRuleBaseId reports the rule base the session has selected.
			assertEquals(base.id.get("base"), call("admin", "EQRDD3", "setRuleBaseId", new EiInfo()).get("ruleBaseId"));
		} finally {
			base.saveTechnical("jsixaTech", "age > 100");
		}
		assertEquals("验证成功！", analyse().getMsg());
	}

	@Test
	public void analysisNeedsAnAppWithRuleBasesAndSkipsAfterAFailedPublish() throws Exception {
		// With no app chosen anlysis answers with a message; with an app that has no rule bases it
		// answers with another.
		useApp("", "", "admin");
		assertEquals("无规则应用,请创建规则应用！", call("admin", "EQRDD3", "anlysis", new EiInfo()).getMsg());
		useApp(newApp("jsixaEmpty"), "", "admin");
		assertEquals("规则应用下无规则库,请重新选择规则应用！", call("admin", "EQRDD3", "anlysis", new EiInfo()).getMsg());
		base.select();
		// With the flag set anlysis does no work: the input attribute comes back unchanged and no
		// message is set.
		session("admin").setAttribute("buildRuleBase", "buildRuleBase");
		try {
			EiInfo in = attrs("jsixa", "unchanged");
			EiInfo out = call("admin", "EQRDD3", "anlysis", in);
			assertEquals("unchanged", out.get("jsixa"));
			assertEquals(null, out.getMsg());
		} finally {
			session("admin").removeAttribute("buildRuleBase");
		}
	}
}
