/*
 * Exercises the technical, business and decision-table rule editors by calling their services as
 * admin against one rule base built by RuleFixture, checking both the returned messages and the
 * rows the saves leave in the artifact and history tables. The fixture is static and built once,
 * so all tests share its rules and see each other's saves; every assertion that depends on earlier
 * saves is written relative to the state it reads first. Each test starts by reselecting the
 * fixture's app and rule base as the session's current ones.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The technical rule (EQRDB5), business rule (EQRDB7) and decision table (EQRDD2) editors. */
public class RuleEditorTest extends AppTestSupport {
	/**
	 * Static because JUnit makes a new test instance per method; keeping the fixture here lets
	 * every test reuse the one rule base instead of rebuilding it.
	 */
	private static RuleFixture f;

	@Before
	public void fixture() throws Exception {
		// Built on the first test only; later tests find it set and skip straight to selecting it.
		if (f == null) {
			f = new RuleFixture("re");
			// Label and ruleType pairs for package rerp: "0" gives the technical rule edited
			// through EQRDB5, "2" the business rules (EQRDB7) and "4" the decision tables
			// (EQRDD2).
			f.addRules("rerp", "reTech", "0", "reBiz", "2", "reGold", "2", "reDt", "4", "reDtGrade", "4");
		}
		// Reselected before every test so the editor services resolve the fixture's app and rule
		// base, whatever an earlier test selected.
		f.select();
	}

	@Test
	public void rulesAreLoadedSavedAndTranslated() throws Exception {
		// Built with the same drl helper that saveTechnical uses, so the queried content below
		// must match this string exactly.
		String tech = f.drl("reTech", "age > 100");
		EiInfo in = info("result", row("ruleArtifactId", f.id.get("reTech"), "rulePkgId", f.id.get("rerp"), "name", "reTech"));
		in.set("content", tech);
		assertEquals("技术规则校验成功！", call("admin", "EQRDB5", "validate", in).getMsg());
		assertEquals("技术规则更新成功!", f.saveTechnical("reTech", "age > 100").getMsg());
		assertEquals(tech, call("admin", "EQRDB5", "query", info("inqu_status", row("ruleArtifactId", f.id.get("reTech")))).get("content"));

		// Business rule 18 <= c.age < 60 then c.level = "A".
		String biz = f.ageRule("18", "60", "A");
		EiInfo out = call("admin", "EQRDB7", "query", info("inqu_status", row("ruleArtifactId", f.id.get("reBiz"))));
		// The rule's property row already exists from its insert, so the editor reports "true"
		// before any save.
		assertEquals("true", out.get("rulePropExist"));
		assertEquals("业务规则更新成功!", f.saveBusiness("reBiz", biz, "false", "first").getMsg());
		out = call("admin", "EQRDB7", "load", attrs("ruleArtifactId", f.id.get("reBiz")));
		assertEquals(biz, out.get("rule"));
		// The vocabulary names the model type as prefix + "m" + ".Cust", here "re" giving
		// rem.Cust.
		assertTrue(out.getString("vocabulary").contains("valueType=\"rem.Cust\""));
		out = call("admin", "EQRDB7", "getDrl", attrs("ruleArtifactId", f.id.get("reBiz"), "ruleXml", biz));
		assertTrue(out.getString("drl"), out.getString("drl").contains("c:rem.Cust()") && out.getString("drl").contains("c.setLevel(\"A\")"));
		out = call("admin", "EQRDB7", "getRuleText", attrs("ruleXml", biz));
		assertTrue(out.getString("ruleText"), out.getString("ruleText").contains("的年龄 大于等于 18 并且 c 的年龄 小于 60") && out.getString("ruleText").contains("把 c 的级别设置为 \"A\""));
		assertEquals("校验成功！", call("admin", "EQRDB7", "validate", info("result", row("ruleArtifactId", f.id.get("reBiz"), "rulePkgId", f.id.get("rerp"), "content", biz))).getMsg());
		// Condition compares grade with the enum item gold; the fixture gave that item the
		// constant value "gold", which is what the DRL check below looks for.
		String gold = f.rule(f.gradeIs(f.gold()), RuleFixture.constant("String", "string", "G"));
		f.saveBusiness("reGold", gold, "false", "");
		out = call("admin", "EQRDB7", "getDrl", attrs("ruleArtifactId", f.id.get("reGold"), "ruleXml", gold));
		assertTrue(out.getString("drl"), out.getString("drl").contains("c.getGrade() , \"gold\""));

		// Placeholders low, high and lv are filled per row: (0,18,C), (18,60,B), (60,200,A).
		String template = f.ageBandTemplate();
		String table = RuleFixture.table(3, RuleFixture.column("low", "int", "0", "18", "60"), RuleFixture.column("high", "int", "18", "60", "200"),
				RuleFixture.column("lv", "string", "C", "B", "A"));
		assertEquals("决策表更新成功!", f.saveTable("reDt", template, table).getMsg());
		assertEquals("true", call("admin", "EQRDD2", "query", info("inqu_status", row("ruleArtifactId", f.id.get("reDt")))).get("rulePropExist"));
		out = call("admin", "EQRDD2", "load", attrs("ruleArtifactId", f.id.get("reDt")));
		assertEquals(table, out.get("dt"));
		assertEquals(template, out.get("rule"));
		out = call("admin", "EQRDD2", "getDrl", attrs("ruleArtifactId", f.id.get("reDt"), "ruleXml", template, "dtXml", table));
		// Each table row becomes its own rule named with a _TR_n suffix; row 3 has low = 60, so
		// rule reDt_TR_3 holds c.getAge()>=60.
		assertTrue(out.getString("drl"), out.getString("drl").contains("rule \"reDt_TR_3\"") && out.getString("drl").contains("c.getAge()>=60"));
		out = call("admin", "EQRDD2", "getDTTemplateDrl", attrs("ruleArtifactId", f.id.get("reDt"), "ruleXml", template));
		// Translating the template alone keeps the plain rule name with no row suffix.
		assertTrue(out.getMsg(), out.getString("drl").contains("rule \"reDt\""));
		assertEquals("校验成功！", call("admin", "EQRDD2", "validate", info("result", row("ruleArtifactId", f.id.get("reDt"), "rulePkgId", f.id.get("rerp"),
				"content", template, "dtcontent", table))).getMsg());
		// Column g is typed by the Grade enum domain id and its cells hold the enum item ids of
		// gold and silver, not their values.
		String grades = RuleFixture.table(2, RuleFixture.column("g", f.id.get("Grade"), f.id.get("gold"), f.id.get("silver")), RuleFixture.column("lv", "string", "G", "S"));
		f.saveTable("reDtGrade", f.rule(f.gradeIs(RuleFixture.placeHolder(f.id.get("Grade"), "g")), RuleFixture.placeHolder("string", "lv")), grades);
		// Read from the stored artifact row, so this checks that the save itself translated the
		// table; row 2 (silver) must appear as the constant "silver".
		assertTrue(f.translation("reDtGrade").get("TRANSLATE_RESULT").toString().contains("c.getGrade() , \"silver\""));
	}

