package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The test case of a business rule (c.age >= 18 then level "A"): data trees built from the rule's
 * business models, grid editing of the input, a run in Drools whose output is stored and shown.
 */
public class RuleTestingTest extends AppTestSupport {
	private static RuleFixture rb;
	private static String rule;

	@Before
	public void ruleBase() throws Exception {
		if (rb == null) {
			rb = new RuleFixture("rtt").withSampleRules();
			rule = rb.id.get("rttBiz");
			rb.select();
			// the editor names the variable's class in its id; the test case is checked against it
			EiInfo in = attrs("ruleArtifactId", rule);
			String xml = call("admin", "EQRDB7", "load", in).getString("rule");
			in = info("result", row("description", "", "enabled", "true", "salience", "0", "dateEffective", "", "dateExpires", ""));
			in.set("ruleArtifactId", rule);
			in.set("rulePkgId", rb.id.get("rttrp"));
			in.set("rulePropExist", "true");
			in.set("ruleContent", xml.replace("<LocalVariableToken ", "<LocalVariableToken id=\"rttm.Cust\" "));
			assertTrue(call("admin", "EQRDB7", "update", in).getStatus() != -1);
		}
		rb.select();
	}

	/** The child nodes of a tree node (EQRDD5), as key -> text. */
	private static Map<String, String> children(String key) throws Exception {
		EiInfo in = attrs("node", key);
		Map<String, String> nodes = new HashMap<String, String>();
		for (Object o : call("admin", "EQRDD5", "query", in).getBlock(key).getRows()) {
			nodes.put((String) ((Map) o).get("key"), (String) ((Map) o).get("text"));
		}
		return nodes;
	}

	/** The grid of a node (EQRDD7 query), as label -> row. */
	private static Map<String, Map> grid(String key) throws Exception {
		EiInfo out = grid("query", key, info("result"));
		Map<String, Map> rows = new HashMap<String, Map>();
		for (Object o : out.getBlock("result").getRows()) {
			rows.put((String) ((Map) o).get("label"), (Map) o);
		}
		return rows;
	}

	private static EiInfo grid(String method, String key, EiInfo in) throws Exception {
		in.addBlock("inqu_status").addRow(row("key", key, "ruleArtifactId", rule, "ruleArtifactType", "2"));
		return call("admin", "EQRDD7", method, in);
	}

	/** The key of the single business-model node under a tree root. */
	private static String custNode(String root, String flag) throws Exception {
		Map<String, String> nodes = children("bom#" + root + "#" + flag);
		assertEquals("rttm.Cust", nodes.values().iterator().next());
		return nodes.keySet().iterator().next();
	}

	private static EiInfo openTestCase() throws Exception {
		EiInfo in = attrs("ruleArtifactId", rule);
		return call("admin", "EQRDD5", "initLoad", in);
	}

	@Test
	public void ruleRunsOnEditedTestData() throws Exception {
		EiInfo trees = openTestCase();
		assertTrue(trees.getMsg(), trees.getStatus() != -1);
		String cust = custNode(trees.getString("inputTreeRootUuid"), "0");
		Map age = grid(cust).get("age");
		assertEquals("int", age.get("type"));
		age.put("value", "30");
		assertTrue(grid("update", cust, info("result", age)).getStatus() != -1);

		EiInfo run = grid("test", cust, info("result"));
		assertTrue(run.getMsg(), run.getStatus() != -1);
		Map<String, Map> out = grid(custNode(run.getString("outputTreeRootUuid"), "1"));
		assertEquals("30", out.get("age").get("value"));
		assertEquals("A", out.get("level").get("value"));
		List stored = ((JdbcTemplate) context.getBean("jdbcTemplate")).queryForList(
				"SELECT INPUT, OUTPUT FROM EQ.T_RD_D_RULE_TEST WHERE RULE_ARTIFACT_ID = ?", rule);
		assertEquals(1, stored.size());
		assertTrue(new String((byte[]) ((Map) stored.get(0)).get("OUTPUT"), "UTF-8").contains("<level>A</level>"));

		// opened again, the saved input is kept
		trees = openTestCase();
		assertEquals("30", grid(custNode(trees.getString("inputTreeRootUuid"), "0")).get("age").get("value"));
	}

	/** A customer's address holding a list of streets: two streets side by side are no cycle. */
	@Test
	public void nestedModelsOfOneClassSideBySide() throws Exception {
		String pkg = rb.id.get("bomPkg");
		call("admin", "EQRDA2", "insert", inqu(info("result", row("label", "Addr", "name", "地址"), row("label", "Street", "name", "街道")), "bomPkgId", pkg));
		String addr = lookup("EQRDA2", row("bomPkgId", pkg), "Addr", "bomId");
		String street = lookup("EQRDA2", row("bomPkgId", pkg), "Street", "bomId");
		call("admin", "EQRDA3", "insert", inqu(info("result", row("label", "streets", "name", "街道", "bomPropType", "list:bom:rttm.Street:" + street, "typeDesc", "<街道>列表")), "bomId", addr));
		call("admin", "EQRDA3", "insert", inqu(info("result", row("label", "addr", "name", "地址", "bomPropType", "bom:rttm.Addr:" + addr, "typeDesc", "地址")), "bomId", rb.id.get("Cust")));
		EiInfo trees = openTestCase();
		assertTrue(trees.getMsg(), trees.getStatus() != -1);
	}

	@Test
	public void wrongValueTypeIsRefused() throws Exception {
		String cust = custNode(openTestCase().getString("inputTreeRootUuid"), "0");
		Map age = grid(cust).get("age");
		String before = (String) age.get("value");
		age.put("value", "abc");
		EiInfo out = grid("update", cust, info("result", age));
		assertEquals(-1, out.getStatus());
		assertTrue(out.getMsg().contains("age"));
		assertEquals(before, grid(cust).get("age").get("value"));
	}
}
