/*
 * Tests the EQRDC2 publish-package service against one rule base that RuleFixture builds once for
 * the class, with each call made as "admin" or "user1" through the inherited call helper. insert,
 * packages and pkg reselect that rule base before calling the service and find packages by label.
 * Stored package bytes are fetched by pubPkgId and unpacked with RuleFixture.unjar to inspect the
 * nested jars and conf.properties. Deploy tests point EqrdConfigProperty.EQRR_URL at a local
 * RuntimeServer and restore the configured URL in finally, so later tests see the original value.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrirex.eqrd.helper.EqrdConfigProperty;
import com.renrirex.eqrd.servlet.RemoteProxyService;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Publish packages (EQRDC2): a rule base made through the designer's services is built into a
 * stored jar, rebuilt when its baseline changes, and deployed to the runtime's own deploy servlet.
 */
public class PublishPackageTest extends AppTestSupport {
	/**
	 * Shared by every test in the class, so each test inserts packages under a label of its own;
	 * its id map is read with keys such as "base", "app" and rule labels.
	 */
	private static RuleFixture base;

	@BeforeClass
	public static void makeRuleBase() throws Exception {
		base = new RuleFixture("jsixp").withSampleRules();
	}

	/**
	 * Returns the service message rather than the status, so callers can check refusals by their
	 * text; success or failure is not reported any other way.
	 */
	private String insert(String label, String ruleBaseId, String baseline) throws Exception {
		base.select();
		EiInfo out = call("admin", "EQRDC2", "insert", info("result", row("label", label, "name", label, "ruleBaseId", ruleBaseId, "baseline", baseline)));
		return out.getMsg();
	}

	/**
	 * An empty label in the query block filters nothing, so every stored package row comes back.
	 */
	private List<Map> packages() throws Exception {
		base.select();
		return call("admin", "EQRDC2", "query", info("inqu_status", row("label", ""))).getBlock("result").getRows();
	}

	/**
	 * Linear scan by label; null means no such package, which the delete checks rely on.
	 */
	private Map pkg(String label) throws Exception {
		for (Map m : packages()) {
			if (label.equals(m.get("label"))) {
				return m;
			}
		}
		return null;
	}

	/**
	 * A name missing from the map makes get return null, and the String constructor then throws
	 * NullPointerException.
	 */
	private static String text(Map<String, byte[]> entries, String name) throws Exception {
		return new String(entries.get(name), "UTF-8");
	}

	@Test
	public void buildStoresJarWithRulesBomAndConf() throws Exception {
		// initLoad takes no input and must report the fixture's rule base as the current one.
		assertEquals(base.id.get("base"), call("admin", "EQRDC2", "initLoad", null).get("ruleBaseId"));
		insert("jsixpBuild", base.id.get("base"), "v1");
		Map row = pkg("jsixpBuild");
		// The published package is a jar of jars: rule.jar holds the DRL and rule flow, bom.jar
		// the compiled model classes, and conf.properties the package metadata.
		Map<String, byte[]> jar = RuleFixture.unjar(RuleFixture.pubPkgContent((String) row.get("pubPkgId")));
		assertTrue(jar.keySet().toString(), jar.keySet().containsAll(java.util.Arrays.asList("rule.jar", "bom.jar", "conf.properties")));
		Map<String, byte[]> rules = RuleFixture.unjar(jar.get("rule.jar"));
		String drl = text(rules, "jsixprp.drl");
		// Each of the four sample rules must appear as its own rule declaration in the single DRL
		// file of the rule package.
		for (String rule : new String[] {"jsixpTech", "jsixpBiz", "jsixpDt_TR_1", "jsixpDt_TR_2"}) {
			assertTrue(drl, drl.contains("rule \"" + rule + "\""));
		}
		// The header is exact and newline-separated: the package line, the model import, then the
		// ruleflow-group.
		assertTrue(drl, drl.startsWith("package jsixprp\nimport jsixpm.Cust\nruleflow-group \"jsixprp\""));
		assertTrue(rules.keySet().toString(), rules.containsKey("jsixprp.jsixpMain.rf"));
		assertTrue(RuleFixture.unjar(jar.get("bom.jar")).containsKey("jsixpm/Cust.class"));
		String conf = text(jar, "conf.properties");
		// Entries use a colon separator; the baseline is the one given to insert, and createdBy is
		// the calling user.
		assertTrue(conf, conf.contains("ruleBaseLabel:jsixpBase") && conf.contains("ruleBaseBaseline:v1")
				&& conf.contains("mainRuleFlow:jsixprp.jsixpMain") && conf.contains("createdBy:admin"));
	}

