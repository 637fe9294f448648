/*
 * Checks business models in a package: editing, moving and copying them between two packages
 * through EQRDE6, and the refusals that guard BOMs in use or with clashing labels. `chooseApp`
 * creates one app with a source and a destination package once, keeping the ids in static fields
 * across test methods. `insertBoms` always writes to the source package and `moveOrCopy` sends one
 * transfer request, so both tests share that package and use distinct labels to stay apart.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** Business models (BOMs) of a package, moved and copied between packages. */
public class BusinessModelTest extends AppTestSupport {
	private static String appId;
	private static String srcPkg;
	private static String destPkg;

	@Before
	public void chooseApp() throws Exception {
		if (appId == null) {
			appId = newApp("bmApp");
		}
		useApp(appId, "", "admin");
		if (srcPkg == null) {
			// Both packages are inserted in one call and then found by label in the app's package
			// query.
			call("admin", "EQRDA1", "insert", info("result", row("label", "bmSrc", "name", "BmSrc"), row("label", "bmDest", "name", "BmDest")));
			srcPkg = lookup("EQRDA1", row("bomBaseId", appId), "bmSrc", "bomPkgId");
			destPkg = lookup("EQRDA1", row("bomBaseId", appId), "bmDest", "bomPkgId");
		}
	}

	private static EiInfo insertBoms(Map<String, Object>... boms) throws Exception {
		// Every inserted BOM goes under the source package.
		EiInfo in = inqu(info("result", boms), "bomPkgId", srcPkg);
		return call("admin", "EQRDA2", "insert", in);
	}

	/**
	 * `bomIds` is a comma-separated id list, e.g. "<id2>,<id3>"; label and name are set separately
	 * and passed as null for a move.
	 */
	private static EiInfo moveOrCopy(String user, String method, String bomIds, String dest, String label, String name) throws Exception {
		EiInfo in = attrs("srcBomIds", bomIds, "srcBomPkgId", srcPkg, "destBomPkgId", dest);
		in.set("label", label);
		in.set("name", name);
		return call(user, "EQRDE6", method, in);
	}

	@Test
	public void bomsAreEditedMovedAndCopied() throws Exception {
		EiInfo out = insertBoms(row("label", "BmOne", "name", "BmOne"), row("label", "BmTwo", "name", "BmTwo"), row("label", "BmThree", "name", "BmThree"));
		assertTrue(out.getMsg(), out.getStatus() != -1);
		String one = lookup("EQRDA2", row("bomPkgId", srcPkg), "BmOne", "bomId");
		String two = lookup("EQRDA2", row("bomPkgId", srcPkg), "BmTwo", "bomId");
		String three = lookup("EQRDA2", row("bomPkgId", srcPkg), "BmThree", "bomId");
		// Renames BmOne to BmFirst while keeping its label.
		out = call("admin", "EQRDA2", "update", info("result", row("bomId", one, "bomPkgId", srcPkg, "label", "BmOne", "name", "BmFirst")));
		assertTrue(out.getMsg(), out.getStatus() != -1);

		// "root" is not a package id, so the move is refused.
		assertEquals(-1, moveOrCopy("admin", "move", two, "root", null, null).getStatus());
		// Two ids move in one call; success is status 1, not just "not -1".
		out = moveOrCopy("admin", "move", two + "," + three, destPkg, null, null);
		assertEquals(out.getMsg(), 1, out.getStatus());
		// The moved BOMs keep their ids in the destination package.
		assertEquals(two, lookup("EQRDA2", row("bomPkgId", destPkg), "BmTwo", "bomId"));
		assertEquals(three, lookup("EQRDA2", row("bomPkgId", destPkg), "BmThree", "bomId"));

		// Gives BmOne a property, so the copy can be checked for carrying it.
		EiInfo prop = inqu(info("result", row("label", "size", "name", "Size", "bomPropType", "int", "typeDesc", "整数")), "bomId", one);
		call("admin", "EQRDA3", "insert", prop);
		// BmTwo already sits in the destination after the move, so copying under label BmTwo
		// clashes and the copy is labelled CopyOfBmTwo, as the message reports.
		out = moveOrCopy("admin", "copy", one, destPkg, "BmTwo", "BmFirst");
		assertEquals(out.getMsg(), 1, out.getStatus());
		assertTrue(out.getMsg(), out.getMsg().contains("CopyOfBmTwo"));
		String copy = lookup("EQRDA2", row("bomPkgId", destPkg), "CopyOfBmTwo", "bomId");
		// The copy got its own property named Size.
		assertEquals("Size", lookup("EQRDA3", row("bomId", copy), "size", "name"));
		// Copying leaves the original in the source package with its id.
		assertEquals(one, lookup("EQRDA2", row("bomPkgId", srcPkg), "BmOne", "bomId"));
	}

