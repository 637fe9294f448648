/*
 * Runs the rule runtime's deploy end point inside the test JVM. A JDK HttpServer listens on a free
 * localhost port; each request to /rulesetdeploy has its whole body read, wrapped in a Spring mock
 * POST request and passed to a new RulesetDeployServlet. The servlet's status and body are sent
 * back. Callers construct it, use url() as the base address and call stop() when done.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrr.servlet.RulesetDeployServlet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The runtime's deploy end point in this JVM: an HTTP server on a free localhost port whose
 * /rulesetdeploy hands each request to the program's own RulesetDeployServlet.
 */
class RuntimeServer {
	private final HttpServer server;

	RuntimeServer() throws IOException {
		// Port 0 lets the system pick a free port.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/rulesetdeploy", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// Reads until read returns -1 at the end of the body.
				for (int n; (n = exchange.getRequestBody().read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				MockHttpServletRequest req = new MockHttpServletRequest("POST", "/rulesetdeploy");
				req.setContent(body.toByteArray());
				MockHttpServletResponse resp = new MockHttpServletResponse();
				try {
					new RulesetDeployServlet().service(req, resp);
				} catch (javax.servlet.ServletException e) {
					// HttpHandler.handle may only throw IOException, so the servlet exception is
					// wrapped.
					throw new IOException(e);
				}
				byte[] answer = resp.getContentAsByteArray();
				// A length of -1 tells HttpServer that no body follows when the servlet wrote
				// nothing.
				exchange.sendResponseHeaders(resp.getStatus(), answer.length == 0 ? -1 : answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		server.start();
	}

	String url() {
		// The real port is only known after binding, so it is read from the server.
		return "http://localhost:" + server.getAddress().getPort();
	}

	void stop() {
		server.stop(0);
	}
}
