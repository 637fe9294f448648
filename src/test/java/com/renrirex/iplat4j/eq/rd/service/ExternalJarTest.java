/*
 * Checks external helper jars end to end: jar records (EQRDD1), upload of a built jar (EQRDE7),
 * class-path configuration (EQRDE8), the package tree (EQRD0601), and the classes (EQRDF1) and
 * methods (EQRDF2) read from it. `uploadedJar` compiles given sources with the JDK compiler and
 * packs the classes into a jar in the configured upload folder. A test then uploads that jar
 * against a jar record and configures classes as "className#jarId". The configured classes and
 * their methods are then started, stopped, renamed and deleted. Status filters are "1" for
 * started, "0" for stopped and "" for all. The app is created once and kept in a static field.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.resource.Resources;
import com.renrirex.test.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Before;
import org.junit.Test;

/** External jars, jar upload, class-path configuration, jar ids, the package tree, classes and methods. */
public class ExternalJarTest extends AppTestSupport {
	private static String appId;

	@Before
	public void chooseApp() throws Exception {
		if (appId == null) {
			appId = newApp("ejApp");
		}
		// user1 is added to the app as well, so the refusals for user1 below come from what the
		// services allow.
		useApp(appId, "", "admin", "user1");
	}

	/** Compiles the classes (qualified name, source pairs) into a jar of that name in the upload folder. */
	private static String uploadedJar(String fileName, String... namesAndSources) throws Exception {
		// One temp folder takes both the sources and the compiled classes.
		File src = Files.createTempDirectory("ej").toFile();
		// Compiles for Java 8 into the temp folder, which `-d` fills with package folders.
		List<String> args = new ArrayList<String>(Arrays.asList("--release", "8", "-d", src.getPath()));
		for (int i = 0; i < namesAndSources.length; i += 2) {
			// Sources go flat under their simple name, e.g. "ejt.ext.sub.TextUtil" becomes
			// TextUtil.java; two classes with the same simple name would overwrite each other.
			File java = new File(src, namesAndSources[i].substring(namesAndSources[i].lastIndexOf('.') + 1) + ".java");
			Files.write(java.toPath(), namesAndSources[i + 1].getBytes("UTF-8"));
			args.add(java.getPath());
		}
		// A return of 0 means every source compiled; the null streams leave the compiler's default
		// input and output in place.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
		// The folder comes from the message resource key `updownload.uploadfilekeepeddir`, the
		// same one the upload service is checked against below.
		File dir = new File(Resources.getValue("message", "updownload.uploadfilekeepeddir"));
		dir.mkdirs();
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, fileName)));
		for (int i = 0; i < namesAndSources.length; i += 2) {
			// The entry name follows from the qualified name, e.g. "ejt.ext.MathUtil" becomes
			// "ejt/ext/MathUtil.class", which is also where `-d` wrote it; nested classes are not
			// packed.
			String c = namesAndSources[i].replace('.', '/') + ".class";
			jar.putNextEntry(new JarEntry(c));
			jar.write(Files.readAllBytes(new File(src, c).toPath()));
		}
		// Closing writes the jar's central directory, so the file is only complete after this
		// line.
		jar.close();
		return fileName;
	}

	/** ejt.ext.MathUtil (static twice(int), hello(String,String)) and ejt.ext.sub.TextUtil, as a jar in the upload folder. */
	private static String uploadedJar(String fileName) throws Exception {
		// Two packages, one inside the other, so the package tree has more than one level.
		return uploadedJar(fileName, "ejt.ext.MathUtil", "package ejt.ext; public class MathUtil { public static int twice(int x) { return 2 * x; }"
				+ " public static String hello(String a, String b) { return a + b; } }",
				"ejt.ext.sub.TextUtil", "package ejt.ext.sub; public class TextUtil { public static boolean empty(String s) { return s.length() == 0; } }");
	}

	private static EiBlock jars() throws Exception {
		return call("admin", "EQRDD1", "query", info("inqu_status", row("bomBaseId", appId))).getBlock("result");
	}

	/**
	 * `key` is "package#jarId" for a package's classes, e.g. "ejt.ext#<jar>".
	 */
	private static EiBlock classes(String key, String status) throws Exception {
		return call("admin", "EQRDF1", "query", info("inqu_status", row("key", key, "status", status))).getBlock("result");
	}

	private static EiBlock methods(String key, String status) throws Exception {
		// Methods come back in block "result1", not "result", and the method writes below send
		// that block too.
		return call("admin", "EQRDF2", "query", info("inqu_status", row("key", key, "status", status))).getBlock("result1");
	}

	@Test
	public void uploadedJarGivesClassesAndMethodsToManage() throws Exception {
		// `initLoad` reports the app selected in `chooseApp`.
		assertEquals(appId, call("admin", "EQRDD1", "initLoad", null).getString("ruleAppId"));
		EiInfo out = call("admin", "EQRDD1", "insert", info("result", row("label", "ejJar1", "name", "EjJar1"), row("label", "ejJar2", "name", "EjJar2")));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		String jar = (String) rowWith(jars(), "label", "ejJar1").get("jarId");
		Map<String, Object> jar2 = rowWith(jars(), "label", "ejJar2");
		// Updates with the queried row, changing only the name.
		jar2.put("name", "EjJar2b");
		assertTrue(call("admin", "EQRDD1", "update", info("result", jar2)).getStatus() != -1);
		assertEquals("EjJar2b", rowWith(jars(), "label", "ejJar2").get("name"));

		String fileName = uploadedJar("ejt.jar");
		out = call("admin", "EQRDE7", "uploadExternalHelperJar", attrs("jarId", jar, "fileName", fileName));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		// After the upload the jar record is marked with `isUpload` "1".
		assertEquals("1", rowWith(jars(), "label", "ejJar1").get("isUpload"));
		// `getJarId` lists jars as "jarId#name" entries.
		assertTrue(call("admin", "EQRDE9", "getJarId", null).getString("jarIds").contains(jar + "#EjJar1"));

		// A comma-separated list of "className#jarId" entries, which `queryFullClassPath` gives
		// back unchanged.
		String both = "ejt.ext.MathUtil#" + jar + ",ejt.ext.sub.TextUtil#" + jar;
		assertEquals("配置成功!", call("admin", "EQRDE8", "update", attrs("objectId", both)).getMsg());
		assertEquals(both, call("admin", "EQRDE8", "queryFullClassPath", attrs("jarId", jar)).getString("fullClassNamePath"));

		// The children of "root#<jar>" start with the top package "ejt#<jar>", in a block named
		// after the node asked for.
		EiBlock nodes = call("admin", "EQRD0601", "query", attrs("node", "root#" + jar)).getBlock("root#" + jar);
		assertEquals("ejt#" + jar, nodes.getRow(0).get("label"));
		nodes = call("admin", "EQRD0601", "query", attrs("node", "ejt.ext#" + jar)).getBlock("ejt.ext#" + jar);
		// A class node in the tree is marked `leaf` "1".
		assertEquals("1", rowWith(nodes, "text", "MathUtil").get("leaf"));

		// classes: stop one (its methods stop too), start it again; stop and rename the other
		String pkg = "ejt.ext#" + jar, cls = "ejt.ext.MathUtil#" + jar;
		// A newly configured class starts enabled.
		Map<String, Object> math = rowWith(classes(pkg, ""), "label", "ejt.ext.MathUtil");
		assertEquals("启用", math.get("status"));
		assertTrue(call("admin", "EQRDF1", "unActive", info("result", math)).getStatus() != -1);
		// Stopping MathUtil stopped both of its methods too.
		assertEquals(2, methods(cls, "0").getRowCount());
		// MathUtil is the only stopped class in ejt.ext, so the first stopped row is it.
		assertTrue(call("admin", "EQRDF1", "active", info("result", classes(pkg, "0").getRow(0))).getStatus() != -1);
		assertTrue(call("admin", "EQRDF1", "unActive", info("result", classes("ejt.ext.sub#" + jar, "").getRow(0))).getStatus() != -1);
		Map<String, Object> text = classes("ejt.ext.sub#" + jar, "").getRow(0);
		text.put("name", "文本工具");
		// TextUtil is renamed while stopped.
		assertTrue(call("admin", "EQRDF1", "update", info("result", text)).getStatus() != -1);
		assertEquals("文本工具", classes("ejt.ext.sub#" + jar, "").getRow(0).get("name"));

		// methods: started again (they stopped with their class), described with {argN} placeholders, stopped, deleted
		EiInfo stopped = new EiInfo();
		// All stopped methods are started again in one call.
		stopped.addBlock("result1").addRows(methods(cls, "0").getRows());
		assertTrue(call("admin", "EQRDF2", "active", stopped).getStatus() != -1);
		Map<String, Object> twice = rowWith(methods(cls, "1"), "shortMethodName", "twice");
		twice.put("name", "两倍{arg0}");
		out = call("admin", "EQRDF2", "update", info("result1", twice));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertEquals("两倍{arg0}", rowWith(methods(cls, ""), "shortMethodName", "twice").get("name"));
		// Stopping hello makes it the only stopped method, so the delete below removes it and
		// leaves twice.
		assertTrue(call("admin", "EQRDF2", "unActive", info("result1", rowWith(methods(cls, ""), "shortMethodName", "hello"))).getStatus() != -1);
		assertTrue(call("admin", "EQRDF2", "delete", info("result1", methods(cls, "0").getRow(0))).getStatus() != -1);
		assertEquals(1, methods(cls, "").getRowCount());

		// removal: stopped classes, then the jar with what is left
		call("admin", "EQRDF1", "unActive", info("result", classes(pkg, "").getRow(0)));
		assertTrue(call("admin", "EQRDF1", "delete", info("result", classes(pkg, "0").getRow(0))).getStatus() != -1);
		assertEquals(0, classes(pkg, "0").getRowCount());
		// The jar record can be deleted once the classes still configured on it are stopped.
		out = call("admin", "EQRDD1", "delete", info("result", row("jarId", jar)));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		assertEquals(0, call("admin", "EQRDD1", "query", info("inqu_status", row("label", "ejJar1"))).getBlock("result").getRowCount());
	}

	@Test
	public void refusesWhileEnabledDuplicatesAndWrongInput() throws Exception {
		call("admin", "EQRDD1", "insert", info("result", row("label", "ejUsed", "name", "EjUsed")));
		// A second jar record labelled ejUsed is refused.
		assertEquals(-1, call("admin", "EQRDD1", "insert", info("result", row("label", "ejUsed", "name", "EjOther"))).getStatus());
		String jar = (String) rowWith(jars(), "label", "ejUsed").get("jarId");

		// only jars inside the upload folder, and only as an authorised user
		File dir = new File(Resources.getValue("message", "updownload.uploadfilekeepeddir"));
		// An empty non-jar file placed in the upload folder is refused and removed by the upload
		// service.
		new FileOutputStream(new File(dir, "ejNotAJar.txt")).close();
		assertEquals(-1, call("admin", "EQRDE7", "uploadExternalHelperJar", attrs("jarId", jar, "fileName", "ejNotAJar.txt")).getStatus());
		assertFalse(new File(dir, "ejNotAJar.txt").exists());
		// A file name that climbs out of the upload folder with ".." is refused.
		assertEquals(-1, call("admin", "EQRDE7", "uploadExternalHelperJar", attrs("jarId", jar, "fileName", "../ejt.jar")).getStatus());
		String fileName = uploadedJar("ejUsed.jar");
		// A valid jar is refused for user1; the file is removed afterwards so the next jar of that
		// name is built afresh.
		assertEquals(-1, call("user1", "EQRDE7", "uploadExternalHelperJar", attrs("jarId", jar, "fileName", fileName)).getStatus());
		assertTrue(new File(dir, fileName).delete());
		assertEquals(-1, call("user1", "EQRDD1", "delete", info("result", row("jarId", jar))).getStatus());

		// a jar of its own package, uploaded and configured by admin
		uploadedJar("ejUsed.jar", "eju.UsedUtil", "package eju; public class UsedUtil { public static long one() { return 1L; } }");
		assertTrue(call("admin", "EQRDE7", "uploadExternalHelperJar", attrs("jarId", jar, "fileName", "ejUsed.jar")).getStatus() != -1);
		call("admin", "EQRDE8", "update", attrs("objectId", "eju.UsedUtil#" + jar));

		// enabled classes and methods hold their jar and class
		Map<String, Object> cls = classes("eju#" + jar, "").getRow(0);
		// Activating an already enabled class and deleting an enabled class are both refused.
		assertEquals(-1, call("admin", "EQRDF1", "active", info("result", cls)).getStatus());
		assertEquals(-1, call("admin", "EQRDF1", "delete", info("result", cls)).getStatus());
		Map<String, Object> one = methods("eju.UsedUtil#" + jar, "").getRow(0);
		// Deleting or renaming an enabled method is refused.
		assertEquals(-1, call("admin", "EQRDF2", "delete", info("result1", one)).getStatus());
		one.put("name", "一{arg0}");
		assertEquals(-1, call("admin", "EQRDF2", "update", info("result1", one)).getStatus());
		// The jar cannot be deleted while its class is enabled, and its class is still there.
		assertEquals(-1, call("admin", "EQRDD1", "delete", info("result", row("jarId", jar))).getStatus());
		assertEquals(1, classes("eju#" + jar, "").getRowCount());
	}

	/** A batch of classes refused for its enabled class keeps the methods of the stopped class before it. */
	@Test
	public void refusedBatchDeleteKeepsTheMethodsOfEveryClass() throws Exception {
		call("admin", "EQRDD1", "insert", info("result", row("label", "ejBatch", "name", "EjBatch")));
		String jar = (String) rowWith(jars(), "label", "ejBatch").get("jarId");
		uploadedJar("ejBatch.jar", "ejb.Off", "package ejb; public class Off { public static int one() { return 1; } }",
				"ejb.On", "package ejb; public class On { public static int two() { return 2; } }");
		assertTrue(call("admin", "EQRDE7", "uploadExternalHelperJar", attrs("jarId", jar, "fileName", "ejBatch.jar")).getStatus() != -1);
		call("admin", "EQRDE8", "update", attrs("objectId", "ejb.Off#" + jar + ",ejb.On#" + jar));
		// Off is stopped while On stays enabled, so a delete of both is refused because of On.
		call("admin", "EQRDF1", "unActive", info("result", rowWith(classes("ejb#" + jar, ""), "label", "ejb.Off")));
		EiBlock both = classes("ejb#" + jar, "");
		assertEquals(-1, call("admin", "EQRDF1", "delete", info("result", rowWith(both, "label", "ejb.Off"), rowWith(both, "label", "ejb.On"))).getStatus());
		// The refusal also left Off's one method, so no part of the batch was written.
		assertEquals(1, methods("ejb.Off#" + jar, "").getRowCount());
	}

	/** A method carrying another annotation than the helper's own is listed with the others. */
	@Test
	public void methodWithAnotherAnnotationIsListed() throws Exception {
		call("admin", "EQRDD1", "insert", info("result", row("label", "ejDep", "name", "EjDep")));
		String jar = (String) rowWith(jars(), "label", "ejDep").get("jarId");
		uploadedJar("ejDep.jar", "ejd.Old", "package ejd; public class Old { @Deprecated public static int one() { return 1; }"
				+ " public static int two() { return 2; } }");
		assertTrue(call("admin", "EQRDE7", "uploadExternalHelperJar", attrs("jarId", jar, "fileName", "ejDep.jar")).getStatus() != -1);
		EiInfo out = call("admin", "EQRDE8", "update", attrs("objectId", "ejd.Old#" + jar));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		// Both methods are listed, the `@Deprecated` one included.
		assertEquals(2, methods("ejd.Old#" + jar, "").getRowCount());
	}

	/** A helper returning a list of another configured class of its jar: the rule text names the helper (business rule editor). */
	@Test
	public void ruleTextOfAHelperListingAnotherConfiguredClass() throws Exception {
		call("admin", "EQRDD1", "insert", info("result", row("label", "ejList", "name", "EjList")));
		String jar = (String) rowWith(jars(), "label", "ejList").get("jarId");
		uploadedJar("ejList.jar", "ejl.Item", "package ejl; public class Item { }",
				"ejl.Shop", "package ejl; public class Shop { public static java.util.List<Item> items() { return null; } }");
		assertTrue(call("admin", "EQRDE7", "uploadExternalHelperJar", attrs("jarId", jar, "fileName", "ejList.jar")).getStatus() != -1);
		call("admin", "EQRDE8", "update", attrs("objectId", "ejl.Item#" + jar + ",ejl.Shop#" + jar));
		// The rule XML below refers to the helper class by `classId` and to the method by
		// `methodId`.
		String shopId = (String) rowWith(classes("ejl#" + jar, ""), "label", "ejl.Shop").get("classId");
		Map<String, Object> items = methods("ejl.Shop#" + jar, "").getRow(0);
		// One local variable s, bound to the value of `Shop.items()`.
		String xml = "<Rule modelVersion=\"13\"><RuleToken><PredefinitionToken symbol=\"Prolog\"><VariableSetToken symbol=\"VarSet\">"
				+ "<LocalVariableToken symbol=\"VarBinding\" uuid=\"1\" variableName=\"s\"><Token symbol=\"VarName\" rawValue=\"s\"/><Token symbol=\"Be\"/>"
				+ "<ValueToken symbol=\"Expression\"><HelperMethodToken symbol=\"NonVoidHelperMethod\" hid=\"ejl.Shop\" helperType=\"" + shopId + "\" id=\"items()\" elementUuid=\""
				+ items.get("methodId") + "\" labelLines=\"1\" argSeq=\"\"/></ValueToken></LocalVariableToken></VariableSetToken></PredefinitionToken></RuleToken></Rule>";
		// The rendered rule text defines s from items and has empty if and then parts.
		assertEquals("定义: s 是\n    items\n如果:\n那么:\n", call("admin", "EQRDB7", "getRuleText", attrs("ruleXml", xml)).getString("ruleText"));
	}
}
