/*
 * Serves the rule-service monitoring report screen. initLoad delegates to query, which runs the
 * named statement teqRuleserviceLog.reportQuery through the inherited query with a fresh
 * TRuleserviceLogReport bean. export runs the same statement with a row cap and then reshapes the
 * result for rendering.
 */
package com.renrirex.iplat4j.eq.rb.service;

import com.renrirex.eqrr.common.rr.domain.TRuleserviceLogReport;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.ep.util.MethodParamConstants;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

/**
	规则库服务监控统计分析
*/
public class ServiceEQRB01 extends ServiceEPBase{
	
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRB01.class);

	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		return query(inInfo);
	}
	/**
	 * 根据条件统计服务监控信息list
	 */
	public EiInfo query(EiInfo inInfo) {
		TRuleserviceLogReport ruleserviceLogBean = new TRuleserviceLogReport();
		// A new bean is built on every call, so no row state is shared between requests.
		EiInfo outInfo = super.query(inInfo,"teqRuleserviceLog.reportQuery", ruleserviceLogBean);
		return outInfo;
	}
	/**
	 * 根据条件导出服务监控信息list到excel
	 */
	public EiInfo export(EiInfo inInfo) {
		
		TRuleserviceLogReport ruleserviceLogBean = new TRuleserviceLogReport();
		// Sets the result block limit to 1000 so the export query is capped at that row count.
		inInfo.setBlockInfoValue(EiConstant.resultBlock, EiConstant.limitStr, "1000");
		// The statement name and bean are passed as method params because the two-argument query
		// overload used below does not take them directly.
		inInfo.setMethodParam(MethodParamConstants.sqlName, "teqRuleserviceLog.reportQuery");
		inInfo.setMethodParam(MethodParamConstants.daoEPBaseBean, ruleserviceLogBean);
		
		EiInfo outInfo = super.query(inInfo,true);
		
		// Only the result data is left in the reply once the query block is removed; the render
		// value is then set to EU00.
		outInfo.getBlocks().remove(EiConstant.queryBlock);
		outInfo.set(EiConstant.renderStr, "EU00");
		return outInfo;
	}
	

}
