/*
 * Integration tests for the rule list service of a package (EQRDB4) and its move and copy service
 * (EQRDE4), all run against one RuleFixture kept in a static field. The fixture is built once and
 * selected again before every test, so rules added by one test stay in its packages for the tests
 * after it. validate sends one artifact id with its type. check sends a result block of artifact
 * ids to the range checker. moveOrCopy always takes rules from package rlrp into rlrq of the same
 * base. labels reads the label column of a query result.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The rule list of a package (EQRDB4) and moving and copying rules (EQRDE4). */
public class RuleListTest extends AppTestSupport {
	/**
	 * Shared by every test of the class; it maps labels such as "rlrp", "base" or a rule's label
	 * to the ids the services created.
	 */
	private static RuleFixture f;

	@Before
	public void fixture() throws Exception {
		// Created only on the first test; later tests reuse the same rule base, packages and
		// rules.
		if (f == null) {
			f = new RuleFixture("rl");
		}
		f.select();
	}

	private static EiInfo validate(String label, String type) throws Exception {
		EiInfo in = attrs("ruleArtifactId", f.id.get(label), "ruleArtifactType", type);
		return call("admin", "EQRDB4", "validate", in);
	}

	private static EiInfo check(String... labels) throws Exception {
		// Starts with an empty result block and adds one row per label, so check("a", "b")
		// compares the ranges of exactly those two rules.
		EiInfo in = info("result");
		for (String label : labels) {
			in.getBlock("result").addRow(row("ruleArtifactId", f.id.get(label)));
		}
		return call("admin", "EQRDB4", "check", in);
	}

	private static EiInfo moveOrCopy(String method, String ids, String label) throws Exception {
		// The destination is given twice, as "baseId###pkgId" and as the bare base id, and the
		// source is always package rlrp.
		EiInfo in = attrs("destRuleBaseIdAndPkgId", f.id.get("base") + "###" + f.id.get("rlrq"), "destRuleBaseId", f.id.get("base"), "srcRulePkgId", f.id.get("rlrp"));
		in.set("srcRuleArtifactIds", ids);
		in.set("label", label);
		// For a copy, the label given here decides the new rule's label: copying with "rlBiz2"
		// yields "copyOfrlBiz2".
		in.set("name", label);
		in.set("rule_artifact_type", "2");
		return call("admin", "EQRDE4", method, in);
	}

	private static java.util.Set<Object> labels(EiInfo out) {
		// A set, so row order does not matter and repeated labels count once.
		java.util.Set<Object> labels = new java.util.HashSet<Object>();
		for (Object o : out.getBlock("result").getRows()) {
			labels.add(((Map) o).get("label"));
		}
		return labels;
	}

	@Test
	public void rulesAreListedEditedValidatedCheckedMovedAndCopied() throws Exception {
		// Package label first, then label and type pairs: two rules of type 0, two of type 2, one
		// of type 4.
		EiInfo out = f.addRules("rlrp", "rlTech", "0", "rlTech2", "0", "rlBiz", "2", "rlBiz2", "2", "rlDt", "4");
		assertTrue(out.getMsg(), out.getStatus() != -1);
		out = call("admin", "EQRDB4", "query", info("inqu_status", row("rulePkgId", f.id.get("rlrp"))));
		assertTrue(labels(out).containsAll(java.util.Arrays.asList("rlTech", "rlTech2", "rlBiz", "rlBiz2", "rlDt")));
		assertEquals(3, out.getBlock("ruleTypeBlock").getRowCount());
		for (Object o : out.getBlock("result").getRows()) {
			assertEquals("true", ((Map) o).get("updateContentFlag"));
		}
		// The whole row is sent back to update with only its name changed.
		Map tech2 = rowWith(out.getBlock("result"), "label", "rlTech2");
		tech2.put("name", "第二条技术规则");
		assertTrue(call("admin", "EQRDB4", "update", info("result", tech2)).getStatus() != -1);

		// Contents are saved before validating and checking, because both services read the stored
		// rule. The ranges 18 to 60 and 60 to 120 meet without overlap or gap, which gives the "no
		// overlap or gap" message.
		f.saveTechnical("rlTech", "age > 100");
		f.saveBusiness("rlBiz", f.ageRule("18", "60", "A"), "false", "a");
		f.saveBusiness("rlBiz2", f.ageRule("60", "120", "B"), "false", "b");
		// validate is called twice, once for the failure message and once for the status.
		assertTrue(validate("rlTech", "0").getMsg(), validate("rlTech", "0").getStatus() != -1);
		assertTrue(validate("rlBiz", "2").getMsg(), validate("rlBiz", "2").getStatus() != -1);
		out = check("rlBiz", "rlBiz2");
		assertEquals("无区间重叠和间距!", out.getMsg());

		// Several ids go in one comma-separated string; rlBiz2 and rlTech2 both leave rlrp.
		out = moveOrCopy("move", f.id.get("rlBiz2") + "," + f.id.get("rlTech2"), null);
		assertEquals(out.getMsg(), 1, out.getStatus());
		out = moveOrCopy("copy", f.id.get("rlBiz"), "rlBiz2");
		assertEquals(out.getMsg(), 1, out.getStatus());
		out = call("admin", "EQRDB4", "query", info("inqu_status", row("rulePkgId", f.id.get("rlrq"))));
		assertTrue(labels(out).containsAll(java.util.Arrays.asList("rlBiz2", "rlTech2", "copyOfrlBiz2")));

		assertTrue(call("admin", "EQRDB4", "delete", info("result", row("ruleArtifactId", f.id.get("rlDt")))).getStatus() != -1);
		out = call("admin", "EQRDB4", "query", info("inqu_status", row("rulePkgId", f.id.get("rlrp"))));
		// Copying left rlBiz in rlrp, the delete removed rlDt and the move took rlBiz2 away.
		assertTrue(labels(out).contains("rlBiz") && !labels(out).contains("rlDt") && !labels(out).contains("rlBiz2"));
	}