	@Test
	public void saveWritesVersionAndTranslation() throws Exception {
		List<Map<String, Object>> before = f.versions("reBiz");
		// Works from whatever version is latest, so it holds in any test order: if the last
		// version is "1.1", major is "1" and the main-version save must add "2.0".
		String major = before.get(before.size() - 1).get("VERSION").toString().split("\\.")[0];
		f.saveBusiness("reBiz", f.ageRule("20", "30", "V"), "true", "main version");
		List<Map<String, Object>> versions = f.versions("reBiz");
		assertEquals(before.size() + 1, versions.size());
		Map<String, Object> last = versions.get(versions.size() - 1);
		assertEquals((Integer.parseInt(major) + 1) + ".0", last.get("VERSION"));
		assertEquals("main version", last.get("VERSION_COMMENT"));
		Map<String, Object> now = f.translation("reBiz");
		// "0" marks a successful translation; a failed one leaves "1", as the broken-rule test
		// asserts.
		assertEquals("0", now.get("TRANSLATE_FLAG"));
		assertTrue(now.get("TRANSLATE_RESULT").toString().contains("c.getAge()>=20"));
		f.saveTechnical("reTech", "age > 1");
		// saveTechnical always sends the version comment "drl", so the newest technical version
		// must carry it.
		assertEquals("drl", f.versions("reTech").get(f.versions("reTech").size() - 1).get("VERSION_COMMENT"));
	}

	@Test
	public void brokenRuleIsReported() throws Exception {
		// Swapping the age property id for an unknown name leaves the condition pointing at a
		// member the model lacks.
		String broken = f.ageRule("18", "60", "A").replace(f.id.get("age"), "noSuchProperty");
		EiInfo out = call("admin", "EQRDB7", "validate", info("result", row("ruleArtifactId", f.id.get("reBiz"), "rulePkgId", f.id.get("rerp"), "content", broken)));
		assertEquals(1, out.getStatus());
		assertTrue(out.getMsg(), out.getMsg().contains("不存在业务对象成员[NAV#noSuchProperty]"));
		// The broken XML is still saved; only the stored translate flag records that translation
		// failed.
		f.saveBusiness("reGold", broken, "false", "broken");
		assertEquals("1", f.translation("reGold").get("TRANSLATE_FLAG"));
		EiInfo in = info("result", row("ruleArtifactId", f.id.get("reTech"), "rulePkgId", f.id.get("rerp"), "name", "reTech"));
		// agee is no field of the model, so the technical validator fails with status -1.
		in.set("content", f.drl("reTech", "agee > 100"));
		assertEquals(-1, call("admin", "EQRDB5", "validate", in).getStatus());
		// An empty table is refused by its own check before the template is considered.
		out = call("admin", "EQRDD2", "validate", info("result", row("ruleArtifactId", f.id.get("reDt"), "rulePkgId", f.id.get("rerp"), "content", "<Rule/>", "dtcontent", "")));
		assertEquals("校验失败,决策表内容为空!", out.getMsg());
	}
}
