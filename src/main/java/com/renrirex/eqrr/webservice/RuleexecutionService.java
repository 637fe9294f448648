/*
 * Runs a rule set from a JSON string: the string is decoded into an IplatRulesEiInfo, run through
 * KnowledgeStatelessServlet.doService_ErrorFree, and the result is encoded back into a JSON
 * string.
 */
package com.renrirex.eqrr.webservice;

import com.renrirex.eqrr.convert.JSONConvertor;
import com.renrirex.eqrr.fact.IplatRulesEiInfo;
import com.renrirex.eqrr.servlet.KnowledgeStatelessServlet;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

public class RuleexecutionService
{
    private static Logger logger = LoggerFactory
		    .getLogger(RuleexecutionService.class);
    
	public String execute(String info) {
		
		IplatRulesEiInfo inInfo = JSONConvertor.decodeJsonStrToInfo(info);
		
		// EqException failures come back inside the returned JSON rather than being thrown to the
		// caller.
		IplatRulesEiInfo outInfo = KnowledgeStatelessServlet.doService_ErrorFree(inInfo);
		
		
		return JSONConvertor.encodeInfoToJsonStr(outInfo);
	}
}
