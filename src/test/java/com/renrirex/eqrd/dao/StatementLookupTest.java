/*
 * Reads statement-ids.txt from the classpath and checks that the sqlMapClient bean resolves each
 * listed statement to a mapped statement. Each line of the file holds a namespace, a colon and
 * space-separated ids.
 */
package com.renrirex.eqrd.dao;

import static org.junit.Assert.assertNotNull;

import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.renrirex.test.AppTestSupport;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

/** Every statement id the code uses is found by the program's own lazy lookup (EqrdMapStatementStrategy). */
public class StatementLookupTest extends AppTestSupport {
	@Test
	public void everyStatementIdIsFound() throws Exception {
		SqlMapClientImpl client = (SqlMapClientImpl) context.getBean("sqlMapClient");
		BufferedReader in = new BufferedReader(new InputStreamReader(
				getClass().getResourceAsStream("/statement-ids.txt"), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] parts = line.split(":");
			// A line such as "ns: a b" is looked up as ns.a and ns.b, and the failure message
			// names the id that was not found. A line without a colon has no parts[1] and throws.
			for (String id : parts[1].trim().split(" ")) {
				assertNotNull(parts[0] + "." + id, client.getMappedStatement(parts[0] + "." + id));
			}
		}
	}
}