	/** A rule description holding the end of a block comment stays a comment in the package's DRL. */
	@Test
	public void descriptionEndingACommentIsPublished() throws Exception {
		EiInfo in = info("result", row("ruleArtifactId", base.id.get("jsixpTech"), "description", "amount */ rate", "updateMainVersionNum", "false", "versionComment", "drl"));
		in.set("content", base.drl("jsixpTech", "age > 100"));
		call("admin", "EQRDB5", "update", in);
		try {
			insert("jsixpComment", base.id.get("base"), "v1");
			Map<String, byte[]> jar = RuleFixture.unjar(RuleFixture.pubPkgContent((String) pkg("jsixpComment").get("pubPkgId")));
			assertTrue(text(RuleFixture.unjar(jar.get("rule.jar")), "jsixprp.drl").contains("/*amount * / rate*/"));
		} finally {
			// Resaves the rule with its usual condition so later tests that build the shared rule
			// base still compile.
			base.saveTechnical("jsixpTech", "age > 100");
		}
	}

	@Test
	public void baselineChangeRebuildsOtherChangesKeepTheJar() throws Exception {
		insert("jsixpRebuild", base.id.get("base"), "v1");
		Map row = pkg("jsixpRebuild");
		String id = (String) row.get("pubPkgId");
		// A baseline change from v1 to v2 rebuilds the jar and stores it again under the same
		// pubPkgId.
		row.put("baseline", "v2");
		call("admin", "EQRDC2", "update", info("result", row));
		byte[] rebuilt = RuleFixture.pubPkgContent(id);
		assertTrue(text(RuleFixture.unjar(rebuilt), "conf.properties").contains("ruleBaseBaseline:v2"));
		// A change of name alone must leave the stored jar byte-for-byte as it was after the
		// rebuild.
		row.put("name", "jsixpRenamed");
		assertTrue(call("admin", "EQRDC2", "update", info("result", row)).getMsg().endsWith("修改记录成功!"));
		assertEquals("jsixpRenamed", pkg("jsixpRebuild").get("name"));
		assertArrayEquals(rebuilt, RuleFixture.pubPkgContent(id));
		// user1's delete is refused with a message and the row survives; only admin's delete below
		// removes it.
		assertTrue(call("user1", "EQRDC2", "delete", info("result", row("pubPkgId", id))).getMsg().contains("没有删除"));
		assertEquals("jsixpRenamed", pkg("jsixpRebuild").get("name"));
		call("admin", "EQRDC2", "delete", info("result", row("pubPkgId", id)));
		assertEquals(null, pkg("jsixpRebuild"));
	}

