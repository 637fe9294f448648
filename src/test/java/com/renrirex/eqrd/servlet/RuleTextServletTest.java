package com.renrirex.eqrd.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** J26: the rules' texts by RuleTextServlet, for rules made and saved through the designer's services. */
public class RuleTextServletTest extends AppTestSupport {

	private static String ruleText(String ruleUuidList) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/RuleTextServlet");
		if (ruleUuidList != null) {
			req.addParameter("ruleUuidList", ruleUuidList);
		}
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new RuleTextServlet().service(req, resp);
		return new String(resp.getContentAsByteArray(), "UTF-8");
	}

	@Test
	public void textsOfTheListedRules() throws Exception {
		DesignerRuleBase rb = new DesignerRuleBase("rts");
		call("admin", "EQRDB4", "insert", DesignerRuleBase.inqu(info("result", row("label", "rtsAdult", "name", "rtsAdult", "ruleType", "2", "sortId", "1"),
				row("label", "rtsSenior", "name", "rtsSenior", "ruleType", "2", "sortId", "2"), row("label", "rtsEmpty", "name", "rtsEmpty", "ruleType", "2", "sortId", "3")),
				"rulePkgId", rb.id.get("rulePkg")));
		for (Object o : call("admin", "EQRDB4", "query", info("inqu_status", row("rulePkgId", rb.id.get("rulePkg")))).getBlock("result").getRows()) {
			rb.id.put(((Map) o).get("label") + "", (String) ((Map) o).get("ruleArtifactId"));
		}
		save(rb, "rtsAdult", rb.ruleXml(18, "A"));
		save(rb, "rtsSenior", rb.ruleXml(60, "S"));

		String adult = "定义:\n    c 是 客户\n如果:\n    c 的年龄 大于等于 18\n那么:\n    把 c 的级别设置为 \"A\"\n";
		String senior = adult.replace("18", "60").replace("\"A\"", "\"S\"");
		// a rule not yet written (rtsEmpty) adds no text
		assertEquals(adult + senior, ruleText(rb.id.get("rtsAdult") + "#" + rb.id.get("rtsEmpty") + "#" + rb.id.get("rtsSenior")));
	}

	private static void save(DesignerRuleBase rb, String label, String xml) throws Exception {
		EiInfo in = info("result", row("ruleArtifactId", rb.id.get(label), "description", label, "enabled", "true", "salience", "0", "dateEffective", "", "dateExpires", ""));
		in.set("ruleArtifactId", rb.id.get(label));
		in.set("rulePkgId", rb.id.get("rulePkg"));
		in.set("rulePropExist", "true");
		in.set("ruleContent", xml);
		EiInfo out = call("admin", "EQRDB7", "update", in);
		assertTrue(out.getMsg(), out.getStatus() != -1);
	}

	@Test
	public void invalidParametersWithoutUuids() throws Exception {
		assertEquals("Invalid parameters", ruleText(null).trim());
		assertEquals("Invalid parameters", ruleText(" ").trim());
	}
}
