package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.resource.Resources;
import com.renrirex.test.AppTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Makes a complete rule base through the designer's services, as the screens do: rule app, BOM package,
 * business model Cust(age int, level string), view domain, rule base, rule package, a technical rule, a
 * business rule, a decision table and a main rule flow. All labels start with the given prefix, and the
 * new app and rule base are left as the session's current ones.
 */
class RuleBaseFixture extends AppTestSupport {
	final String user;
	final String prefix;
	final Map<String, String> id = new HashMap<String, String>();

	RuleBaseFixture(String user, String prefix) throws Exception {
		this.user = user;
		this.prefix = prefix;
		call("EQRD25", "insert", info("result", row("label", prefix + "App", "name", prefix + "App", "sortId", "1")));
		id.put("app", first(call("EQRD25", "query", info("inqu_status", row("label", prefix + "App"))), "appId"));
		select(id.get("app"), "");
		String bomPkg = prefix + "m";
		call("EQRDA1", "insert", info("result", row("label", bomPkg, "name", bomPkg)));
		id.put("bomPkg", first(call("EQRDA1", "query", info("inqu_status", row("label", bomPkg))), "bomPkgId"));
		call("EQRDA2", "insert", inqu(info("result", row("label", "Cust", "name", "客户")), "bomPkgId", id.get("bomPkg")));
		id.put("bom", first(call("EQRDA2", "query", info("inqu_status", row("bomPkgId", id.get("bomPkg")))), "bomId"));
		call("EQRDA3", "insert", inqu(info("result", row("label", "age", "name", "年龄", "bomPropType", "int", "typeDesc", "整数"),
				row("label", "level", "name", "级别", "bomPropType", "string", "typeDesc", "字符串")), "bomId", id.get("bom")));
		EiInfo props = call("EQRDA3", "query", info("inqu_status", row("bomId", id.get("bom"))));
		for (Object o : props.getBlock("result").getRows()) {
			id.put(((Map) o).get("label") + "", (String) ((Map) o).get("bomPropId"));
		}
		call("EQRDA4", "insert", info("result", row("label", prefix + "View", "name", prefix + "View")));
		id.put("view", first(call("EQRDA4", "query", info("inqu_status", row("label", prefix + "View"))), "bomViewDomainId"));
		EiInfo refs = new EiInfo();
		refs.set("bomViewDomainId", id.get("view"));
		refs.set("bomUuid", id.get("bom") + ",");
		call("EQRDC4", "save", refs);
		call("EQRDA7", "insert", info("result", row("label", prefix + "Base", "name", prefix + "Base", "sortId", "1", "bomViewDomainId", id.get("view"))));
		id.put("base", (String) call("EQRDC1", "initLoad", null).get("ruleBaseId"));
		call("EQRDB2", "insert", inqu(info("result", row("label", prefix + "rp", "name", prefix + "rp", "sortId", "1")), "parentPkgId", "root"));
		id.put("rulePkg", first(call("EQRDB2", "query", info("inqu_status", row("ruleBaseId", id.get("base")))), "rulePkgId"));
		call("EQRDB4", "insert", inqu(info("result", row("label", prefix + "Tech", "name", prefix + "Tech", "ruleType", "0", "sortId", "1"),
				row("label", prefix + "Biz", "name", prefix + "Biz", "ruleType", "2", "sortId", "2"),
				row("label", prefix + "Dt", "name", prefix + "Dt", "ruleType", "4", "sortId", "3")), "rulePkgId", id.get("rulePkg")));
		List rules = call("EQRDB4", "query", info("inqu_status", row("rulePkgId", id.get("rulePkg")))).getBlock("result").getRows();
		for (Object o : rules) {
			id.put(((Map) o).get("label") + "", (String) ((Map) o).get("ruleArtifactId"));
		}
		saveTechnicalRule("$c : " + prefix + "m.Cust( age > 100 )");
		saveBusinessRule();
		saveDecisionTable();
		saveMainFlow();
	}

	/** The technical rule's DRL with the given pattern; a pattern that does not compile breaks the rule base. */
	EiInfo saveTechnicalRule(String pattern) throws Exception {
		EiInfo in = info("result", row("ruleArtifactId", id.get(prefix + "Tech"), "rulePkgId", id.get("rulePkg"), "name", prefix + "Tech"));
		in.set("content", "rule \"" + prefix + "Tech\"\nwhen\n  " + pattern + "\nthen\n  $c.setLevel(\"old\");\nend\n");
		return call("EQRDB5", "update", in);
	}

	/** Business rule: c.age >= 18 then c.level = "A" (rule XML over the vocabulary ids). */
	private String businessRuleXml(String ageValue, String levelValue) {
		String bom = id.get("bom");
		String var = "<ValueToken valueType=\"" + bom + "\"><VarBindToken varId=\"1\"/></ValueToken>";
		return "<Rule><RuleToken><PredefinitionToken><VariableSetToken><LocalVariableToken uuid=\"1\" variableName=\"c\" valueTypeId=\"" + bom
				+ "\"/></VariableSetToken></PredefinitionToken><MultiConditionToken><ConditionToken valueType=\"bool\"><ValueToken valueType=\"int\">" + var
				+ "<MemberToken elementUuid=\"" + id.get("age") + "\" instanceType=\"" + bom + "\" id=\"getAge()\"/></ValueToken>"
				+ "<JudgeToken type=\"int\" index=\"3\"/><ValueToken valueType=\"int\">" + ageValue + "</ValueToken></ConditionToken></MultiConditionToken>"
				+ "<MultiActionToken><ActionToken>" + var + "<InstanceMethodToken elementUuid=\"" + id.get("level") + "\" instanceType=\"" + bom
				+ "\" id=\"setLevel(string)\"><ValueToken argName=\"arg0\" valueType=\"string\">" + levelValue
				+ "</ValueToken></InstanceMethodToken></ActionToken></MultiActionToken></RuleToken></Rule>";
	}

