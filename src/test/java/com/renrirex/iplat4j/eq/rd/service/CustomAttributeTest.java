/*
 * Checks custom attributes of a rule, where every accepted change makes a new rule version and
 * refused changes make none. A rule base with sample rules is built once in a static fixture, and
 * each test picks one rule by name into the `rule` field before calling any helper. `change`
 * writes through EQRDB701, `attributes` reads the current attributes, `versions` lists versions
 * from EQRDB1 and `history` reads the attributes kept for one version from EQRDB301. Each test
 * uses its own rule, so their version counts do not mix.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Custom attributes of a rule; every change makes a rule version that keeps the attributes of that moment. */
public class CustomAttributeTest extends AppTestSupport {
	/**
	 * Static, so the rule base is built on the first test only.
	 */
	private static RuleFixture rb;
	/**
	 * Helpers read this field, so a test must set it before its first helper call.
	 */
	private String rule;

	@Before
	public void ruleBase() throws Exception {
		if (rb == null) {
			rb = new RuleFixture("cat").withSampleRules();
		}
		rb.select();
	}

	/** EQRDB701 insert/update/delete: the rule row in "result", the attribute rows in "customAttrResult". */
	private EiInfo change(String method, String comment, Map<String, Object>... attrs) throws Exception {
		// With `updateMainVersionNum` "false" each change raises the minor number, e.g. 1.2 to
		// 1.3, and `versionComment` becomes that version's comment.
		EiInfo in = info("result", row("ruleArtifactId", rule, "updateMainVersionNum", "false", "versionComment", comment));
		EiBlock block = in.addBlock("customAttrResult");
		// Rows go in the order given; no rows gives an empty block.
		for (Map<String, Object> a : attrs) {
			block.addRow(a);
		}
		return call("admin", "EQRDB701", method, in);
	}

	private List<Map> attributes() throws Exception {
		return call("admin", "EQRDB701", "query", info("inqu_status", row("ruleArtifactId", rule))).getBlock("customAttrResult").getRows();
	}

	/** The versions of the rule, newest first, with their comments (EQRDB1). */
	private List<String> versions() throws Exception {
		List<String> v = new ArrayList<String>();
		for (Object o : call("admin", "EQRDB1", "query", info("inqu_status", row("ruleArtifactId", rule))).getBlock("result").getRows()) {
			// Builds one entry per version, e.g. "1.4 dropped".
			v.add(((Map) o).get("version") + " " + ((Map) o).get("versionComment"));
		}
		return v;
	}

	private String history(String version) throws Exception {
		EiInfo out = call("admin", "EQRDB301", "query", info("inqu_status", row("ruleArtifactId", rule, "version", version)));
		StringBuilder s = new StringBuilder();
		for (Object o : out.getBlock("result").getRows()) {
			// Builds "label=name" pairs separated by spaces; `trim` drops the last space, so a
			// version without attributes gives "".
			s.append(((Map) o).get("customAttrLabel")).append('=').append(((Map) o).get("customAttrName")).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void attributeChangesAreVersioned() throws Exception {
		rule = rb.id.get("catTech");
		EiInfo out = change("insert", "attrs", row("customAttrLabel", "owner", "customAttrName", "负责人"), row("customAttrLabel", "dept", "customAttrName", "部门"));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		List<Map> attrs = attributes();
		assertEquals(2, attrs.size());
		// The query returns dept before owner, the reverse of the insert order.
		Map dept = attrs.get(0);
		Map owner = attrs.get(1);
		assertEquals("dept", dept.get("customAttrLabel"));

		// Reuses the queried row so its key columns go back with the update.
		dept.put("customAttrName", "业务部门");
		assertTrue(change("update", "renamed", dept).getStatus() != -1);
		assertTrue(change("delete", "dropped", owner).getStatus() != -1);
		attrs = attributes();
		assertEquals(1, attrs.size());
		assertEquals("业务部门", attrs.get(0).get("customAttrName"));

		// Each of the three accepted changes made one version, on top of 1.1, which had no
		// attributes.
		List<String> v = versions();
		assertEquals("1.4 dropped", v.get(0));
		assertEquals("1.3 renamed", v.get(1));
		assertEquals("1.2 attrs", v.get(2));
		// Each version keeps the attributes as they stood after its change: renamed in 1.3, owner
		// gone in 1.4.
		assertEquals("dept=部门 owner=负责人", history("1.2"));
		assertEquals("dept=业务部门 owner=负责人", history("1.3"));
		assertEquals("dept=业务部门", history("1.4"));
		assertEquals("", history("1.1"));
	}

	@Test
	public void duplicateOrEmptyAttributesAreRefused() throws Exception {
		rule = rb.id.get("catDt");
		change("insert", "base", row("customAttrLabel", "region", "customAttrName", "地区"), row("customAttrLabel", "risk", "customAttrName", "风险"));
		// Taken after the valid insert, so it counts only what the refusals below could add.
		int versionCount = versions().size();
		// Refused: a label already used, a name already used, an empty label and two new rows
		// sharing one name.
		assertEquals(-1, change("insert", "x", row("customAttrLabel", "region", "customAttrName", "其他")).getStatus());
		assertEquals(-1, change("insert", "x", row("customAttrLabel", "other", "customAttrName", "风险")).getStatus());
		assertEquals(-1, change("insert", "x", row("customAttrLabel", "", "customAttrName", "空")).getStatus());
		assertEquals(-1, change("insert", "x", row("customAttrLabel", "a1", "customAttrName", "同名"), row("customAttrLabel", "a2", "customAttrName", "同名")).getStatus());
		// Stays null if the rule lacks a risk attribute, and the put below then throws a
		// NullPointerException.
		Map risk = null;
		for (Map a : attributes()) {
			if ("risk".equals(a.get("customAttrLabel"))) {
				risk = a;
			}
		}
		// Renaming risk's label to region clashes with the existing region attribute.
		risk.put("customAttrLabel", "region");
		assertEquals(-1, change("update", "x", risk).getStatus());
		// nothing written: same attributes, no new version
		assertEquals(versionCount, versions().size());
		// Exactly one region means neither the refused insert nor the refused update wrote a row.
		int regions = 0;
		for (Map a : attributes()) {
			regions += "region".equals(a.get("customAttrLabel")) ? 1 : 0;
		}
		assertEquals(1, regions);
	}
}
