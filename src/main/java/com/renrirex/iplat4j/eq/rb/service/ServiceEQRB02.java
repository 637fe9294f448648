/*
 * Serves the rule-service statistics screen. query runs teqRuleserviceLog.statisticsQuery through
 * the inherited query with a TRuleserviceLogStatistics bean, then putName labels each result row
 * by its position. export does the same under a 1000-row limit, removes the query block and sets
 * the render value to EU00. initLoad simply delegates to query.
 */
package com.renrirex.iplat4j.eq.rb.service;

import com.renrirex.eqrr.common.rr.domain.TRuleserviceLogStatistics;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.ep.util.MethodParamConstants;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.Map;

/**
 * 规则库服务统计分析
 */
public class ServiceEQRB02 extends ServiceEPBase{
	
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRB02.class);

	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		return query(inInfo);
	}
	/**
	 * Row i gets name[i], so the statement must return its rows in the order of the six captions:
	 * average, highest and lowest response time, then average, highest and lowest calls per
	 * second. A seventh row would index past the array and throw ArrayIndexOutOfBoundsException;
	 * fewer rows leave the later captions unused.
	 */
	private void putName(EiInfo inInfo){
		  EiBlock resultBlock = inInfo.getBlock(EiConstant.resultBlock);
		  String[] name = {"规则库调用的平均响应时间","规则库调用的最高响应时间","规则库调用的最低响应时间","每秒的平均规则库调用次数","每秒的最高规则库调用次数","每秒的最低规则库调用次数"};
		  for(int i=0;i<resultBlock.getRowCount();i++){
				Map map = resultBlock.getRow(i);
				map.put("name", name[i]);
		  }
	}
	/**
	 * 根据条件查询服务统计信息list
	 */
	public EiInfo query(EiInfo inInfo) {
		TRuleserviceLogStatistics ruleserviceLogStatisticsBean = new TRuleserviceLogStatistics();
		
		EiInfo outInfo = super.query(inInfo,"teqRuleserviceLog.statisticsQuery", ruleserviceLogStatisticsBean);
		// Names are written into the returned outInfo, not inInfo, because the rows exist only in
		// the query result.
		putName(outInfo);
		return outInfo;
	}
	
	/**
	 * 根据条件导出服务统计信息list到excel
	 */
	public EiInfo export(EiInfo inInfo) {

		TRuleserviceLogStatistics ruleserviceLogStatisticsBean = new TRuleserviceLogStatistics();
		inInfo.setBlockInfoValue(EiConstant.resultBlock, EiConstant.limitStr, "1000");
		inInfo.setMethodParam(MethodParamConstants.sqlName, "teqRuleserviceLog.statisticsQuery");
		inInfo.setMethodParam(MethodParamConstants.daoEPBaseBean, ruleserviceLogStatisticsBean);

		EiInfo outInfo = super.query(inInfo, true);
		// putName runs before the query block is dropped, so the exported rows carry the captions
		// as well.
		putName(outInfo);
		outInfo.getBlocks().remove(EiConstant.queryBlock);
		outInfo.set(EiConstant.renderStr, "EU00");
		return outInfo;
	}
	

}