	private void saveBusinessRule() throws Exception {
		EiInfo in = info("result", siblingProps(prefix + "Biz"));
		in.set("ruleArtifactId", id.get(prefix + "Biz"));
		in.set("rulePkgId", id.get("rulePkg"));
		in.set("rulePropExist", "true");
		in.set("ruleContent", businessRuleXml("<ConstantToken valueType=\"int\" value=\"18\"/>", "<ConstantToken valueType=\"string\" value=\"A\"/>"));
		call("EQRDB7", "update", in);
	}

	/** Decision table over the same template: rows (30, "B") and (60, "C"). */
	private void saveDecisionTable() throws Exception {
		EiInfo in = info("result", siblingProps(prefix + "Dt"));
		in.set("ruleArtifactId", id.get(prefix + "Dt"));
		in.set("rulePropExist", "true");
		in.set("ruleContent", businessRuleXml("<PlaceHolderToken valueType=\"int\" id=\"minAge\"/>", "<PlaceHolderToken valueType=\"string\" id=\"lv\"/>"));
		in.set("dtContent", "<DecisionTable><DataGrid rowNum=\"2\"><DecisionVariable name=\"minAge\" valueType=\"int\"><TR value=\"30\"/><TR value=\"60\"/></DecisionVariable>"
				+ "<DecisionVariable name=\"lv\" valueType=\"string\"><TR value=\"B\"/><TR value=\"C\"/></DecisionVariable></DataGrid></DecisionTable>");
		call("EQRDD2", "update", in);
	}

	private Map<String, Object> siblingProps(String label) {
		return row("ruleArtifactId", id.get(label), "description", label, "enabled", "true", "salience", "0", "dateEffective", "", "dateExpires", "");
	}

	/** Main rule flow: start, the rule package's rule-flow group, end; uploaded as an .rf file. */
	private void saveMainFlow() throws Exception {
		String pkg = prefix + "rp";
		call("EQRDB8", "insert", inqu(info("result", row("label", prefix + "Main", "name", prefix + "Main", "isMainFlow", "1", "sortId", "1")), "rulePkgId", id.get("rulePkg")));
		id.put("flow", first(call("EQRDB8", "query", info("inqu_status", row("rulePkgId", id.get("rulePkg")))), "ruleArtifactId"));
		String rf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<process xmlns=\"http://drools.org/drools-5.0/process\" type=\"RuleFlow\" name=\"" + prefix
				+ "Main\" id=\"" + pkg + "." + prefix + "Main\" package-name=\"" + pkg + "\">\n<header/>\n<nodes>\n<start id=\"1\" name=\"Start\"/>\n"
				+ "<ruleSet id=\"2\" name=\"" + pkg + "\" ruleFlowGroup=\"" + pkg + "\"/>\n<end id=\"3\" name=\"End\"/>\n</nodes>\n<connections>\n"
				+ "<connection from=\"1\" to=\"2\"/>\n<connection from=\"2\" to=\"3\"/>\n</connections>\n</process>\n";
		File dir = new File(Resources.getValue("message", "updownload.uploadfilekeepeddir"));
		dir.mkdirs();
		java.nio.file.Files.write(new File(dir, prefix + "Main.rf").toPath(), rf.getBytes("UTF-8"));
		EiInfo up = new EiInfo();
		up.set("ruleArtifactId", id.get("flow"));
		up.set("fileName", prefix + "Main.rf");
		call("EQRDD4", "uploadRuleFlow", up);
	}

	/** Makes the given app and rule base the session's current ones. */
	void select(String appId, String ruleBaseId) throws Exception {
		EiInfo in = new EiInfo();
		in.set("ruleAppId", appId);
		in.set("ruleBaseId", ruleBaseId);
		call("EQRDA6", "setAppIdAndRuleBaseIdToSession", in);
	}

	EiInfo call(String service, String method, EiInfo in) throws Exception {
		return call(user, service, method, in);
	}

	/** The stored jar of a publish package. */
	static byte[] pubPkgContent(String pubPkgId) {
		return ((JdbcTemplate) context.getBean("jdbcTemplate")).queryForObject(
				"SELECT CONTENT FROM EQ.T_RD_D_RULE_BASE_PUB_PKG WHERE PUB_PKG_ID = ?", byte[].class, pubPkgId);
	}

	/** The entries of a jar, by name. */
	static Map<String, byte[]> unjar(byte[] jar) throws Exception {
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

	static String first(EiInfo out, String key) {
		return (String) ((Map) out.getBlock("result").getRows().get(0)).get(key);
	}

	static EiInfo inqu(EiInfo in, String key, String value) {
		in.addBlock("inqu_status").addRow(row(key, value));
		return in;
	}
}
