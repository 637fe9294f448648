package com.renrirex.test;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.ei.json.EiInfo2Json;
import com.renrirex.iplat4j.core.ei.json.Json2EiInfo;
import com.renrirex.iplat4j.core.web.ServiceDispatcherServlet;
import com.renrirex.iplat4j.core.web.SignInServlet;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

/**
 * Starts the program's Spring context on an in-memory database, once for all tests, and calls
 * services the way a screen does: signed in, through the dispatcher servlet, EiInfo as JSON.
 */
public abstract class AppTestSupport {
	protected static ApplicationContext context;
	private static final Map<String, MockHttpSession> sessions = new HashMap<String, MockHttpSession>();
	private static ServiceDispatcherServlet dispatcher;

	@BeforeClass
	public static void startContext() throws Exception {
		if (context == null) {
			System.setProperty("jdbc.url", "jdbc:h2:mem:eqtest;DB_CLOSE_DELAY=-1;INIT=CREATE SCHEMA IF NOT EXISTS EQ\\;SET SCHEMA EQ");
			context = new ClassPathXmlApplicationContext("applicationContext.xml");
			dispatcher = new ServiceDispatcherServlet();
			dispatcher.init(new MockServletConfig());
		}
	}

	/** The HTTP session of a signed-in user; users and passwords are those of users.properties. */
	protected static MockHttpSession session(String user) throws Exception {
		MockHttpSession session = sessions.get(user);
		if (session == null) {
			session = new MockHttpSession();
			MockHttpServletRequest req = new MockHttpServletRequest("POST", "/signin");
			req.setSession(session);
			req.addParameter("user", user);
			req.addParameter("password", user);
			SignInServlet signIn = new SignInServlet();
			signIn.init(new MockServletConfig());
			signIn.service(req, new MockHttpServletResponse());
			sessions.put(user, session);
		}
		return session;
	}

	/** A row map from key, value pairs. */
	protected static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			row.put((String) keyValues[i], keyValues[i + 1]);
		}
		return row;
	}

	/** An EiInfo whose block holds the given rows. */
	protected static EiInfo info(String block, Map<String, Object>... rows) {
		EiInfo info = new EiInfo();
		info.addBlock(block);
		for (Map<String, Object> r : rows) {
			info.getBlock(block).addRow(r);
		}
		return info;
	}

	/** Calls service.method through the dispatcher as the given user and returns the answer. */
	protected static EiInfo call(String user, String service, String method, EiInfo inInfo) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/service");
		req.setSession(session(user));
		req.addParameter("service", service);
		req.addParameter("method", method);
		req.setContent(EiInfo2Json.toJsonString(inInfo == null ? new EiInfo() : inInfo).getBytes("UTF-8"));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		dispatcher.service(req, resp);
		return Json2EiInfo.parse(resp.getContentAsString());
	}

	/** An EiInfo with the given key, value pairs as attributes. */
	protected static EiInfo attrs(Object... keyValues) {
		EiInfo in = new EiInfo();
		for (int i = 0; i < keyValues.length; i += 2) {
			in.set((String) keyValues[i], keyValues[i + 1]);
		}
		return in;
	}

	/** Adds an inqu_status row of key, value pairs to the given EiInfo. */
	protected static EiInfo inqu(EiInfo in, Object... keyValues) {
		in.addBlock("inqu_status").addRow(row(keyValues));
		return in;
	}

	/** The value of the column in the first row of the answer's result block. */
	protected static String first(EiInfo out, String column) {
		return (String) out.getBlock("result").getRow(0).get(column);
	}

	/** The first row of the block whose column holds the given value, or null. */
	protected static Map<String, Object> rowWith(EiBlock block, String column, Object value) {
		for (int i = 0; i < block.getRowCount(); i++) {
			if (value.equals(block.getRow(i).get(column))) {
				return block.getRow(i);
			}
		}
		return null;
	}

	/** The column of the row labelled label among the rows service.query answers (as admin) for the inqu_status row, or null. */
	protected static String lookup(String service, Map<String, Object> inquRow, String label, String column) throws Exception {
		Map<String, Object> found = rowWith(call("admin", service, "query", info("inqu_status", inquRow)).getBlock("result"), "label", label);
		return found == null ? null : (String) found.get(column);
	}

	/** Makes a rule app as admin and returns its id. */
	protected static String newApp(String label) throws Exception {
		call("admin", "EQRD25", "insert", info("result", row("label", label, "name", label, "sortId", "1")));
		return lookup("EQRD25", row("label", label), label, "appId");
	}

	/** Makes the app and rule base the current ones in the sessions of the given users. */
	protected static void useApp(String appId, String ruleBaseId, String... users) throws Exception {
		for (String user : users) {
			call(user, "EQRDA6", "setAppIdAndRuleBaseIdToSession", attrs("ruleAppId", appId, "ruleBaseId", ruleBaseId));
		}
	}
}
