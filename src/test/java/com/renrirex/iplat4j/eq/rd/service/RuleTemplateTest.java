/*
 * Tests for rule templates and groups (EQRDD8), the template path (EQRDD9) and the description
 * panel (EQRDE1), in the app of a RuleFixture built once and selected before each test. insert
 * sends one or more template rows and adds a parent only when given; without one the template
 * lands under "root". template looks a template up by label and returns null when none matches,
 * which lets deletions be checked. The second test also adds a rule that names a group, to show
 * the group being refused for deletion while in use.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Rule templates and groups of the current rule app: tree, path, description panel. */
public class RuleTemplateTest extends AppTestSupport {
	/**
	 * Shared by both tests and created on the first one.
	 */
	private static RuleFixture rb;

	@Before
	public void ruleBase() throws Exception {
		if (rb == null) {
			rb = new RuleFixture("rtp");
		}
		rb.select();
	}

	private static EiInfo insert(String parent, Map<String, Object>... rows) throws Exception {
		EiInfo in = info("result", rows);
		if (parent != null) {
			// Without a parent no inqu_status block is sent at all.
			in.addBlock("inqu_status").addRow(row("parentTempId", parent));
		}
		return call("admin", "EQRDD8", "insert", in);
	}

	private static Map template(String label) throws Exception {
		EiInfo out = call("admin", "EQRDD8", "query", info("inqu_status", row("label", label)));
		return out.getBlock("result").getRowCount() == 0 ? null : out.getBlock("result").getRow(0);
	}

	@Test
	public void templateTreePathAndDescription() throws Exception {
		// initLoad reports the app of the selected fixture.
		assertEquals(rb.id.get("app"), call("admin", "EQRDD8", "initLoad", null).getString("ruleAppId"));
		assertTrue(insert(null, row("label", "rtpGroup", "name", "审批组", "description", "line one\nline two, a description longer than forty characters"),
				row("label", "rtpSum", "name", "求和组", "invokeModel", "3")).getStatus() != -1);
		Map group = template("rtpGroup");
		assertEquals("root", group.get("parentTempId"));
		// invokeModel defaults to "1" when not given, while rtpSum keeps its "3".
		assertEquals("1", group.get("invokeModel"));
		// In the list, the newline is dropped and the text cut to 40 characters plus "...": "line
		// one" (8) and "line two, a description longer t" (32).
		assertEquals("line oneline two, a description longer t...", group.get("description"));
		assertEquals("3", template("rtpSum").get("invokeModel"));
		String groupId = (String) group.get("ruleTemplateId");
		assertTrue(insert(groupId, row("label", "rtpChild", "name", "子模板")).getStatus() != -1);
		String childId = (String) template("rtpChild").get("ruleTemplateId");

		EiInfo path = attrs("ruleTemplateId", childId);
		// The path lists the template first and then its parent, separated by ":".
		assertEquals(childId + ":" + groupId, call("admin", "EQRDD9", "queryRuleTemplatePath", path).getString("ruleTemplatePath"));

		// The description panel stores the full text, unlike the shortened list column.
		assertTrue(call("admin", "EQRDE1", "update", info("result", row("ruleTemplateId", groupId, "description", "new text"))).getStatus() != -1);
		assertEquals("new text", call("admin", "EQRDE1", "query", info("inqu_status", row("ruleTemplateId", groupId))).getBlock("result").getRow(0).get("description"));

		Map sum = template("rtpSum");
		sum.put("name", "多次求和");
		assertTrue(call("admin", "EQRDD8", "update", info("result", sum)).getStatus() != -1);
		assertEquals("多次求和", template("rtpSum").get("name"));
		// Delete rows carry the name as well as the id.
		assertTrue(call("admin", "EQRDD8", "delete", info("result", row("ruleTemplateId", childId, "name", "子模板"))).getStatus() != -1);
		assertEquals(null, template("rtpChild"));
	}

	@Test
	public void duplicatesAndUsedTemplatesAreRefused() throws Exception {
		insert(null, row("label", "rtpUsed", "name", "已用组"), row("label", "rtpParent", "name", "父模板"));
		// A duplicate label and an empty label are both refused.
		assertEquals(-1, insert(null, row("label", "rtpUsed", "name", "另一个")).getStatus());
		assertEquals(-1, insert(null, row("label", "", "name", "无标签")).getStatus());
		String used = (String) template("rtpUsed").get("ruleTemplateId");
		String parent = (String) template("rtpParent").get("ruleTemplateId");
		insert(parent, row("label", "rtpKid", "name", "子"));
		// a rule of the group: the history viewers show the group's name
		call("admin", "EQRDB4", "insert", inqu(info("result", row("label", "rtpGrouped", "name", "rtpGrouped", "ruleType", "2", "sortId", "9",
				"ruleGroupId", used)), "rulePkgId", rb.id.get("rtprp")));
		// The rule of type 2 names rtpUsed as its group, so rtpUsed is now in use. The history
		// query of version 1.0 shows the group's name in the ruleGroupId column.
		String rule = first(call("admin", "EQRDB4", "query", info("inqu_status", row("rulePkgId", rb.id.get("rtprp"), "label", "rtpGrouped"))), "ruleArtifactId");
		assertEquals("已用组", call("admin", "EQRDB3", "query", info("inqu_status", row("ruleArtifactId", rule, "version", "1.0"))).getBlock("result").getRow(0).get("ruleGroupId"));

		EiInfo out = call("admin", "EQRDD8", "delete", info("result", row("ruleTemplateId", used, "name", "已用组")));
		// A group used by a rule cannot be deleted, nor can a template with child templates.
		assertTrue(out.getMsg().contains("模板已经被规则使用"));
		out = call("admin", "EQRDD8", "delete", info("result", row("ruleTemplateId", parent, "name", "父模板")));
		assertTrue(out.getMsg().contains("模板下面存在子模板"));
		assertTrue(template("rtpUsed") != null && template("rtpParent") != null);
	}
}
