/*
 * Runs the same rule-artifact history query as a sibling service, using the
 * "teqRdDRuleArtifactHistory.query" statement and an empty TRdDRuleArtifact row type. There is no
 * initLoad override, so the base class's initial load applies.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

@SuppressWarnings({ "rawtypes", "unused" })
public class ServiceEQRDC7 extends ServiceEPBase implements ISecurityConstants{

	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDC7.class);
	
	/**
	 * 查询规则制品历史
	 */
	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		TRdDRuleArtifact tRdDRuleArtifactBean=new TRdDRuleArtifact();
		
		EiInfo outInfo = super.query(inInfo,"teqRdDRuleArtifactHistory.query",tRdDRuleArtifactBean);
		
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}

}
