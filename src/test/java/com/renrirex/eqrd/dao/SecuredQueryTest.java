/*
 * Inserts three rule applications once through service EQRD25 as admin, then reads them back
 * through the same service's query with paging and counting. The query helper filters on the label
 * secApp and asks for a page given by offset and limit, with isCount set. It fails the test
 * whenever the answer has status -1. The paging test checks that a page of two rows still reports
 * the total number of matches.
 */
package com.renrirex.eqrd.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;

/** The designer's data path: rule applications written and read through the secured query chain. */
public class SecuredQueryTest extends AppTestSupport {
	@BeforeClass
	public static void insertApps() throws Exception {
		EiInfo out = call("admin", "EQRD25", "insert", info("result",
				row("label", "secApp1", "name", "SecApp1", "sortId", "1"),
				row("label", "secApp2", "name", "SecApp2", "sortId", "2"),
				row("label", "secApp3", "name", "SecApp3", "sortId", "3")));
		assertTrue(out.getMsg(), out.getStatus() != -1);
	}

	private static EiBlock query(String user, int offset, int limit) throws Exception {
		EiInfo in = info("inqu_status", row("label", "secApp"));
		in.addBlock("result");
		in.getBlock("result").set("offset", String.valueOf(offset));
		in.getBlock("result").set("limit", String.valueOf(limit));
		in.getBlock("result").set("isCount", "true");
		EiInfo out = call(user, "EQRD25", "query", in);
		assertTrue(out.getMsg(), out.getStatus() != -1);
		return out.getBlock("result");
	}

	@Test
	public void queryIsPagedAndCounted() throws Exception {
		// Offset 1 with limit 2 over the three inserted apps leaves two rows on the page, while
		// count still reports all three matches.
		EiBlock page = query("admin", 1, 2);
		assertEquals(2, page.getRowCount());
		assertEquals("3", String.valueOf(page.get("count")));
	}
}
