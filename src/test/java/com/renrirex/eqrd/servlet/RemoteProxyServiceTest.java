/*
 * Drives the RemoteProxyService servlet with mock POST requests whose bodies are request elements
 * carrying a token, and reads the XML answers with XPath. A RuleFixture rule base is made on first
 * use and shared through the static rb. create posts a createObj and returns the new uuid, which
 * later operations use as a parent or a target. The tests cover creating, querying, updating and
 * deleting objects, rule text and vocabulary, and conflict checks over rule groups. They also
 * cover refusal by token, by address and by an unknown element, with a failed request leaving
 * nothing behind.
 */
package com.renrirex.eqrd.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.eq.rd.service.RuleFixture;
import com.renrirex.test.AppTestSupport;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;

/** The remote XML API, posted from this machine with the configured token, on a rule base made in the designer. */
public class RemoteProxyServiceTest extends AppTestSupport {
	/**
	 * Shared by all tests of the class; ruleBase sets it, so every test works in the same rps rule
	 * base.
	 */
	private static RuleFixture rb;

	private static String post(String remoteAddr, String body) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/RemoteProxyService");
		req.setRemoteAddr(remoteAddr);
		req.setContent(body.getBytes("UTF-8"));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new RemoteProxyService().service(req, resp);
		// Every answer, refusals included, is expected with status 200; errors come back in the
		// body as exception elements.
		assertEquals(200, resp.getStatus());
		return new String(resp.getContentAsByteArray(), "UTF-8");
	}

	/** Posts the operations in a request with the token of this machine's client group. */
	private static Document request(String operations) throws Exception {
		// The refusal test shows that both parts are checked: a wrong token from this address, or
		// this token from another address, is refused.
		String xml = post("127.0.0.1", "<request token=\"eqrd-local-token\">" + operations + "</request>");
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	private static String at(Document doc, String xpath) throws Exception {
		return XPathFactory.newInstance().newXPath().evaluate(xpath, doc);
	}

	/**
	 * The label also forms the name, so label x gets name x名, which queryRuleByName later finds.
	 * The XPath yields the uuid of the first object of the answer.
	 */
	private static String create(String type, String parentType, String parent, String label, String props) throws Exception {
		return at(request("<createObj id=\"c\" objectType=\"" + type + "\" pObjectType=\"" + parentType + "\" pUuid=\"" + parent + "\"><label>" + label
				+ "</label><name>" + label + "名</name>" + props + "</createObj>"), "/response/result/object/@uuid");
	}

	/**
	 * Built on first use and then reused, so the RuleFixture labelled rps is made at most once for
	 * this class.
	 */
	private static RuleFixture ruleBase() throws Exception {
		if (rb == null) {
			rb = new RuleFixture("rps");
		}
		return rb;
	}

	@Test
	public void createReadUpdateAndDeleteThroughTheApi() throws Exception {
		String base = ruleBase().id.get("base");
		String pkg = create("RPKG", "RBAS", base, "rpsPkg", "");
		// The rule source is sent as Base64 of its UTF-8 bytes inside a BLOB-typed content
		// element; Base64 output is plain ASCII.
		String content = "<content type=\"BLOB\">" + new String(Base64.encodeBase64(rb.adultRule(18, "A").getBytes("UTF-8")), "US-ASCII") + "</content>";
		String rule = create("RULE", "RPKG", pkg, "rpsAdult", "<ruleType type=\"VARCHAR\">2</ruleType>" + content);
		String other = create("RULE", "RPKG", pkg, "rpsOther", "<ruleType type=\"VARCHAR\">2</ruleType>");

		// Several operations share one request, each with its own id, and each answer is a result
		// element with that id, which the XPaths below select on.
		Document doc = request("<queryObj id=\"1\" objectType=\"RULE\" uuid=\"" + rule + "\"/><queryParent id=\"2\" objectType=\"RULE\" uuid=\"" + rule + "\"/>"
				+ "<querySubObjs id=\"3\" objectType=\"RPKG\" uuid=\"" + pkg + "\" subObjectType=\"RULE\"/><queryRuleText id=\"4\" uuid=\"" + rule + "\"/>"
				+ "<queryVoc id=\"5\" ruleBaseId=\"" + base + "\"/><queryRuleByName id=\"6\" uuid=\"" + base + "\" name=\"rpsOther名\"/>");
		// The rule was created with ruleType 2, yet it is matched with ruleType BIZ, so the answer
		// shows the stored 2 as BIZ.
		assertEquals("rpsAdult名", at(doc, "/response/result[@id='1']/object[@ruleType='BIZ']/name"));
		assertEquals(pkg, at(doc, "/response/result[@id='2']/object[@objectType='RPKG']/@uuid"));
		// Both rules made above sit under the package, so counting its RULE children gives 2.
		assertEquals("2", at(doc, "count(/response/result[@id='3']/object)"));
		assertEquals("定义:\n    c 是 客户\n如果:\n    c 的年龄 大于等于 18\n那么:\n    把 c 的级别设置为 \"A\"\n", at(doc, "/response/result[@id='4']/ruleText[@uuid='" + rule + "']"));
		assertTrue(at(doc, "/response/result[@id='5']/vocabulary").contains("valueType=\"rpsm.Cust\""));
		assertEquals(other, at(doc, "/response/result[@id='6']/object/@uuid"));
		// The thresholds 18 and 10 on the same variable give the overlapping ranges [18, +∞) and
		// [10, +∞), which the check reports as a warning naming rules a and b.
		doc = request("<checkRuleGroup id=\"1\" uuid=\"" + base + "\"><rule name=\"a\"><![CDATA[" + rb.adultRule(18, "A") + "]]></rule>"
				+ "<rule name=\"b\"><![CDATA[" + rb.adultRule(10, "B") + "]]></rule></checkRuleGroup>");
		assertTrue(at(doc, "/response/result[@id='1']/warning").contains("规则{a}的区间[18, +∞) <-> 规则{b}的区间[10, +∞)"));

		doc = request("<updateProp id=\"1\" objectType=\"RULE\" uuid=\"" + other + "\"><property name=\"description\" type=\"VARCHAR\"><value>改过</value></property></updateProp>"
				+ "<queryProp id=\"2\" objectType=\"RULE\" uuid=\"" + other + "\" name=\"description\"/>");
		// The update attribute gives the number of objects changed, here one.
		assertEquals("1", at(doc, "/response/result[@id='1']/@update"));
		assertEquals("改过", at(doc, "/response/result[@id='2']/property[@name='description']/value"));
		// After other is deleted, only rule remains under the package, so the count drops from 2
		// to 1 and the remaining uuid is rule's.
		doc = request("<deleteObj id=\"1\" objectType=\"RULE\" uuid=\"" + other + "\"/><querySubObjs id=\"2\" objectType=\"RPKG\" uuid=\"" + pkg + "\" subObjectType=\"RULE\"/>");
		assertEquals("1", at(doc, "/response/result[@id='1']/@delete"));
		assertEquals(rule, at(doc, "/response/result[@id='2']/object/@uuid"));
		assertEquals("1", at(doc, "count(/response/result[@id='2']/object)"));
	}

	/** Conditions on age that no age meets all of are a conflict: two that only touch at 18, and one met by no age before a third. */
	@Test
	public void conflictingConditionsOfARuleAreReported() throws Exception {
		String base = ruleBase().id.get("base");
		// Rule b joins three ageIs conditions with nested ands, the first two inside the inner
		// and, and passes B as its second argument. Rule a is built by ageRule with both bounds 18
		// and A.
		String three = rb.rule(RuleFixture.and(RuleFixture.and(rb.ageIs(4, RuleFixture.constant("Integer", "int", "10")), rb.ageIs(3, RuleFixture.constant("Integer", "int", "18"))),
				rb.ageIs(4, RuleFixture.constant("Integer", "int", "30"))), RuleFixture.constant("String", "string", "B"));
		Document doc = request("<checkRuleGroup id=\"1\" uuid=\"" + base + "\"><rule name=\"a\"><![CDATA[" + rb.ageRule("18", "18", "A") + "]]></rule>"
				+ "<rule name=\"b\"><![CDATA[" + three + "]]></rule></checkRuleGroup>");
		// The whole result text is read, so the check can see that warnings name variables of both
		// rule a and rule b.
		String warnings = at(doc, "/response/result[@id='1']");
		assertTrue(warnings, warnings.contains("规则[a]的变量") && warnings.contains("规则[b]的变量"));
	}

	@Test
	public void renamedObjectReadsBackItsNewName() throws Exception {
		String pkg = create("RPKG", "RBAS", ruleBase().id.get("base"), "rpsRename", "");
		// The rename and the read share one request, and the read sees the new name, so operations
		// run in order inside a request.
		Document doc = request("<updateProp id=\"1\" objectType=\"RPKG\" uuid=\"" + pkg + "\"><property name=\"name\" type=\"VARCHAR\"><value>rpsNew</value></property></updateProp>"
				+ "<queryObj id=\"2\" objectType=\"RPKG\" uuid=\"" + pkg + "\"/>");
		assertEquals("1", at(doc, "/response/result[@id='1']/@update"));
		assertEquals("rpsNew", at(doc, "/response/result[@id='2']/object/name"));
	}

	@Test
	public void refusesWrongTokenOtherAddressAndRollsBackAFailedRequest() throws Exception {
		String base = ruleBase().id.get("base");
		String query = "<queryObj objectType=\"RBAS\" uuid=\"" + base + "\"/>";
		// The answer to a wrong token is compared whole once its XML declaration is removed: code
		// 00005, echoing the token.
		assertEquals("<exception code=\"00005\"><token>wrong</token></exception>", post("127.0.0.1", "<request token=\"wrong\">" + query + "</request>").replaceFirst("<\\?xml[^>]*>", ""));
		assertTrue(post("10.1.2.3", "<request token=\"eqrd-local-token\">" + query + "</request>").contains("<exception code=\"00004\"><address>10.1.2.3</address>"));
		// The createObj comes before an unknown element, so the request fails at bogus with code
		// 00006. The count below shows that the package made earlier in the same request was not
		// kept.
		String failed = post("127.0.0.1", "<request token=\"eqrd-local-token\"><createObj objectType=\"RPKG\" pObjectType=\"RBAS\" pUuid=\"" + base
				+ "\"><label>rpsGone</label><name>rpsGone</name></createObj><bogus/></request>");
		assertTrue(failed, failed.contains("<exception code=\"00006\"><elementName>bogus</elementName>"));
		assertEquals(Integer.valueOf(0), ((JdbcTemplate) context.getBean("jdbcTemplate")).queryForObject("SELECT COUNT(*) FROM EQ.T_RD_D_RULE_PKG WHERE LABEL = 'rpsGone'", Integer.class));
	}

	@Test
	public void rootObjectMadeAndDeletedThroughTheApi() throws Exception {
		// An APP is created without parent attributes, as a root object, with sortId typed as
		// VARCHAR.
		String app = at(request("<createObj objectType=\"APP\"><label>rpsApp2</label><name>rpsApp2</name><sortId type=\"VARCHAR\">1</sortId></createObj>"), "/response/result/object/@uuid");
		assertEquals("1", at(request("<deleteObj id=\"1\" objectType=\"APP\" uuid=\"" + app + "\"/>"), "/response/result[@id='1']/@delete"));
	}
}
