/*
 * Serves a rule-artifact history query for a screen. initLoad passes straight through to the base
 * class. query runs the "teqRdDRuleArtifactHistory.query" statement through the base query, with
 * an empty TRdDRuleArtifact as the row type.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

@SuppressWarnings({ "rawtypes", "unused" })
public class ServiceEQRDC6 extends ServiceEPBase implements ISecurityConstants{

	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDC6.class);
	
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		
		//默认执行的方法为super.initLoad(inInfo)
		EiInfo outInfo = super.initLoad(inInfo);
		
		logger.debug("initLoad(EiInfo) - end");
		return outInfo;
	}
	
	/**
	 * 查询规则制品历史
	 */
	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		TRdDRuleArtifact tRdDRuleArtifactBean=new TRdDRuleArtifact();
		
		// The empty bean only tells the base query which result row type to map into.
		EiInfo outInfo = super.query(inInfo,"teqRdDRuleArtifactHistory.query",tRdDRuleArtifactBean);
		
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}
}