	@Test
	public void overlapAndGapAreFound() throws Exception {
		// Age 18 to 60 and 30 to 80 overlap on 30 to 60; 18 to 60 and 90 to 120 leave 60 to 90
		// uncovered.
		f.addRules("rlrp", "rlYoung", "2", "rlMiddle", "2", "rlOld", "2");
		f.saveBusiness("rlYoung", f.ageRule("18", "60", "A"), "false", "");
		f.saveBusiness("rlMiddle", f.ageRule("30", "80", "B"), "false", "");
		f.saveBusiness("rlOld", f.ageRule("90", "120", "C"), "false", "");
		EiInfo out = check("rlYoung", "rlMiddle");
		// Status -1 marks a check that found overlaps or gaps; the message names the ranges in
		// half-open form.
		assertEquals(-1, out.getStatus());
		assertTrue(out.getMsg(), out.getMsg().contains("重叠区间") && out.getMsg().contains("[18, 60)") && out.getMsg().contains("[30, 80)"));
		out = check("rlYoung", "rlOld");
		assertEquals(-1, out.getStatus());
		assertTrue(out.getMsg(), out.getMsg().contains("不连续区间: [60, 90)"));
	}

	/** age < 60 and age > 60 do not overlap; the missing 60 is a gap. */
	@Test
	public void openRangesMeetingAtOneValueLeaveAGap() throws Exception {
		f.addRules("rlrp", "rlYoung", "2", "rlMiddle", "2", "rlOld", "2");
		f.saveBusiness("rlYoung", f.rule(f.ageIs(4, RuleFixture.constant("Integer", "int", "60")), RuleFixture.constant("String", "string", "Y")), "false", "");
		// The condition text built for operator 2 has its "LT" swapped for "GT", giving the age >
		// 60 side.
		f.saveBusiness("rlOld", f.rule(f.ageIs(2, RuleFixture.constant("Integer", "int", "60")).replace("\"LT\"", "\"GT\""), RuleFixture.constant("String", "string", "O")), "false", "");
		EiInfo out = check("rlYoung", "rlOld");
		// Only the single value 60 is uncovered, so the gap is reported as the closed range [60,
		// 60].
		assertTrue(out.getMsg(), !out.getMsg().contains("重叠区间") && out.getMsg().contains("不连续区间: [60, 60]"));
	}

	@Test
	public void brokenClashingOrIncompleteRulesAreRefused() throws Exception {
		f.addRules("rlrp", "rlBroken", "0");
		// The condition names "agee", which Cust does not have, so validation fails.
		f.saveTechnical("rlBroken", "agee > 1");
		assertEquals(-1, validate("rlBroken", "0").getStatus());
		f.addRules("rlrp", "rlOnce", "0");
		// A label already used in the package is refused even with a different type, and so is an
		// empty type.
		assertEquals(-1, f.addRules("rlrp", "rlOnce", "2").getStatus());
		assertEquals(-1, f.addRules("rlrp", "rlNoType", "").getStatus());
		// rlOnce now also exists in rlrq, so moving the rlrp rule of that label into rlrq clashes.
		f.addRules("rlrq", "rlOnce", "0");
		f.refresh("rlrp");
		EiInfo out = moveOrCopy("move", f.id.get("rlOnce"), null);
		assertEquals(-1, out.getStatus());
		// The refusal message names the clashing label.
		assertTrue(out.getMsg(), out.getMsg().contains("rlOnce"));
	}

	/** Two conditions on a long variable merge into one range, as on an int one. */
	@Test
	public void longRangesAreChecked() throws Exception {
		// Adds a long-typed property "amount" to business model Cust and stores its id in the
		// fixture, which amountIs needs.
		call("admin", "EQRDA3", "insert", inqu(info("result", row("label", "amount", "name", "金额", "bomPropType", "long", "typeDesc", "长整数")), "bomId", f.id.get("Cust")));
		f.id.put("amount", lookup("EQRDA3", row("bomId", f.id.get("Cust")), "amount", "bomPropId"));
		f.addRules("rlrp", "rlSmall", "2", "rlLarge", "2");
		// Operators 3 and 4 with 0 and 100 merge into [0, 100); with 50 and 200 into [50, 200), so
		// the two rules overlap.
		f.saveBusiness("rlSmall", f.rule(RuleFixture.and(amountIs(3, "0"), amountIs(4, "100")), RuleFixture.constant("String", "string", "S")), "false", "");
		f.saveBusiness("rlLarge", f.rule(RuleFixture.and(amountIs(3, "50"), amountIs(4, "200")), RuleFixture.constant("String", "string", "L")), "false", "");
		EiInfo out = check("rlSmall", "rlLarge");
		assertTrue(out.getMsg(), out.getMsg().contains("重叠区间") && out.getMsg().contains("[0, 100)") && out.getMsg().contains("[50, 200)"));
	}

	/** amount compared with a long constant: the age condition moved to the amount property. */
	private static String amountIs(int op, String value) {
		// Built from the age condition by plain text replacement of the property id, quoted name,
		// getter and type. It depends on the "amount" id having been stored first.
		return f.ageIs(op, RuleFixture.constant("Long", "long", value)).replace(f.id.get("age"), f.id.get("amount")).replace("\"age\"", "\"amount\"")
				.replace("getAge()", "getAmount()").replace("\"int\"", "\"long\"");
	}
}