	@Test
	public void bomInUseOrClashingIsRefused() throws Exception {
		insertBoms(row("label", "BmUser", "name", "BmUser"), row("label", "BmUsed", "name", "BmUsed"));
		String user = lookup("EQRDA2", row("bomPkgId", srcPkg), "BmUser", "bomId");
		String used = lookup("EQRDA2", row("bomPkgId", srcPkg), "BmUsed", "bomId");
		// A second BmUsed in the same package is refused.
		assertEquals(-1, insertBoms(row("label", "BmUsed", "name", "BmUsedAgain")).getStatus());
		// Makes BmUser depend on BmUsed through a property typed "bom:bmSrc.BmUsed:<id>".
		EiInfo in = inqu(info("result", row("label", "used", "name", "Used", "bomPropType", "bom:bmSrc.BmUsed:" + used, "typeDesc", "BmUsed")), "bomId", user);
		call("admin", "EQRDA3", "insert", in);

		// BmUsed cannot be deleted while a property is typed by it; the message says so.
		EiInfo out = call("admin", "EQRDA2", "delete", info("result", row("bomId", used, "label", "BmUsed")));
		assertEquals(-1, out.getStatus());
		assertTrue(out.getMsg(), out.getMsg().contains("类型为该业务模型"));
		// BmUser is refused for a different reason, that it still has properties, so only the
		// message is checked.
		out = call("admin", "EQRDA2", "delete", info("result", row("bomId", user, "label", "BmUser")));
		assertTrue(out.getMsg(), out.getMsg().contains("存在属性"));

		insertBoms(row("label", "BmTwin", "name", "BmTwin"));
		String twin = lookup("EQRDA2", row("bomPkgId", srcPkg), "BmTwin", "bomId");
		// After this copy the destination holds a copy of BmTwin, so moving the original there
		// clashes and is refused.
		moveOrCopy("admin", "copy", twin, destPkg, "BmTwin", "BmTwin");
		assertEquals(-1, moveOrCopy("admin", "move", twin, destPkg, null, null).getStatus());
		call("admin", "EQRDA4", "insert", info("result", row("label", "bmView", "name", "BmView")));
		// Binds BmTwin into a new view domain; `bomUuid` is a comma-terminated id list.
		call("admin", "EQRDC4", "save", attrs("bomViewDomainId", lookup("EQRDA4", row("bomBaseId", appId), "bmView", "bomViewDomainId"), "bomUuid", twin + ","));
		out = call("admin", "EQRDA2", "delete", info("result", row("bomId", twin, "label", "BmTwin")));
		// A BOM bound to a view domain cannot be deleted; the message names the view domain.
		assertTrue(out.getMsg(), out.getMsg().contains("视图域"));
		// user1 may not move; BmUsed stays in the source package with its id.
		assertEquals(-1, moveOrCopy("user1", "move", used, destPkg, null, null).getStatus());
		assertEquals(used, lookup("EQRDA2", row("bomPkgId", srcPkg), "BmUsed", "bomId"));
	}
}
