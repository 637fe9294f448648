package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A rule app made through the designer's services as the screens do: BOM package {prefix}m with the
 * enum domain Grade (gold, silver) and the business model Cust(age int, level string, grade Grade), a
 * view domain, a rule base and the rule packages {prefix}rp and {prefix}rq. Ids are kept by label in
 * {@link #id}. Rule XML builders give business rules over Cust in the editor's form.
 */
public class RuleFixture extends AppTestSupport {
	public final String p;
	public final Map<String, String> id = new HashMap<String, String>();

	public RuleFixture(String prefix) throws Exception {
		p = prefix;
		call("admin", "EQRD25", "insert", info("result", row("label", p + "App", "name", p + "App", "sortId", "1")));
		id.put("app", first(call("admin", "EQRD25", "query", info("inqu_status", row("label", p + "App"))), "appId"));
		select();
		call("admin", "EQRDA1", "insert", info("result", row("label", p + "m", "name", p + "m")));
		String bomPkg = first(call("admin", "EQRDA1", "query", info("inqu_status", row("label", p + "m"))), "bomPkgId");
		call("admin", "EQRDC8", "insert", inqu(info("result", row("label", "Grade", "name", "等级")), "enumdomainPkgId", bomPkg));
		id.put("Grade", first(call("admin", "EQRDC8", "query", info("inqu_status", row("enumdomainPkgId", bomPkg))), "enumdomainId"));
		call("admin", "EQRDC9", "insert", inqu(info("result", row("label", "gold", "name", "金卡", "constantvalue", "gold", "sortId", "1"),
				row("label", "silver", "name", "银卡", "constantvalue", "silver", "sortId", "2")), "enumdomainId", id.get("Grade")));
		keep(call("admin", "EQRDC9", "query", info("inqu_status", row("enumdomainId", id.get("Grade")))), "enumconstantId");
		call("admin", "EQRDA2", "insert", inqu(info("result", row("label", "Cust", "name", "客户")), "bomPkgId", bomPkg));
		id.put("Cust", first(call("admin", "EQRDA2", "query", info("inqu_status", row("bomPkgId", bomPkg))), "bomId"));
		call("admin", "EQRDA3", "insert", inqu(info("result", row("label", "age", "name", "年龄", "bomPropType", "int", "typeDesc", "整数"),
				row("label", "level", "name", "级别", "bomPropType", "string", "typeDesc", "字符串"),
				row("label", "grade", "name", "等级", "bomPropType", "enum:" + p + "m.Grade:" + id.get("Grade"), "typeDesc", "等级")), "bomId", id.get("Cust")));
		keep(call("admin", "EQRDA3", "query", info("inqu_status", row("bomId", id.get("Cust")))), "bomPropId");
		call("admin", "EQRDA4", "insert", info("result", row("label", p + "View", "name", p + "View")));
		String view = first(call("admin", "EQRDA4", "query", info("inqu_status", row("label", p + "View"))), "bomViewDomainId");
		EiInfo refs = new EiInfo();
		refs.set("bomViewDomainId", view);
		refs.set("bomUuid", id.get("Cust") + ",");
		call("admin", "EQRDC4", "save", refs);
		call("admin", "EQRDA7", "insert", info("result", row("label", p + "Base", "name", p + "Base", "sortId", "1", "bomViewDomainId", view)));
		id.put("base", first(call("admin", "EQRDA7", "query", info("inqu_status", row("appId", id.get("app")))), "ruleBaseId"));
		select();
		call("admin", "EQRDB2", "insert", inqu(info("result", row("label", p + "rp", "name", p + "rp", "sortId", "1"),
				row("label", p + "rq", "name", p + "rq", "sortId", "2")), "parentPkgId", "root"));
		keep(call("admin", "EQRDB2", "query", info("inqu_status", row("ruleBaseId", id.get("base")))), "rulePkgId");
	}

	/** Makes this app and rule base the session's current ones. */
	public void select() throws Exception {
		EiInfo in = new EiInfo();
		in.set("ruleAppId", id.get("app"));
		in.set("ruleBaseId", id.containsKey("base") ? id.get("base") : "");
		call("admin", "EQRDA6", "setAppIdAndRuleBaseIdToSession", in);
	}

	/** Adds rules (label, ruleType pairs) to a rule package and keeps their ids. */
	public EiInfo addRules(String pkg, String... labelsAndTypes) throws Exception {
		EiInfo in = inqu(new EiInfo(), "rulePkgId", id.get(pkg));
		in.addBlock("result");
		for (int i = 0; i < labelsAndTypes.length; i += 2) {
			in.getBlock("result").addRow(row("label", labelsAndTypes[i], "name", labelsAndTypes[i], "ruleType", labelsAndTypes[i + 1], "sortId", "" + i));
		}
		EiInfo out = call("admin", "EQRDB4", "insert", in);
		refresh(pkg);
		return out;
	}

	/** Keeps the ids of the rules the package lists now. */
	void refresh(String pkg) throws Exception {
		keep(call("admin", "EQRDB4", "query", info("inqu_status", row("rulePkgId", id.get(pkg)))), "ruleArtifactId");
	}

	/** Saves a technical rule's DRL through its editor. */
	EiInfo saveTechnical(String label, String when) throws Exception {
		EiInfo in = info("result", row("ruleArtifactId", id.get(label), "description", label, "updateMainVersionNum", "false", "versionComment", "drl"));
		in.set("content", drl(label, when));
		return call("admin", "EQRDB5", "update", in);
	}

	String drl(String label, String when) {
		return "rule \"" + label + "\"\nwhen\n  $c : " + p + "m.Cust( " + when + " )\nthen\n  $c.setLevel(\"T\");\nend\n";
	}

	/** Saves a business rule through its editor (the rule's sibling row exists since its insert). */
	public EiInfo saveBusiness(String label, String ruleXml, String mainVersion, String comment) throws Exception {
		EiInfo in = info("result", row("description", label, "updateMainVersionNum", mainVersion, "versionComment", comment, "enabled", "true", "salience", "0"));
		in.set("ruleArtifactId", id.get(label));
		in.set("rulePkgId", id.get(p + "rp"));
		in.set("ruleContent", ruleXml);
		in.set("rulePropExist", "true");
		return call("admin", "EQRDB7", "update", in);
	}

	/** Business rule: if lowAge <= c.age < highAge then c.level = level. */
	String ageRule(String low, String high, String level) {
		return rule(and(ageIs(3, constant("Integer", "int", low)), ageIs(4, constant("Integer", "int", high))), constant("String", "string", level));
	}

	public String ageIs(int op, String value) {
		return compare("age", "getAge()", "int", (op == 3 ? "GE" : "LT"), op, value);
	}

	public String gradeIs(String value) {
		return compare("grade", "getGrade()", id.get("Grade"), "EQ\" data=\"Label.EqualTo", 0, value);
	}

	public String gold() {
		return "<EnumerationToken symbol=\"Enumeration\" did=\"" + p + "m.Grade\" enumDomainUuid=\"" + id.get("Grade") + "\" enumItemUuid=\"" + id.get("gold") + "\" id=\"gold\"/>";
	}

	public static String constant(String symbol, String type, String value) {
		return "<ConstantToken symbol=\"" + symbol + "\" valueType=\"" + type + "\" value=\"" + value + "\" rawValue=\"" + value + "\"/>";
	}

	public static String placeHolder(String type, String name) {
		return "<PlaceHolderToken valueType=\"" + type + "\" id=\"" + name + "\"/>";
	}

	private String var() {
		return "<ValueToken symbol=\"Expression\" valueType=\"" + id.get("Cust") + "\"><VarBindToken symbol=\"VarRef\" varId=\"1\"/></ValueToken>";
	}

	private String compare(String prop, String getter, String type, String opSymbol, int op, String value) {
		return "<ConditionToken symbol=\"Expression\" valueType=\"bool\"><ValueToken symbol=\"Expression\" valueType=\"" + type + "\">" + var()
				+ "<MemberToken symbol=\"Getter\" elementUuid=\"" + id.get(prop) + "\" pid=\"" + prop + "\" instanceType=\"" + id.get("Cust") + "\" id=\"" + getter
				+ "\" labelLines=\"2\" argSeq=\"\"/></ValueToken><JudgeToken symbol=\"" + opSymbol + "\" type=\"" + type + "\" index=\"" + op + "\"/><ValueToken symbol=\"Expression\" valueType=\""
				+ type + "\">" + value + "</ValueToken></ConditionToken>";
	}

	public static String and(String left, String right) {
		return "<ConditionToken symbol=\"Expression\" valueType=\"bool\">" + left + "<LogicalJudgeToken symbol=\"And\" index=\"1\"/>" + right + "</ConditionToken>";
	}

	/** A rule over the variable c : Cust with the given condition, whose action sets c's level. */
	public String rule(String condition, String levelValue) {
		String cust = id.get("Cust");
		return "<Rule modelVersion=\"13\"><RuleToken><PredefinitionToken symbol=\"Prolog\"><VariableSetToken symbol=\"VarSet\">"
				+ "<LocalVariableToken symbol=\"VarBinding\" uuid=\"1\" variableName=\"c\" valueTypeId=\"" + cust + "\"><Token symbol=\"VarName\" rawValue=\"c\"/>"
				+ "<Token symbol=\"Be\"/><Token symbol=\"Expression\"><BomToken symbol=\"Bom\" valueTypeId=\"" + cust + "\" id=\"" + p + "m.Cust\"/></Token>"
				+ "</LocalVariableToken></VariableSetToken></PredefinitionToken><MultiConditionToken symbol=\"LHS\">" + condition + "</MultiConditionToken>"
				+ "<MultiActionToken symbol=\"RHS\"><ActionToken symbol=\"Action\">" + var() + "<InstanceMethodToken symbol=\"Setter\" elementUuid=\"" + id.get("level")
				+ "\" pid=\"level\" instanceType=\"" + cust + "\" id=\"setLevel(string)\" labelLines=\"3,3\" argSeq=\"0\"><ValueToken symbol=\"Expression\" argName=\"arg0\" valueType=\"string\">"
				+ levelValue + "</ValueToken></InstanceMethodToken></ActionToken></MultiActionToken></RuleToken></Rule>";
	}

	/** One row per artifact version, oldest first: version, comment, translate flag and result. */
	java.util.List<Map<String, Object>> versions(String label) {
		return ((JdbcTemplate) context.getBean("jdbcTemplate")).queryForList("SELECT VERSION, VERSION_COMMENT, TRANSLATE_FLAG, "
				+ "UTF8TOSTRING(TRANSLATE_RESULT) TRANSLATE_RESULT FROM EQ.T_RD_D_RULE_ARTIFACT_HISTORY WHERE RULE_ARTIFACT_ID = ? ORDER BY VERSION", id.get(label));
	}

	/** The artifact's current translate flag and result. */
	Map<String, Object> translation(String label) {
		return ((JdbcTemplate) context.getBean("jdbcTemplate")).queryForMap("SELECT TRANSLATE_FLAG, UTF8TOSTRING(TRANSLATE_RESULT) TRANSLATE_RESULT "
				+ "FROM EQ.T_RD_D_RULE_ARTIFACT WHERE RULE_ARTIFACT_ID = ?", id.get(label));
	}

	private void keep(EiInfo out, String idColumn) {
		for (Object o : out.getBlock("result").getRows()) {
			id.put((String) ((Map) o).get("label"), (String) ((Map) o).get(idColumn));
		}
	}

	static String first(EiInfo out, String key) {
		return (String) ((Map) out.getBlock("result").getRows().get(0)).get(key);
	}

	static EiInfo inqu(EiInfo in, String key, String value) {
		in.addBlock("inqu_status").addRow(row(key, value));
		return in;
	}
}