	@Test
	public void refusedInsertsStoreNoPackage() throws Exception {
		// A missing rule base is refused before anything is built.
		assertEquals("新增记录失败：请选择规则库！", insert("jsixpNoBase", null, "v1"));
		// "1.0" is rejected as a baseline while "v1" is accepted elsewhere.
		assertTrue(insert("jsixpBadLine", base.id.get("base"), "1.0").startsWith("新增记录失败!非法[基线]字段"));
		insert("jsixpTwice", base.id.get("base"), "v1");
		// A second insert with an existing label is refused, so the label stays unique.
		assertTrue(insert("jsixpTwice", base.id.get("base"), "v1").contains("已存在标签为jsixpTwice"));
		// The unknown field "agee" makes the rule fail to compile, so any build of this rule base
		// fails until the finally block restores it.
		base.saveTechnical("jsixpTech", "agee > 100");
		try {
			base.select();
			EiInfo out = call("admin", "EQRDC2", "insert", info("result", row("label", "jsixpBroken", "name", "x", "ruleBaseId", base.id.get("base"), "baseline", "v1")));
			// A failed build reports status -1, and the compiler error naming 'agee' is carried in
			// the "msgs" attribute, not in the message.
			assertEquals(-1, out.getStatus());
			assertTrue(out.get("msgs").toString(), out.get("msgs").toString().contains("'agee'"));
			Map twice = pkg("jsixpTwice");
			twice.put("baseline", "v5");
			// A baseline change needs a rebuild, which fails here, so the update is refused and
			// the stored baseline stays v1.
			assertEquals(-1, call("admin", "EQRDC2", "update", info("result", twice)).getStatus());
			assertEquals("v1", pkg("jsixpTwice").get("baseline"));
		} finally {
			base.saveTechnical("jsixpTech", "age > 100");
			// The analysis service skips its work while this session attribute is set, so it is
			// cleared here as well as the rule.
			session("admin").removeAttribute("buildRuleBase");
		}
		// None of the refused labels may be stored, and the duplicate insert must not add a second
		// jsixpTwice row.
		int twice = 0;
		for (Map m : packages()) {
			assertFalse(m.get("label").toString(), m.get("label").toString().matches("jsixp(NoBase|BadLine|Broken)"));
			twice += "jsixpTwice".equals(m.get("label")) ? 1 : 0;
		}
		assertEquals(1, twice);
	}

	@Test
	public void recordsAndMessagesAreWrittenByName() throws Exception {
		String b = base.id.get("base");
		// insertRecord and updateRecord write the row directly under a caller-chosen pubPkgId
		// without a build; here the id equals the label.
		call("admin", "EQRDC2", "insertRecord", info("result", row("pubPkgId", "jsixpRec", "label", "jsixpRec", "name", "a", "ruleBaseId", b, "appId", base.id.get("app"), "baseline", "v9")));
		call("admin", "EQRDC2", "updateRecord", info("result", row("pubPkgId", "jsixpRec", "label", "jsixpRec", "name", "b", "ruleBaseId", b, "appId", base.id.get("app"), "baseline", "v9")));
		assertEquals("b", pkg("jsixpRec").get("name"));
		call("admin", "EQRDC2", "delete", info("result", row("pubPkgId", "jsixpRec")));
		assertEquals(null, pkg("jsixpRec"));
		// setMessage splits each entry at '#': "规则包:x#jsixp message" is stored with source "规则包:x"
		// and message "jsixp message".
		EiInfo msg = attrs("ruleBaseId", b, "msgs", java.util.Arrays.asList("规则包:x#jsixp message"));
		call("admin", "EQRDC2", "setMessage", msg);
		// The stored message is read back through the analysis screen's query, taking its first
		// row.
		Map stored = (Map) call("admin", "EQRDD3", "query", new EiInfo()).getBlock("result").getRows().get(0);
		assertEquals("规则包:x", stored.get("messageSource"));
		assertEquals("jsixp message", stored.get("message"));
	}

