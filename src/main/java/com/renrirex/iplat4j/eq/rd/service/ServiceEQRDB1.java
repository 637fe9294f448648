/*
 * Read-only view of rule artifact history: initLoad defers to the base class, and query runs
 * "teqRdDRuleArtifactHistory.query" with a TRdDRuleArtifact bean.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

public class ServiceEQRDB1 extends ServiceEPBase implements ISecurityConstants {

	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDB1.class);
	
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
        EiInfo outInfo = super.initLoad(inInfo);
		logger.debug("initLoad(EiInfo) - end");
		return outInfo;
	}
	
	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		// The new bean is passed to super.query as the row type for the history results.
		TRdDRuleArtifact tRdDRuleArtifactBean = new TRdDRuleArtifact();
        EiInfo outInfo = super.query(inInfo, "teqRdDRuleArtifactHistory.query", tRdDRuleArtifactBean);
		logger.debug("query(EiInfo) - end");
        return outInfo;
    }
}
