/*
 * Runs a rule set for an EiInfo service call. The JSON text under "datastr" is decoded, executed
 * by a RuleServiceImpl held in a field, and the encoded result is returned under "datastr" in a
 * new EiInfo. No EqException handling or timing is done here, so exceptions from executeRuleset
 * reach the caller.
 */
package com.renrirex.iplat4j.eq.ra.service;

import com.renrirex.eqrr.convert.JSONConvertor;
import com.renrirex.eqrr.fact.IplatRulesEiInfo;
import com.renrirex.eqrr.service.RuleService;
import com.renrirex.eqrr.service.impl.RuleServiceImpl;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

public class ServiceEQRARuleExecution extends ServiceEPBase
{

	private static Logger logger = LoggerFactory
			.getLogger(ServiceEQRA01.class);
	
	/**
	 * The service is created directly with new, one per instance of this class, rather than looked
	 * up from the Spring context.
	 */
	private RuleService service = new RuleServiceImpl();
	
	public EiInfo execute(EiInfo inInfo){
		String datastr = inInfo.getString("datastr");
		
		IplatRulesEiInfo request = JSONConvertor.decodeJsonStrToInfo(datastr);
		IplatRulesEiInfo outInfo = service.executeRuleset(request);
		// The response is a new EiInfo, so the status and messages of inInfo are not carried over.
		EiInfo response = new EiInfo();
		response.set("datastr",JSONConvertor.encodeInfoToJsonStr(outInfo));
		
		return response;
	}
	
	

}