	/** A deploy asked through the remote XML API has no designer session: the flow is checked against the deployed rule base. */
	@Test
	public void remoteDeployChecksTheFlowInItsOwnRuleBase() throws Exception {
		// The remote API reads an XML body carrying a token, and the id of the deploy element is
		// echoed back in its result.
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/RemoteProxyService");
		req.setRemoteAddr("127.0.0.1");
		// A second fixture, so the deployed rule base differs from the one selected in the
		// designer session.
		String own = new RuleFixture("jsixr").withSampleRules().id.get("base");
		req.setContent(("<request token=\"eqrd-local-token\"><deploy id=\"1\" uuid=\"" + own + "\"/></request>").getBytes("UTF-8"));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		String configured = EqrdConfigProperty.EQRR_URL;
		RuntimeServer runtime = new RuntimeServer();
		EqrdConfigProperty.EQRR_URL = runtime.url();
		try {
			new RemoteProxyService().service(req, resp);
		} finally {
			runtime.stop();
			EqrdConfigProperty.EQRR_URL = configured;
		}
		// Success is an empty result element carrying the request's id.
		assertTrue(resp.getContentAsString(), resp.getContentAsString().contains("<result id=\"1\"/>"));
	}

	/** A remote deploy for a trust code whose rules do not compile stores nothing for the runtime to build. */
	@Test
	public void trustCodeDeployOfBrokenRuleStoresNoResources() throws Exception {
		RuleFixture own = new RuleFixture("jsixt").withSampleRules();
		// Adds a rule with trust code T1 under the fixture's rule package, named through the inqu
		// block's rulePkgId.
		call("admin", "EQRDB4", "insert", inqu(info("result", row("label", "jsixtT1", "name", "jsixtT1", "ruleType", "0", "sortId", "9", "trustCode", "T1")),
				"rulePkgId", own.id.get("jsixtrp")));
		// Refreshes the fixture's view of the package so the new rule can be saved by label next.
		own.refresh("jsixtrp");
		own.saveTechnical("jsixtT1", "agee > 1");
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/RemoteProxyService");
		req.setRemoteAddr("127.0.0.1");
		req.setContent(("<request token=\"eqrd-local-token\"><deploy id=\"1\" uuid=\"" + own.id.get("base") + "\" trustCode=\"T1\"/></request>").getBytes("UTF-8"));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new RemoteProxyService().service(req, resp);
		// The compile error naming 'agee' comes back in the response body.
		assertTrue(resp.getContentAsString(), resp.getContentAsString().contains("'agee'"));
		// No row in the trust resource pool may reference this rule base after the failed deploy.
		assertEquals(0, ((JdbcTemplate) context.getBean("jdbcTemplate")).queryForObject(
				"SELECT COUNT(*) FROM EQ.T_HB_TRUST_RB_RESOURCE_POOL WHERE RULE_BASE_ID = ?", Integer.class, own.id.get("base")).intValue());
	}

	@Test
	public void deployReachesTheRuntimeWhichListsTheRuleset() throws Exception {
		insert("jsixpDeploy", base.id.get("base"), "v1");
		EiInfo in = attrs("pubPkgId", pkg("jsixpDeploy").get("pubPkgId"));
		String configured = EqrdConfigProperty.EQRR_URL;
		RuntimeServer runtime = new RuntimeServer();
		EqrdConfigProperty.EQRR_URL = runtime.url();
		try {
			// Deploy takes only the pubPkgId of a built package.
			assertEquals("规则集部署成功!", call("admin", "EQRDC2", "deploy", in).getMsg());
			int listed = 0;
			// The runtime's EQRRA2 query lists deployed rulesets by label; exactly one must carry
			// the rule base label jsixpBase.
			for (Object set : call("admin", "EQRRA2", "query", info("inqu_status", row("label", ""))).getBlock("result").getRows()) {
				listed += "jsixpBase".equals(((Map) set).get("label")) ? 1 : 0;
			}
			assertEquals(1, listed);
			// With the runtime stopped, the same deploy returns a failure message instead of
			// throwing.
			runtime.stop();
			assertTrue(call("admin", "EQRDC2", "deploy", in).getMsg().startsWith("规则集部署失败!"));
		} finally {
			runtime.stop();
			EqrdConfigProperty.EQRR_URL = configured;
		}
	}
}
