/*
 * Builds publish packages in memory and exercises the rule runtime with them. A package is
 * deployed through RulesetDeployServlet. A JSON request is executed over the HTTP servlet, through
 * RuleexecutionService and through the EQRARuleExecution service. Rulesets are reloaded or refused
 * after RulesetEventMonitorImpl polls. A package is a jar holding bom.jar with classes compiled at
 * test time, rule.jar with a DRL rule and a rule flow, and conf.properties naming the app and the
 * ruleset. Other test classes call the public static helpers, so their signatures and answers are
 * relied on elsewhere.
 */
package com.renrirex.eqrr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.eqrr.service.impl.RulesetEventMonitorImpl;
import com.renrirex.eqrr.servlet.KnowledgeStatelessServlet;
import com.renrirex.eqrr.servlet.RulesetDeployServlet;
import com.renrirex.eqrr.webservice.RuleexecutionService;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.ei.json.EiInfo2Json;
import com.renrirex.iplat4j.core.resource.Resources;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.ws.SoaWsInvoker;
import com.renrirex.test.AppTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Rule runtime: deploy and reload, execution over HTTP, web service and screen, service invoker.
 * The helpers build a publish package (bom.jar, rule.jar with a .drl and a .rf, conf.properties) and
 * deploy it; the other runtime tests use them too.
 */
public class RuleRuntimeTest extends AppTestSupport {
	/**
	 * Compiled bom.jar bytes keyed by the extra Loan members, so each distinct member string is
	 * compiled once per JVM; bomJar is synchronized around reading and filling it.
	 */
	private static Map<String, byte[]> bomJars = new HashMap<String, byte[]>();

	/** A publish package whose rule approves loans under limit and counts them in the global result. */
	public static byte[] publishJar(String app, String ruleset, int limit) throws Exception {
		return publishJar(app, ruleset, limit, "");
	}

	/** The same package with these members added to r1.Loan. */
	public static byte[] publishJar(String app, String ruleset, int limit, String loanMembers) throws Exception {
		// The rule fires only for a loan whose amount is below limit and that is not yet approved.
		// Setting approved and calling update stops it from firing again on the same loan. Each
		// firing adds one to the global result count. With limit 1000, amount 500 is approved with
		// count 1, and amount 5000 fires nothing.
		String drl = "package r1\nglobal r1.Result result\nrule \"approve small\"\n\truleflow-group \"g1\"\nwhen\n"
				+ "\t$l : Loan( amount < " + limit + ", approved == false )\nthen\n"
				+ "\t$l.setApproved(true);\n\tupdate($l);\n\tresult.setCount(result.getCount() + 1);\nend\n";
		// The flow runs start, then the ruleSet node for group g1, which the rule belongs to, then
		// end; conf.properties names r1.main as the main flow.
		String rf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<process xmlns=\"http://drools.org/drools-5.0/process\""
				+ " xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xs:schemaLocation=\"http://drools.org/drools-5.0/process drools-processes-5.0.xsd\""
				+ " type=\"RuleFlow\" name=\"main\" id=\"r1.main\" package-name=\"r1\"><header/><nodes>"
				+ "<start id=\"1\" name=\"Start\"/><ruleSet id=\"2\" name=\"Rules\" ruleFlowGroup=\"g1\"/><end id=\"3\" name=\"End\"/>"
				+ "</nodes><connections><connection from=\"1\" to=\"2\"/><connection from=\"2\" to=\"3\"/></connections></process>";
		// The app and ruleset names double as their labels and no version is given. The deploy
		// test shows that the same package deployed twice yields ruleset versions 1.0 and then
		// 1.1.
		String conf = "mainRuleFlow=r1.main\nruleAppLabel=" + app + "\nruleAppName=" + app + "\nruleBaseLabel=" + ruleset
				+ "\nruleBaseName=" + ruleset + "\ncreatedBy=admin\n";
		// rule.jar and bom.jar are nested in the package as bytes of inner jars.
		return jar("bom.jar", bomJar(loanMembers), "rule.jar", jar("r1/r1.drl", drl.getBytes("UTF-8"), "r1/r1.rf", rf.getBytes("UTF-8")),
				"conf.properties", conf.getBytes("UTF-8"));
	}

