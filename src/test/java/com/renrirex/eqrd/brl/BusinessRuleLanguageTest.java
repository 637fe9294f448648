package com.renrirex.eqrd.brl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.eqrd.builder.BomDbClassLoader;
import com.renrirex.eqrd.helper.RuleTestHelper;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.eq.rd.service.RuleFixture;
import com.renrirex.test.AppTestSupport;

import org.drools.runtime.StatefulKnowledgeSession;
import org.junit.Before;
import org.junit.Test;

/**
 * Rules saved through the editors are parsed to DRL that Drools compiles and fires on BOM
 * objects of the program's own class loader, as the rule test (EQRDD7) does.
 */
public class BusinessRuleLanguageTest extends AppTestSupport {
	private static RuleFixture f;
	private static ClassLoader loader;

	@Before
	public void fixture() throws Exception {
		if (f == null) {
			f = new RuleFixture("kq");
			f.addRules("kqrp", "kqGold", "2", "kqDt", "4", "kqDtOver", "4");
		}
		f.select();
	}

	/** A Cust of the app's generated BOM class with the given age and grade. */
	private static Object cust(ClassLoader loader, int age, String grade) throws Exception {
		Object c = loader.loadClass("kqm.Cust").newInstance();
		c.getClass().getMethod("setAge", int.class).invoke(c, age);
		c.getClass().getMethod("setGrade", String.class).invoke(c, grade);
		return c;
	}

	private static Object level(Object c) throws Exception {
		return c.getClass().getMethod("getLevel").invoke(c);
	}

	/** Compiles the saved rule as the rule test does, inserts the facts and fires. */
	private static int fire(String label, String type, Object... facts) {
		StatefulKnowledgeSession session = new RuleTestHelper().getStatefulKnowledgeSession(f.id.get(label), type, loader);
		for (Object fact : facts) {
			session.insert(fact);
		}
		int fired = session.fireAllRules();
		session.dispose();
		return fired;
	}

	private static EiInfo saveTable(String label, String lows, String highs) throws Exception {
		return f.saveTable(label, f.ageBandTemplate(), RuleFixture.table(3, RuleFixture.column("low", "int", lows.split(",")),
				RuleFixture.column("high", "int", highs.split(",")), RuleFixture.column("lv", "string", "C", "B", "A")));
	}

	@Test
	public void businessRuleWithEnumTestFires() throws Exception {
		String xml = f.rule(RuleFixture.and(f.ageIs(3, RuleFixture.constant("Integer", "int", "18")), f.gradeIs(f.gold())), RuleFixture.constant("String", "string", "A"));
		assertEquals("业务规则更新成功!", f.saveBusiness("kqGold", xml, "false", "gold").getMsg());
		loader = BomDbClassLoader.getClassLoader(f.id.get("app"));
		Object goldAdult = cust(loader, 30, "gold"), silverAdult = cust(loader, 30, "silver"), goldChild = cust(loader, 10, "gold");
		assertEquals(1, fire("kqGold", "2", goldAdult, silverAdult, goldChild));
		assertEquals("A", level(goldAdult));
		assertEquals(null, level(silverAdult));
		assertEquals(null, level(goldChild));
	}

	@Test
	public void decisionTableRowsFireEachOnItsFact() throws Exception {
		assertEquals("决策表更新成功!", saveTable("kqDt", "0,18,60", "18,60,200").getMsg());
		loader = BomDbClassLoader.getClassLoader(f.id.get("app"));
		Object child = cust(loader, 10, "gold"), adult = cust(loader, 30, "gold"), senior = cust(loader, 70, "silver");
		assertEquals(3, fire("kqDt", "4", child, adult, senior));
		assertEquals("C", level(child));
		assertEquals("B", level(adult));
		assertEquals("A", level(senior));
	}

	/** A backslash in a business rule's string constant reaches the fact as written. */
	@Test
	public void stringConstantWithBackslashFires() throws Exception {
		String xml = f.rule(f.ageIs(3, RuleFixture.constant("Integer", "int", "18")), RuleFixture.constant("String", "string", "A\\B"));
		assertEquals("业务规则更新成功!", f.saveBusiness("kqGold", xml, "false", "backslash").getMsg());
		loader = BomDbClassLoader.getClassLoader(f.id.get("app"));
		Object adult = cust(loader, 30, "gold");
		assertEquals(1, fire("kqGold", "2", adult));
		assertEquals("A\\B", level(adult));
	}

	/** A number written with a unit character counts the unit: 5十 is fifty. */
	@Test
	public void numberWithUnitCharacterFires() throws Exception {
		String xml = f.rule(f.ageIs(3, RuleFixture.constant("Integer", "int", "5十")), RuleFixture.constant("String", "string", "A"));
		assertEquals("业务规则更新成功!", f.saveBusiness("kqGold", xml, "false", "unit").getMsg());
		loader = BomDbClassLoader.getClassLoader(f.id.get("app"));
		Object thirty = cust(loader, 30, "gold"), sixty = cust(loader, 60, "gold");
		assertEquals(1, fire("kqGold", "2", thirty, sixty));
		assertEquals("A", level(sixty));
	}

	/** A date sum in parentheses is closed after the whole dateAdd call (the editor's rule source). */
	@Test
	public void dateSumInParenthesesIsOneCall() throws Exception {
		String sum = "<ValueToken symbol=\"Expression\" valueType=\"date\" leftParenthesisNumber=\"1\" rightParenthesisNumber=\"1\"><ValueToken symbol=\"Expression\" valueType=\"date\">"
				+ RuleFixture.constant("Date", "date", "2020-01-01") + "</ValueToken><OperatorToken type=\"date\" index=\"1\"/><ValueToken symbol=\"Expression\" valueType=\"int\">"
				+ RuleFixture.constant("Integer", "int", "3") + "</ValueToken></ValueToken>";
		EiInfo out = call("admin", "EQRDB7", "getDrl", attrs("ruleArtifactId", f.id.get("kqGold"), "ruleXml", f.rule(f.ageIs(3, sum), RuleFixture.constant("String", "string", "A"))));
		String drl = out.getString("drl");
		assertTrue(drl, drl.contains("( com.renrirex.iplatrules.commons.brlutils.DateUtil.dateAdd(com.renrirex.iplatrules.commons.brlutils.DateUtil.formatDate(\"2020-01-01\"),(3)) ) "));
	}

	/** A dollar sign in a table's string cell reaches the fact as written. */
	@Test
	public void tableCellWithDollarSignFires() throws Exception {
		assertEquals("决策表更新成功!", f.saveTable("kqDt", f.ageBandTemplate(), RuleFixture.table(1, RuleFixture.column("low", "int", "0"),
				RuleFixture.column("high", "int", "200"), RuleFixture.column("lv", "string", "$A"))).getMsg());
		loader = BomDbClassLoader.getClassLoader(f.id.get("app"));
		Object adult = cust(loader, 30, "gold");
		assertEquals(1, fire("kqDt", "4", adult));
		assertEquals("$A", level(adult));
	}

	/** The interval check (ConditionDataExtractor.preHandle) takes business rules only: a table's overlapping rows are not reached. */
	@Test
	public void intervalCheckTakesBusinessRulesOnly() throws Exception {
		saveTable("kqDtOver", "0,20,60", "30,60,200");
		EiInfo in = info("result", row("ruleArtifactId", f.id.get("kqDtOver")));
		EiInfo out = call("admin", "EQRDB4", "check", in);
		assertTrue(out.getMsg(), out.getMsg().contains("不是业务规则,区间检测只针对业务规则!"));
	}
}
