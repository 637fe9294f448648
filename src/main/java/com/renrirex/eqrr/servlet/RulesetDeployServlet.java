/*
 * Deploys a rule set from the raw body of an HTTP POST by handing the request stream to a new
 * RulesetDeployManager's createRuleset. Success writes nothing to the response. A null stream gets
 * a short text message, and any exception becomes HTTP 500 carrying the exception's message.
 */
package com.renrirex.eqrr.servlet;

import com.renrirex.eqrr.helper.RulesetDeployManager;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RulesetDeployServlet extends HttpServlet
{
	private static Logger logger = LoggerFactory.getLogger(RulesetDeployServlet.class);

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		OutputStream resStream = resp.getOutputStream();

		try
		{
			InputStream reqStream = req.getInputStream();

			if (reqStream == null)
			{
				// The message is written as bytes from EncodingHelper, and no content type is set
				// on the response.
				resStream.write(EncodingHelper.getBytes("规则集为空!"));
				return;
			}
			
			// 部署规则
			RulesetDeployManager manager = new RulesetDeployManager();
			// A new manager is built per request, so nothing in this servlet is shared between
			// deployments.
			manager.createRuleset(reqStream);
			
		}
		catch (Exception e)
		{
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e
					.getMessage());
		}
	}

}