	/** bom.jar with r1.Loan(name, amount, approved and the given members) and r1.Result(count), compiled here. */
	private static synchronized byte[] bomJar(String loanMembers) throws Exception {
		// Loan keeps name, amount and approved, which the rule and the JSON request use.
		// loanMembers is pasted before the closing brace, so it must be member declarations, such
		// as a private float field.
		if (!bomJars.containsKey(loanMembers)) {
			File dir = Files.createTempDirectory("r1bom").toFile();
			new File(dir, "r1").mkdir();
			write(new File(dir, "r1/Loan.java"), "package r1; public class Loan { private String name; private int amount; private boolean approved;"
					+ " public String getName() { return name; } public void setName(String n) { name = n; }"
					+ " public int getAmount() { return amount; } public void setAmount(int a) { amount = a; }"
					+ " public boolean isApproved() { return approved; } public void setApproved(boolean b) { approved = b; }" + loanMembers + " }");
			write(new File(dir, "r1/Result.java"), "package r1; public class Result { private int count;"
					+ " public int getCount() { return count; } public void setCount(int c) { count = c; } }");
			// Compiles with --release 8 into the temporary directory; a status other than 0 fails
			// the test here, before anything is cached.
			assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", dir.getPath(),
					dir.getPath() + "/r1/Loan.java", dir.getPath() + "/r1/Result.java"));
			bomJars.put(loanMembers, jar("r1/Loan.class", Files.readAllBytes(new File(dir, "r1/Loan.class").toPath()),
					"r1/Result.class", Files.readAllBytes(new File(dir, "r1/Result.class").toPath())));
		}
		return bomJars.get(loanMembers);
	}

	/**
	 * Arguments alternate entry name and bytes, in the order given. An odd count throws on the
	 * missing data, and a value of the wrong type throws ClassCastException.
	 */
	public static byte[] jar(Object... namesAndData) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JarOutputStream out = new JarOutputStream(bytes);
		for (int i = 0; i < namesAndData.length; i += 2) {
			out.putNextEntry(new JarEntry((String) namesAndData[i]));
			out.write((byte[]) namesAndData[i + 1]);
		}
		out.close();
		return bytes.toByteArray();
	}

	private static void write(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** Posts the package to /rulesetdeploy; an empty 200 answer is success. */
	public static void deploy(byte[] pkg) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/rulesetdeploy");
		req.setContentType("application/xml");
		req.setContent(pkg);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new RulesetDeployServlet().service(req, resp);
		assertEquals(200, resp.getStatus());
		// Any text in the body fails the deploy, even with status 200.
		assertEquals("", resp.getContentAsString());
	}

	/** Puts the file into the upload folder and has EQRRA3 publish it as the ruleset's resources. */
	public static EiInfo upload(String rulesetId, String fileName, byte[] data) throws Exception {
		// The upload folder comes from the message resource updownload.uploadfilekeepeddir and is
		// created if missing; EQRRA3 is then given only the file name.
		String dir = Resources.getValue("message", "updownload.uploadfilekeepeddir");
		new File(dir).mkdirs();
		Files.write(new File(dir, fileName).toPath(), data);
		EiInfo in = attrs("rulesetId", rulesetId, "fileName", fileName);
		return call("admin", "EQRRA3", "uploadRuleSet", in);
	}

	/** A JSON request: one loan of this amount as in/out fact, the global result. */
	public static String request(String descriptor, int amount) {
		// A null descriptor leaves attr empty, which the missing-descriptor test uses. The loan is
		// fact 0 in inOutFacts with the given amount and approved false. The global result starts
		// at count 0, so one firing shows as count 1.
		return "{\"attr\":{" + (descriptor == null ? "" : "\"rulesetDescriptor\":\"" + descriptor + "\"") + "},\"blocks\":{"
				+ "\"inOutFacts\":{\"blockId\":\"inOutFacts\",\"rows\":[{\"NamedFact\":{\"id\":\"0\",\"untypedBom\":"
				+ "{\"qname\":\"r1.Loan\",\"props\":{\"name\":\"Tom\",\"amount\":" + amount + ",\"approved\":false}}}}]},"
				+ "\"globals\":{\"blockId\":\"globals\",\"rows\":[{\"NamedFact\":{\"id\":\"result\",\"untypedBom\":"
				+ "{\"qname\":\"r1.Result\",\"props\":{\"count\":0}}}}]}}}";
	}

	public static String execute(String json) {
		return new RuleexecutionService().execute(json);
	}

	private static String http(String json) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/ruleexecution");
		req.setContentType("application/json");
		req.setContent(json.getBytes("UTF-8"));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new KnowledgeStatelessServlet().service(req, resp);
		assertEquals(200, resp.getStatus());
		return resp.getContentAsString();
	}

	private static void assertApproved(String answer) {
		// An approved answer has no error code, an approved loan, count 1 and exactly the one rule
		// fired.
		assertTrue(answer, answer.contains("\"errorCode\":null") && answer.contains("\"approved\":true")
				&& answer.contains("\"count\":1") && answer.contains("\"firedRules\":[\"approve small\"]"));
	}

	/** The stored rulesets of this label, newest version first. */
	public static List<Map> rulesets(String label) {
		// All stored rulesets are read through teqRuleset.queryTreeElement and filtered here by
		// label. The loop walks backwards, so a removal never shifts a row not yet visited. The
		// row order is the query's own.
		List<Map> rows = ((Dao) context.getBean("dao")).query("teqRuleset.queryTreeElement", row());
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (!label.equals(rows.get(i).get("label"))) {
				rows.remove(i);
			}
		}
		return rows;
	}

	@Test
	public void deployedVersionsExecuteOverHttpWebServiceAndScreen() throws Exception {
		deploy(publishJar("r1rtApp", "r1rtRs", 1000));
		// Deploying the same app and ruleset twice stores a second version, so 1.1 is listed
		// before 1.0.
		deploy(publishJar("r1rtApp", "r1rtRs", 1000));
		List<Map> rows = rulesets("r1rtRs");
		assertEquals(2, rows.size());
		assertEquals("/r1rtApp/1.0/r1rtRs/1.1", rows.get(0).get("rulepath"));
		assertEquals("/r1rtApp/1.0/r1rtRs/1.0", rows.get(1).get("rulepath"));

		// The HTTP servlet is asked for version 1.0 and the web service for a descriptor without
		// versions. The screen service gets version 1.1 inside a datastr attribute. Each must
		// answer with the same approval.
		assertApproved(http(request("/r1rtApp/1.0/r1rtRs/1.0", 500)));
		assertApproved(execute(request("/r1rtApp/r1rtRs", 500)));
		EiInfo in = attrs("datastr", request("/r1rtApp/1.0/r1rtRs/1.1", 500));
		assertApproved(call("admin", "EQRARuleExecution", "execute", in).getString("datastr"));
		// 5000 is not below the limit of 1000, so no rule fires and the loan stays unapproved.
		String notApproved = execute(request("/r1rtApp/r1rtRs", 5000));
		assertTrue(notApproved, notApproved.contains("\"approved\":false") && notApproved.contains("\"firedRules\":[]"));
	}

	@Test
	public void floatFieldOfABusinessModelIsAnsweredAsItsValue() throws Exception {
		// The extra member gives Loan a float rate that the request never sets, so the answer
		// carries its default, 0.0.
		deploy(publishJar("r1rtApp", "r1rtFloat", 1000, " private float rate;"));
		String answer = execute(request("/r1rtApp/1.0/r1rtFloat/1.0", 500));
		assertApproved(answer);
		assertTrue(answer, answer.contains("\"rate\":0.0"));
	}

	@Test
	public void unknownRulesetAndMissingDescriptorAreErrors() throws Exception {
		// A descriptor naming no deployed ruleset gets 02006, whether it is sent with versions
		// over HTTP or without them through the web service; a request without a descriptor gets
		// 02004.
		assertTrue(http(request("/r1none/1.0/r1none/1.0", 1)).contains("\"errorCode\":\"02006\""));
		assertTrue(execute(request("/r1none/r1none", 1)).contains("\"errorCode\":\"02006\""));
		assertTrue(http(request(null, 1)).contains("\"errorCode\":\"02004\""));
	}

	@Test
	public void packageWithUnexpectedEntryIsNotDeployed() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/rulesetdeploy");
		// The package holds conf.properties and readme.txt, with neither bom.jar nor rule.jar. The
		// deploy answers 500 naming readme.txt and stores no ruleset for r1rtBad.
		req.setContent(jar("conf.properties", "ruleAppLabel=r1rtBad\nruleBaseLabel=r1rtBad\n".getBytes("UTF-8"), "readme.txt", new byte[] { 1 }));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new RulesetDeployServlet().service(req, resp);
		assertEquals(500, resp.getStatus());
		assertTrue(resp.getErrorMessage(), resp.getErrorMessage().contains("readme.txt"));
		assertEquals(0, rulesets("r1rtBad").size());
	}

	@Test
	public void unavailableRulesetIsRefusedAfterPoll() throws Exception {
		deploy(publishJar("r1rtApp", "r1rtOff", 1000));
		assertApproved(execute(request("/r1rtApp/1.0/r1rtOff/1.0", 500)));
		EiInfo in = attrs("rulesetId", rulesets("r1rtOff").get(0).get("rulesetId"));
		// The ruleset's base info is read as row r0, switched to isavailable 0 and saved. The
		// monitor's poll then runs, and the same descriptor is answered with 02008.
		Map r0 = call("admin", "EQRRA2", "queryBaseInfo", in).getBlock("r0").getRow(0);
		r0.put("isavailable", "0");
		assertEquals(0, call("admin", "EQRRA2", "saveBaseInfo", info("r0", r0)).getStatus());
		new RulesetEventMonitorImpl().monitor(new EiInfo());
		assertTrue(execute(request("/r1rtApp/1.0/r1rtOff/1.0", 500)).contains("\"errorCode\":\"02008\""));
	}

	@Test
	public void changedRulesetIsReloadedAfterPoll() throws Exception {
		deploy(publishJar("r1rtApp", "r1rtChg", 1000));
		assertApproved(execute(request("/r1rtApp/1.0/r1rtChg/1.0", 500)));
		Thread.sleep(1100); // the change must come a second after the load
		String id = (String) rulesets("r1rtChg").get(0).get("rulesetId");
		// The new package lowers the limit to 100. After the poll, amount 500 on the same 1.0
		// descriptor is no longer approved, showing that the loaded rules were replaced.
		assertTrue(upload(id, "r1rtChg.jar", publishJar("r1rtApp", "r1rtChg", 100)).getMsg().contains("规则集发布成功"));
		new RulesetEventMonitorImpl().monitor(new EiInfo());
		assertTrue(execute(request("/r1rtApp/1.0/r1rtChg/1.0", 500)).contains("\"approved\":false"));
	}

	@Test
	public void serviceInvokerCallsServicesByName() throws Exception {
		SoaWsInvoker ws = new SoaWsInvoker();
		// login returns the token that invoke needs; invoke takes the request as EiInfo JSON whose
		// serviceName and methodName name EQRRA1.query.
		String token = ws.login("admin", "admin");
		deploy(publishJar("r1wsApp", "r1wsRs", 1000));
		EiInfo in = info("inqu_status", row("label", "r1wsApp"));
		in.set("serviceName", "EQRRA1");
		in.set("methodName", "query");
		String answer = ws.invoke(EiInfo2Json.toJsonString(in), token);
		assertTrue(answer, answer.contains("\"label\":\"r1wsApp\"") && answer.contains("\"version\":\"1.0\""));
	}

	@Test
	public void serviceInvokerRefusesAWrongPasswordAndATokenItDidNotGive() throws Exception {
		SoaWsInvoker ws = new SoaWsInvoker();
		assertEquals(null, ws.login("admin", "wrong"));
		EiInfo in = new EiInfo();
		in.set("serviceName", "EQRRA1");
		in.set("methodName", "query");
		// The token ok was never returned by login, so the call is refused with the not-login
		// message instead of running EQRRA1.
		assertEquals("{attr:{msg:not login!}}", ws.invoke(EiInfo2Json.toJsonString(in), "ok"));
	}
}
