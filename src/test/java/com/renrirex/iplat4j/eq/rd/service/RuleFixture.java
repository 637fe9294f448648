package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.resource.Resources;
import com.renrirex.test.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The one designer rule base of the tests, made through the designer's services as admin, as the screens
 * do: rule app {prefix}App, BOM package {prefix}m with the enum domain Grade (gold, silver) and the
 * business model Cust(age int, level string, grade Grade), view domain {prefix}View, rule base
 * {prefix}Base and the rule packages {prefix}rp and {prefix}rq; {@link #withSampleRules()} adds one rule
 * of each kind and a main rule flow. Ids are kept by label in {@link #id} (also app, bomPkg, view, base).
 * Rule XML builders give business rules over Cust in the editor's form.
 */
public class RuleFixture extends AppTestSupport {
	public final String p;
	public final Map<String, String> id = new HashMap<String, String>();

	public RuleFixture(String prefix) throws Exception {
		p = prefix;
		id.put("app", newApp(p + "App"));
		select();
		call("admin", "EQRDA1", "insert", info("result", row("label", p + "m", "name", p + "m")));
		String bomPkg = lookup("EQRDA1", row("label", p + "m"), p + "m", "bomPkgId");
		id.put("bomPkg", bomPkg);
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
		String view = lookup("EQRDA4", row("label", p + "View"), p + "View", "bomViewDomainId");
		id.put("view", view);
		call("admin", "EQRDC4", "save", attrs("bomViewDomainId", view, "bomUuid", id.get("Cust") + ","));
		call("admin", "EQRDA7", "insert", info("result", row("label", p + "Base", "name", p + "Base", "sortId", "1", "bomViewDomainId", view)));
		id.put("base", first(call("admin", "EQRDA7", "query", info("inqu_status", row("appId", id.get("app")))), "ruleBaseId"));
		select();
		call("admin", "EQRDB2", "insert", inqu(info("result", row("label", p + "rp", "name", p + "rp", "sortId", "1"),
				row("label", p + "rq", "name", p + "rq", "sortId", "2")), "parentPkgId", "root"));
		keep(call("admin", "EQRDB2", "query", info("inqu_status", row("ruleBaseId", id.get("base")))), "rulePkgId");
	}

	/** Makes this app and rule base the session's current ones. */
	public void select() throws Exception {
		useApp(id.get("app"), id.containsKey("base") ? id.get("base") : "", "admin");
	}

	/**
	 * Adds to {prefix}rp the technical rule {prefix}Tech (age &gt; 100), the business rule {prefix}Biz
	 * (age &gt;= 18 then level "A"), the decision table {prefix}Dt (rows 30 "B" and 60 "C") and the main
	 * rule flow {prefix}Main (start, the package's rule-flow group, end) uploaded as an .rf file.
	 */
	public RuleFixture withSampleRules() throws Exception {
		addRules(p + "rp", p + "Tech", "0", p + "Biz", "2", p + "Dt", "4");
		saveTechnical(p + "Tech", "age > 100");
		saveBusiness(p + "Biz", rule(ageIs(3, constant("Integer", "int", "18")), constant("String", "string", "A")), "false", "");
		saveTable(p + "Dt", rule(ageIs(3, placeHolder("int", "minAge")), placeHolder("string", "lv")),
				table(2, column("minAge", "int", "30", "60"), column("lv", "string", "B", "C")));
		String pkg = p + "rp";
		call("admin", "EQRDB8", "insert", inqu(info("result", row("label", p + "Main", "name", p + "Main", "isMainFlow", "1", "sortId", "1")), "rulePkgId", id.get(pkg)));
		id.put("flow", first(call("admin", "EQRDB8", "query", info("inqu_status", row("rulePkgId", id.get(pkg)))), "ruleArtifactId"));
		String rf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<process xmlns=\"http://drools.org/drools-5.0/process\" type=\"RuleFlow\" name=\"" + p
				+ "Main\" id=\"" + pkg + "." + p + "Main\" package-name=\"" + pkg + "\">\n<header/>\n<nodes>\n<start id=\"1\" name=\"Start\"/>\n"
				+ "<ruleSet id=\"2\" name=\"" + pkg + "\" ruleFlowGroup=\"" + pkg + "\"/>\n<end id=\"3\" name=\"End\"/>\n</nodes>\n<connections>\n"
				+ "<connection from=\"1\" to=\"2\"/>\n<connection from=\"2\" to=\"3\"/>\n</connections>\n</process>\n";
		File dir = new File(Resources.getValue("message", "updownload.uploadfilekeepeddir"));
		dir.mkdirs();
		java.nio.file.Files.write(new File(dir, p + "Main.rf").toPath(), rf.getBytes("UTF-8"));
		call("admin", "EQRDD4", "uploadRuleFlow", attrs("ruleArtifactId", id.get("flow"), "fileName", p + "Main.rf"));
		return this;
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
	public void refresh(String pkg) throws Exception {
		keep(call("admin", "EQRDB4", "query", info("inqu_status", row("rulePkgId", id.get(pkg)))), "ruleArtifactId");
	}

	/** Saves a technical rule's DRL through its editor. */
	public EiInfo saveTechnical(String label, String when) throws Exception {
		EiInfo in = info("result", row("ruleArtifactId", id.get(label), "description", label, "updateMainVersionNum", "false", "versionComment", "drl"));
		in.set("content", drl(label, when));
		return call("admin", "EQRDB5", "update", in);
	}

	public String drl(String label, String when) {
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

	/** Saves a decision table (template rule XML and table XML) through its editor. */
	public EiInfo saveTable(String label, String ruleXml, String dtXml) throws Exception {
		EiInfo in = info("result", row("description", label, "updateMainVersionNum", "false", "versionComment", "dt", "enabled", "true", "salience", "0"));
		in.set("ruleArtifactId", id.get(label));
		in.set("ruleContent", ruleXml);
		in.set("dtContent", dtXml);
		in.set("rulePropExist", "true");
		return call("admin", "EQRDD2", "update", in);
	}

	/** Decision table XML of the given number of rows and columns. */
	public static String table(int rows, String... columns) {
		StringBuilder sb = new StringBuilder("<DecisionTable><DataGrid rowNum=\"" + rows + "\">");
		for (String c : columns) {
			sb.append(c);
		}
		return sb.append("</DataGrid></DecisionTable>").toString();
	}

	/** A decision table column: its placeholder name, value type and one value per row. */
	public static String column(String name, String type, String... values) {
		StringBuilder sb = new StringBuilder("<DecisionVariable name=\"" + name + "\" valueType=\"" + type + "\">");
		for (String v : values) {
			sb.append("<TR value=\"").append(v).append("\"/>");
		}
		return sb.append("</DecisionVariable>").toString();
	}

	/** Decision table template: if low <= c.age < high then c.level = lv. */
	public String ageBandTemplate() {
		return rule(and(ageIs(3, placeHolder("int", "low")), ageIs(4, placeHolder("int", "high"))), placeHolder("string", "lv"));
	}

	/**
	 * Business rule as the editor lays it out line by line (the rule text keeps those lines): if
	 * c.age &gt;= minAge then c.level = level.
	 */
	public String adultRule(int minAge, String level) {
		String bom = id.get("Cust");
		String var = "<ValueToken symbol=\"Expression\" valueType=\"" + bom + "\"><VarBindToken symbol=\"VarRef\" varId=\"1\" line=\"2\"/></ValueToken>";
		return "<Rule modelVersion=\"13\"><RuleToken>"
				+ "<PredefinitionToken symbol=\"Prolog\"><VariableSetToken symbol=\"VarSet\"><LocalVariableToken symbol=\"VarBinding\" uuid=\"1\" variableName=\"c\" valueTypeId=\"" + bom + "\">"
				+ "<Token symbol=\"VarName\" rawValue=\"c\" line=\"1\"/><Token symbol=\"Be\" line=\"1\"/><ValueToken symbol=\"Expression\" valueType=\"" + bom
				+ "\"><BomToken symbol=\"Bom\" valueTypeId=\"" + bom + "\" id=\"" + p + "m.Cust\" line=\"1\"/></ValueToken></LocalVariableToken></VariableSetToken></PredefinitionToken>"
				+ "<MultiConditionToken symbol=\"LHS\"><ConditionToken symbol=\"Expression\" valueType=\"bool\"><ValueToken symbol=\"Expression\" valueType=\"int\">" + var
				+ "<MemberToken symbol=\"Getter\" elementUuid=\"" + id.get("age") + "\" instanceType=\"" + bom + "\" pid=\"age\" id=\"getAge()\" labelLines=\"2\" argSeq=\"\"/></ValueToken>"
				+ "<JudgeToken symbol=\"GE\" type=\"int\" index=\"3\" line=\"2\"/><ValueToken symbol=\"Expression\" valueType=\"int\"><ConstantToken symbol=\"Integer\" valueType=\"int\" value=\""
				+ minAge + "\" rawValue=\"" + minAge + "\" line=\"2\"/></ValueToken></ConditionToken></MultiConditionToken>"
				+ "<MultiActionToken symbol=\"RHS\"><ActionToken symbol=\"Action\">" + var.replace("line=\"2\"", "line=\"3\"")
				+ "<InstanceMethodToken symbol=\"Setter\" elementUuid=\"" + id.get("level") + "\" instanceType=\"" + bom + "\" pid=\"level\" id=\"setLevel(string)\" labelLines=\"3,3\" argSeq=\"0\">"
				+ "<ValueToken symbol=\"Expression\" argName=\"arg0\" valueType=\"string\"><ConstantToken symbol=\"String\" valueType=\"string\" value=\"" + level + "\" rawValue=\""
				+ level + "\" line=\"3\"/></ValueToken></InstanceMethodToken></ActionToken></MultiActionToken></RuleToken></Rule>";
	}

	/** Business rule: if lowAge <= c.age < highAge then c.level = level. */
	public String ageRule(String low, String high, String level) {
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
	public java.util.List<Map<String, Object>> versions(String label) {
		return ((JdbcTemplate) context.getBean("jdbcTemplate")).queryForList("SELECT VERSION, VERSION_COMMENT, TRANSLATE_FLAG, "
				+ "UTF8TOSTRING(TRANSLATE_RESULT) TRANSLATE_RESULT FROM EQ.T_RD_D_RULE_ARTIFACT_HISTORY WHERE RULE_ARTIFACT_ID = ? ORDER BY VERSION", id.get(label));
	}

	/** The artifact's current translate flag and result. */
	public Map<String, Object> translation(String label) {
		return ((JdbcTemplate) context.getBean("jdbcTemplate")).queryForMap("SELECT TRANSLATE_FLAG, UTF8TOSTRING(TRANSLATE_RESULT) TRANSLATE_RESULT "
				+ "FROM EQ.T_RD_D_RULE_ARTIFACT WHERE RULE_ARTIFACT_ID = ?", id.get(label));
	}

	private void keep(EiInfo out, String idColumn) {
		for (Object o : out.getBlock("result").getRows()) {
			id.put((String) ((Map) o).get("label"), (String) ((Map) o).get(idColumn));
		}
	}

	/** The stored jar of a publish package. */
	public static byte[] pubPkgContent(String pubPkgId) {
		return ((JdbcTemplate) context.getBean("jdbcTemplate")).queryForObject(
				"SELECT CONTENT FROM EQ.T_RD_D_RULE_BASE_PUB_PKG WHERE PUB_PKG_ID = ?", byte[].class, pubPkgId);
	}

	/** The entries of a jar, by name. */
	public static Map<String, byte[]> unjar(byte[] jar) throws Exception {
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar));
		byte[] buf = new byte[4096];
		for (JarEntry e; (e = in.getNextJarEntry()) != null;) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			entries.put(e.getName(), out.toByteArray());
		}
		return entries;
	}
}
