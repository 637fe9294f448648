/*
 * Runs a rule set for an HTTP POST whose body is JSON: the body is decoded into an
 * IplatRulesEiInfo, passed to doService_ErrorFree, and the result is encoded back onto the
 * response stream. doService_ErrorFree is public and static and is also called from
 * RuleexecutionService. It looks up the "ruleService" bean from the Spring context on every call.
 * An EqException raised while the rule set runs becomes an outInfo that carries the exception
 * instead of a thrown error.
 */
package com.renrirex.eqrr.servlet;

import com.renrirex.eqrr.convert.JSONConvertor;
import com.renrirex.eqrr.fact.IplatRulesEiInfo;
import com.renrirex.eqrr.service.LogInformationService;
import com.renrirex.eqrr.service.RuleService;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.EqException;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用于执行规则的无状态服务。
 * 
 * <p>
 * 规则服务请求与响应数据为JSON格式，通过JSONConvertor与IplatRulesEiInfo互相转换。
 * </p>
 */
public class KnowledgeStatelessServlet extends HttpServlet
{
	private static Logger logger = LoggerFactory.getLogger(KnowledgeStatelessServlet.class);

	private static final long serialVersionUID = -8239975288596976901L;

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		String contentType = req.getContentType();
		// The response is given the request's content type, so a JSON request gets a response
		// typed the same way.
		resp.setContentType(contentType);

		try
		{
			InputStream reqStream = req.getInputStream();

			if (reqStream == null)
			{
				throw new GenericEqException("输入参数为空!");
			}
			// InputStream-->IplatRulesEiInfo-->IplatRulesEiInfo-->OutputStream
			IplatRulesEiInfo inInfo = JSONConvertor
					.decodeInputStreamToInfo(reqStream);

			// EqException failures come back inside outInfo and are encoded like a normal result;
			// only other exceptions reach the 500 branch below.
			IplatRulesEiInfo outInfo = doService_ErrorFree(inInfo);

			OutputStream resStream = resp.getOutputStream();
			JSONConvertor.encodeInfoToOutputStream(outInfo, resStream);
		}
		catch (IOException e)
		{
			// IOException is rethrown to the container rather than falling into the generic catch
			// and becoming a 500.
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any other failure, such as a decode error or the null-stream check above, ends with
			// HTTP 500 and no encoded IplatRulesEiInfo.
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	
	/**
	 * 执行规则集的主方法，规则执行中的EqException被写入返回的IplatRulesEiInfo而不抛出；
	 * 同时统计并记录执行耗时。
	 */
	public static IplatRulesEiInfo doService_ErrorFree(IplatRulesEiInfo inInfo)
	{
		IplatRulesEiInfo outInfo;
		
		try
		{
			// dataInCost covers only the descriptor read and null check. For example, 3 ms there
			// and 250 ms in executeRuleset log 0.003, 0.25 and a total of 0.253 seconds.
			long start = System.currentTimeMillis();

			String rulesetDescriptor = (String) inInfo
					.get("rulesetDescriptor");
			logger
					.debug("\r\n=========================== RuleSet invoke start...===========================");
			logger.debug("receive rule service request,rulesetDescriptor:"
					+ rulesetDescriptor);
			// 1.获取规则服务名
			if (rulesetDescriptor == null)
			{
				// A request without rulesetDescriptor stops here, before any rule runs and before
				// any timing is logged.
				throw new GenericEqException(
						EqErrorDefs.RulesetDescriptorIsNull);
			}

			// 数据输入耗时
			double dataInCost = (System.currentTimeMillis() - start) / 1000.0;

			// 2 & 3.执行集合内的规则
			start = System.currentTimeMillis();
			outInfo = getRuleService().executeRuleset(inInfo);
			// 规则集和规则服务耗时
			double serviceExeCost = (System.currentTimeMillis() - start) / 1000.0;
			// 服务耗时
			double totalCost = dataInCost + serviceExeCost;
			
			LogInformationService.logWrapperPerfDataInformation(rulesetDescriptor,
					dataInCost,serviceExeCost,totalCost) ;

			logger.debug("rule service: rulesetDescriptor:"
					+ rulesetDescriptor + " finished");
		}
		catch (EqException e)
		{

			// The fresh IplatRulesEiInfo holds only the exception, so the input data is not echoed
			// back and no performance record is written.
			outInfo = new IplatRulesEiInfo();
			outInfo.setException(e);
		}

		return outInfo;
	}


	/**
	 * The bean is resolved on each call rather than cached, so it must be registered in the Spring
	 * context under the name "ruleService".
	 */
	private static RuleService getRuleService()
	{
		return (RuleService) SpringApplicationContext
				.getBean("ruleService");
	}

}
