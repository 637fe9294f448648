/*
 * Calls RuleTextServlet with a GET that may carry a ruleUuidList parameter and reads the body as
 * UTF-8. A RuleFixture with prefix rts adds three rules and saves business text for two of them
 * through the designer's save. The test then asks for all three uuids joined by #. The expected
 * answer is the two texts joined in list order, and a missing or blank parameter is answered with
 * Invalid parameters.
 */
package com.renrirex.eqrd.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.eq.rd.service.RuleFixture;
import com.renrirex.test.AppTestSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The rules' texts by RuleTextServlet, for rules made and saved through the designer's services. */
public class RuleTextServletTest extends AppTestSupport {

	private static String ruleText(String ruleUuidList) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/RuleTextServlet");
		// Null leaves the parameter out altogether, which is a different case from the blank value
		// tested below.
		if (ruleUuidList != null) {
			req.addParameter("ruleUuidList", ruleUuidList);
		}
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new RuleTextServlet().service(req, resp);
		return new String(resp.getContentAsByteArray(), "UTF-8");
	}

	@Test
	public void textsOfTheListedRules() throws Exception {
		RuleFixture rb = new RuleFixture("rts");
		rb.addRules("rtsrp", "rtsAdult", "2", "rtsSenior", "2", "rtsEmpty", "2");
		assertTrue(rb.saveBusiness("rtsAdult", rb.adultRule(18, "A"), "false", "").getStatus() != -1);
		assertTrue(rb.saveBusiness("rtsSenior", rb.adultRule(60, "S"), "false", "").getStatus() != -1);

		String adult = "定义:\n    c 是 客户\n如果:\n    c 的年龄 大于等于 18\n那么:\n    把 c 的级别设置为 \"A\"\n";
		// Derived from the 18/A text by putting in 60 and S, matching adultRule(60, "S").
		String senior = adult.replace("18", "60").replace("\"A\"", "\"S\"");
		// a rule not yet written (rtsEmpty) adds no text
		assertEquals(adult + senior, ruleText(rb.id.get("rtsAdult") + "#" + rb.id.get("rtsEmpty") + "#" + rb.id.get("rtsSenior")));
	}

	@Test
	public void invalidParametersWithoutUuids() throws Exception {
		assertEquals("Invalid parameters", ruleText(null).trim());
		assertEquals("Invalid parameters", ruleText(" ").trim());
	}
}
