/*
 * Calls initLoad of the designer's and the runtime's about services, EQRD26 and EQRR21. Each must
 * report the running JVM's os.name as a prefix and its java.version, and leave authorizedClient
 * and expiringDate null. A call as the user nobody must be refused with status -1 and a message.
 */
package com.renrirex.iplat4j.eq.rd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.test.AppTestSupport;

import org.junit.Test;

/** The about boxes of the designer and the runtime; no licence file ships. */
public class AboutBoxTest extends AppTestSupport {
	@Test
	public void aboutBoxShowsSystemAndNoLicence() throws Exception {
		for (String service : new String[] { "EQRD26", "EQRR21" }) {
			EiInfo out = call("admin", service, "initLoad", null);
			assertTrue(service, out.getString("osName").startsWith(System.getProperty("os.name")));
			assertEquals(System.getProperty("java.version"), out.getString("javaVmVersion"));
			assertNull(out.getString("authorizedClient"));
			assertNull(out.getString("expiringDate"));
		}
	}

	@Test
	public void dispatcherRefusesWhenNotSignedIn() throws Exception {
		EiInfo out = call("nobody", "EQRD26", "initLoad", null);
		assertEquals(-1, out.getStatus());
		assertNotNull(out.getMsg());
	}
}
