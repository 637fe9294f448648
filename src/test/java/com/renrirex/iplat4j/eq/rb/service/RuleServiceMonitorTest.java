/*
 * Deploys r1monApp and makes two successful calls and one failing call through the web service. It
 * then reads EQRB01's per-descriptor report and EQRB02's statistics for the descriptor prefix
 * /r1monApp/. The since helper builds the inqu_status filter with a start time. An empty start
 * time takes in every logged call, while one far in the future takes in none.
 */
package com.renrirex.iplat4j.eq.rb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.eqrr.RuleRuntimeTest;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Test;

/** Report (EQRB01) and statistics (EQRB02) over rule service calls logged with ruleServiceLog.switch=on. */
public class RuleServiceMonitorTest extends AppTestSupport {
	private static EiInfo since(String startTime) {
		return info("inqu_status", row("rulesetDescriptor", "/r1monApp/", "startTime", startTime));
	}

	@Test
	public void loggedCallsAreReportedAndCounted() throws Exception {
		RuleRuntimeTest.deploy(RuleRuntimeTest.publishJar("r1monApp", "r1monRs", 1000));
		String ok = RuleRuntimeTest.request("/r1monApp/1.0/r1monRs/1.0", 500);
		assertTrue(RuleRuntimeTest.execute(ok).contains("\"approved\":true"));
		assertTrue(RuleRuntimeTest.execute(ok).contains("\"approved\":true"));
		// Sending nosuch in place of the name property makes the call fail with 02009, giving one
		// failed call beside the two successes.
		String bad = RuleRuntimeTest.execute(ok.replace("\"name\":", "\"nosuch\":"));
		assertTrue(bad, bad.contains("\"errorCode\":\"02009\""));

		EiBlock report = call("admin", "EQRB01", "query", since("")).getBlock("result");
		// All three calls use one descriptor, so the report has a single row with callCount 3,
		// successCount 2 and failCount 1.
		assertEquals(1, report.getRowCount());
		Map r = report.getRow(0);
		assertEquals("/r1monApp/1.0/r1monRs/1.0", r.get("rulesetDescriptor"));
		assertEquals("3", String.valueOf(r.get("callCount")));
		assertEquals("2", String.valueOf(r.get("successCount")));
		assertEquals("1", String.valueOf(r.get("failCount")));
		assertEquals(1, call("admin", "EQRB01", "initLoad", since("")).getBlock("result").getRowCount());
		assertEquals(1, call("admin", "EQRB01", "export", since("")).getBlock("result").getRowCount());

		EiBlock stats = call("admin", "EQRB02", "query", since("")).getBlock("result");
		// The statistics are six named rows. Row 1's value is compared with the report's
		// maxExecuteTime as BigDecimal, so 5 and 5.0 still match.
		assertEquals(6, stats.getRowCount());
		assertEquals("规则库调用的最高响应时间", stats.getRow(1).get("name"));
		assertEquals(0, new BigDecimal(String.valueOf(r.get("maxExecuteTime"))).compareTo(new BigDecimal(String.valueOf(stats.getRow(1).get("value")))));
		assertEquals(6, call("admin", "EQRB02", "initLoad", since("")).getBlock("result").getRowCount());
		assertEquals("每秒的最低规则库调用次数", call("admin", "EQRB02", "export", since("")).getBlock("result").getRow(5).get("name"));
	}

	@Test
	public void aPeriodWithoutCallsGivesNoRowsAndNoValues() throws Exception {
		// With a start time far in the future no call qualifies. The report is empty, while the
		// statistics keep their six rows with empty values.
		assertEquals(0, call("admin", "EQRB01", "query", since("2999-01-01 00:00:00")).getBlock("result").getRowCount());
		EiBlock stats = call("admin", "EQRB02", "query", since("2999-01-01 00:00:00")).getBlock("result");
		assertEquals(6, stats.getRowCount());
		assertEquals("", stats.getRow(0).get("value"));
	}
}
