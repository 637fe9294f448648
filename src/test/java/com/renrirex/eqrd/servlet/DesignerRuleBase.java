package com.renrirex.eqrd.servlet;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * A rule base made through the designer's services as admin: rule app, BOM package, business model
 * Cust(age int, level string), a view domain holding it, the rule base on that view and a rule
 * package. All labels start with the given prefix.
 */
class DesignerRuleBase extends AppTestSupport {
	final String prefix;
	final Map<String, String> id = new HashMap<String, String>();

	DesignerRuleBase(String prefix) throws Exception {
		this.prefix = prefix;
		call("admin", "EQRD25", "insert", info("result", row("label", prefix + "App", "name", prefix + "App", "sortId", "1")));
		id.put("app", first(call("admin", "EQRD25", "query", info("inqu_status", row("label", prefix + "App"))), "appId"));
		select("");
		call("admin", "EQRDA1", "insert", info("result", row("label", prefix + "m", "name", prefix + "m")));
		id.put("bomPkg", first(call("admin", "EQRDA1", "query", info("inqu_status", row("label", prefix + "m"))), "bomPkgId"));
		call("admin", "EQRDA2", "insert", inqu(info("result", row("label", "Cust", "name", "客户")), "bomPkgId", id.get("bomPkg")));
		id.put("bom", first(call("admin", "EQRDA2", "query", info("inqu_status", row("bomPkgId", id.get("bomPkg")))), "bomId"));
		call("admin", "EQRDA3", "insert", inqu(info("result", row("label", "age", "name", "年龄", "bomPropType", "int", "typeDesc", "整数"),
				row("label", "level", "name", "级别", "bomPropType", "string", "typeDesc", "字符串")), "bomId", id.get("bom")));
		for (Object o : call("admin", "EQRDA3", "query", info("inqu_status", row("bomId", id.get("bom")))).getBlock("result").getRows()) {
			id.put(((Map) o).get("label") + "", (String) ((Map) o).get("bomPropId"));
		}
		call("admin", "EQRDA4", "insert", info("result", row("label", prefix + "View", "name", prefix + "View")));
		id.put("view", first(call("admin", "EQRDA4", "query", info("inqu_status", row("label", prefix + "View"))), "bomViewDomainId"));
		EiInfo refs = new EiInfo();
		refs.set("bomViewDomainId", id.get("view"));
		refs.set("bomUuid", id.get("bom") + ",");
		call("admin", "EQRDC4", "save", refs);
		call("admin", "EQRDA7", "insert", info("result", row("label", prefix + "Base", "name", prefix + "Base", "sortId", "1", "bomViewDomainId", id.get("view"))));
		id.put("base", first(call("admin", "EQRDA7", "query", info("inqu_status", row("appId", id.get("app")))), "ruleBaseId"));
		select(id.get("base"));
		call("admin", "EQRDB2", "insert", inqu(info("result", row("label", prefix + "rp", "name", prefix + "rp", "sortId", "1")), "parentPkgId", "root"));
		id.put("rulePkg", first(call("admin", "EQRDB2", "query", info("inqu_status", row("ruleBaseId", id.get("base")))), "rulePkgId"));
	}

	/** Makes the app and the given rule base the session's current ones. */
	void select(String ruleBaseId) throws Exception {
		EiInfo in = new EiInfo();
		in.set("ruleAppId", id.get("app"));
		in.set("ruleBaseId", ruleBaseId);
		call("admin", "EQRDA6", "setAppIdAndRuleBaseIdToSession", in);
	}

	/**
	 * A business rule as the rule editor saves it: variable c is a Cust; if c's age &gt;= minAge then
	 * set c's level to the given string.
	 */
	String ruleXml(int minAge, String level) {
		String bom = id.get("bom");
		String var = "<ValueToken symbol=\"Expression\" valueType=\"" + bom + "\"><VarBindToken symbol=\"VarRef\" varId=\"1\" line=\"2\"/></ValueToken>";
		return "<Rule modelVersion=\"13\"><RuleToken>"
				+ "<PredefinitionToken symbol=\"Prolog\"><VariableSetToken symbol=\"VarSet\"><LocalVariableToken symbol=\"VarBinding\" uuid=\"1\" variableName=\"c\" valueTypeId=\"" + bom + "\">"
				+ "<Token symbol=\"VarName\" rawValue=\"c\" line=\"1\"/><Token symbol=\"Be\" line=\"1\"/><ValueToken symbol=\"Expression\" valueType=\"" + bom
				+ "\"><BomToken symbol=\"Bom\" valueTypeId=\"" + bom + "\" id=\"" + prefix + "m.Cust\" line=\"1\"/></ValueToken></LocalVariableToken></VariableSetToken></PredefinitionToken>"
				+ "<MultiConditionToken symbol=\"LHS\"><ConditionToken symbol=\"Expression\" valueType=\"bool\"><ValueToken symbol=\"Expression\" valueType=\"int\">" + var
				+ "<MemberToken symbol=\"Getter\" elementUuid=\"" + id.get("age") + "\" instanceType=\"" + bom + "\" pid=\"age\" id=\"getAge()\" labelLines=\"2\" argSeq=\"\"/></ValueToken>"
				+ "<JudgeToken symbol=\"GE\" type=\"int\" index=\"3\" line=\"2\"/><ValueToken symbol=\"Expression\" valueType=\"int\"><ConstantToken symbol=\"Integer\" valueType=\"int\" value=\""
				+ minAge + "\" rawValue=\"" + minAge + "\" line=\"2\"/></ValueToken></ConditionToken></MultiConditionToken>"
				+ "<MultiActionToken symbol=\"RHS\"><ActionToken symbol=\"Action\">" + var.replace("line=\"2\"", "line=\"3\"")
				+ "<MemberToken symbol=\"Setter\" elementUuid=\"" + id.get("level") + "\" instanceType=\"" + bom + "\" pid=\"level\" id=\"setLevel(string)\" labelLines=\"3,3\" argSeq=\"0\">"
				+ "<ValueToken symbol=\"Expression\" argName=\"arg0\" valueType=\"string\"><ConstantToken symbol=\"String\" valueType=\"string\" value=\"" + level + "\" rawValue=\""
				+ level + "\" line=\"3\"/></ValueToken></MemberToken></ActionToken></MultiActionToken></RuleToken></Rule>";
	}

	static String first(EiInfo out, String key) {
		return (String) ((Map) out.getBlock("result").getRows().get(0)).get(key);
	}

	static EiInfo inqu(EiInfo in, String key, String value) {
		in.addBlock("inqu_status").addRow(row(key, value));
		return in;
	}
}
