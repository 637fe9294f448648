/*
 * Handles POSTed XML requests by parsing the request body with a StackXmlParser that feeds a
 * RequestHandler. The handler gets an empty DOM document and the caller's authenticator, and that
 * document is then serialized back as the response. Each request runs in its own transaction from
 * the Spring "transactionManager" bean. The transaction is committed only after the output is
 * written and rolled back on any failure. An EqException becomes an XML "exception" document, a
 * SAX parse failure becomes status 400, and any other exception becomes status 500.
 */
package com.renrirex.eqrd.servlet;

import com.renrirex.eqrd.proxy.remote.RequestHandler;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.ApplicationException;
import com.renrirex.iplatrules.commons.util.EqException;
import com.renrirex.iplatrules.commons.xml.StackXmlParser;
import com.renrirex.iplatrules.commons.xml.XmlUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RemoteProxyService extends HttpServlet {

	private static final long serialVersionUID = 1L;


	/**
	 * Uses REQUIRES_NEW, so each request gets its own transaction even if one is already bound to
	 * the thread, with READ_COMMITTED isolation; it is built once in the static block and shared
	 * by all requests.
	 */
	private static final DefaultTransactionDefinition txDefinition;
	
	static
	{
		txDefinition= new DefaultTransactionDefinition(
	            TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		txDefinition.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
	}


	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) {
		
		response.setContentType("application/xml");
		PlatformTransactionManager txMgr = (PlatformTransactionManager) SpringApplicationContext.getBean("transactionManager");
		TransactionStatus txStatus = null;
		
		// A new authenticator per request holds this caller's address and any credentials set
		// during handling, so state never carries over between callers.
		IrrdServiceAuthenticator auth = new StaticConfigAuthenticator();
		try {
			// If the remote address cannot be resolved, the exception is swallowed and the
			// authenticator's address stays null.
			auth.setClientAddress(InetAddress.getByName(request.getRemoteAddr()));
		} catch (UnknownHostException e) {}

		try
		{
			// The stream is taken inside the outer try, so an IOException here or from any
			// sendError below falls to the outer catch and is dropped without a response change.
			OutputStream output = response.getOutputStream();

			Document doc = null;
			DocumentBuilder docBuilder = null;
	        try {
				docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				e.printStackTrace();
				return;
			}

			try {
				// The transaction starts before parsing, so all work the handler does while the
				// body is parsed runs inside it; commit happens only after the response XML has
				// been written.
				txStatus = txMgr.getTransaction(txDefinition);
				doc = docBuilder.newDocument();
       			StackXmlParser parser = new StackXmlParser(new RequestHandler(doc, auth));
				parser.parse(new InputSource(request.getInputStream()));
				XmlUtils.toXml(doc, output);
				txMgr.commit(txStatus);
			} catch (EqException e) {
				txMgr.rollback(txStatus);
				// A fresh document replaces the partly filled one, so the reported XML holds only
				// the exception element.
				doc = docBuilder.newDocument();
				Element exception = doc.createElement("exception");
				doc.appendChild(exception);
				ApplicationException.toXml(e, exception, output);
				e.printStackTrace();
			} catch (SAXException e) {
				// Only parse throws SAXException, and that happens after getTransaction succeeded,
				// so txStatus is set here.
				txMgr.rollback(txStatus);
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			} catch (Exception e) {
				// txStatus is still null when getTransaction itself threw, and then there is
				// nothing to roll back.
				if (txStatus != null) txMgr.rollback(txStatus);
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				Logger logger = LoggerFactory.getLogger(RemoteProxyService.class);		
				logger.error("unexpected exception", e);
				e.printStackTrace();
			}
		}catch (IOException e) {
		}
	}
}
