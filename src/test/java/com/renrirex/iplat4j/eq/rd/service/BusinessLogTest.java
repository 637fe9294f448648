/*
 * Checks the designer's business log table EQ.T_EL10 through its query (EQRDA8), clear (EQRDA9)
 * and text download (LogDownloader). `oldRows` writes rows straight to the table with 14-digit
 * `yyyyMMddHHmmss` times, and the tests check range ends against them. One test instead checks a
 * row logged by a real designer change. The 2020 rows serve the query and download tests and the
 * 2019 rows serve the clear test, so clearing one range leaves the other tests' rows in place
 * whatever order they run in.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.eqrd.builder.LogDownloader;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/** The business log of designer changes, queried (EQRDA8), cleared (EQRDA9) and downloaded (LogDownloader). */
public class BusinessLogTest extends AppTestSupport {
	/** Log rows of past months: the end day of a range is in it, the next day is not. */
	@BeforeClass
	public static void oldRows() {
		// The shared Spring context of the test support class supplies the JdbcTemplate bean, so
		// rows go in without any service.
		JdbcTemplate jdbc = (JdbcTemplate) context.getBean("jdbcTemplate");
		// For each year: a row inside November, the last second of 30 November and the first
		// second of 1 December, so a range ending on the 30th must take the second row and leave
		// the third.
		for (String time : new String[] { "20201110120000", "20201130235959", "20201201000000", "20191110120000", "20191130235959", "20191201000000" }) {
			// The fixed user `blUser` lets queries filter out rows logged by other tests, and the
			// message "bl <time>" makes each line recognisable in the download.
			jdbc.update("INSERT INTO EQ.T_EL10 (FTIME, FUSER, FIP, FMSG) VALUES (?, ?, ?, ?)", new Object[] { time, "blUser", "127.0.0.1", "bl " + time });
		}
	}

	/**
	 * Takes name/value pairs that form one `inqu_status` row, e.g. ("fuser", "blUser"), and
	 * returns the result block.
	 */
	private static EiBlock query(String user, Object... condition) throws Exception {
		return call(user, "EQRDA8", "query", info("inqu_status", row(condition))).getBlock("result");
	}

	@Test
	public void designerChangeIsLoggedAndFound() throws Exception {
		// Inserting an app through EQRD25 is the designer change expected to write a log row
		// mentioning BlApp.
		call("admin", "EQRD25", "insert", info("result", row("label", "blApp", "name", "BlApp", "sortId", "1")));
		// Run as user1, so reading the log does not need admin; the `fmsg` filter matches the
		// label in the message.
		EiBlock rows = query("user1", "fuser", "admin", "fmsg", "BlApp");
		assertEquals(1, rows.getRowCount());
		// FTIME is stored as 14 digits but returned formatted as "yyyy-MM-dd HH:mm:ss".
		assertTrue(((String) rows.getRow(0).get("ftime")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// A lone single quote in the message filter is refused with -1.
		assertEquals(-1, call("admin", "EQRDA8", "query", info("inqu_status", row("fmsg", "'"))).getStatus());
	}

	@Test
	public void queryRangeEndsWithTheEndDay() throws Exception {
		// 20201101 to 20201130 takes 10 Nov 12:00:00 and 30 Nov 23:59:59 but not 1 Dec 00:00:00,
		// which gives 2 rows.
		EiInfo out = call("admin", "EQRDA8", "query", info("inqu_status", row("fuser", "blUser", "startDate", "20201101", "endDate", "20201130")));
		assertEquals(2, out.getBlock("result").getRowCount());
		// The first row is the latest, so results are newest first.
		assertEquals("2020-11-30 23:59:59", out.getBlock("result").getRow(0).get("ftime"));
		// The end date is echoed back as the 8 digits given, even though the query covers the
		// whole end day.
		assertEquals("20201130", out.getBlock("inqu_status").getRow(0).get("endDate"));
	}

	@Test
	public void downloadGivesTheRangeAsText() throws Exception {
		// The download has no user filter, so it covers every log row in the range.
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("startDate", "20201101");
		request.addParameter("endDate", "20201130");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new LogDownloader().download(new MockPageContext(new MockServletContext(), request, response));
		String text = response.getContentAsString();
		assertTrue(response.getHeader("Content-Disposition").contains("20201101-20201130"));
		// A line is the formatted time, user, IP and message, separated by two spaces each.
		assertTrue(text.contains("2020-11-30 23:59:59  blUser  127.0.0.1  bl 20201130235959"));
		// Lines end with CRLF; the two seeded November 2020 rows give two pieces.
		assertEquals(2, text.split("\r\n").length);
	}

	@Test
	public void clearRemovesTheRangeOnly() throws Exception {
		// Clear takes its range as attributes, not as an `inqu_status` row.
		EiInfo in = attrs("startDate", "20191101", "endDate", "20191130");
		call("admin", "EQRDA9", "clear", in);
		assertEquals(0, query("admin", "fuser", "blUser", "startDate", "20191101", "endDate", "20191130").getRowCount());
		// The 1 December 2019 row survives, so clearing also stops at the end of the end day.
		assertEquals(1, query("admin", "fuser", "blUser", "startDate", "20191201", "endDate", "20191201").getRowCount());
	}
}
