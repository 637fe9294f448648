/*
 * Manages the base information of a single rule set. queryBaseInfo loads the rule set row into
 * block r0 together with combo data from ServiceEQRRA4. saveBaseInfo reads the first row of that
 * same r0 block back and writes it with teqRuleset.update, so the page round-trips r0 between the
 * two calls. query lists rule sets, and delete removes a rule set's resources before the rule set
 * rows themselves.
 */
package com.renrirex.iplat4j.eq.rr.service;

import com.renrirex.eqrr.common.rr.domain.TRuleset;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则库管理.
 */
public class ServiceEQRRA2 extends ServiceEPBase {
	
	/** The Constant logger. */
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRRA2.class);
	
	/**
	 * 初始化 .
	 *
	 * @param inInfo the in info
	 * @return EiInfo ei info
	 */
	public EiInfo initLoad( EiInfo inInfo ){
    	if(logger.isDebugEnabled()){
			logger.debug( "initLoad( EiInfo inInfo ) - start" );
		}
		if(logger.isDebugEnabled()){
			logger.debug( "initLoad( EiInfo inInfo ) - end" );
		}
        return inInfo;
    }
	
	
	public EiInfo queryBaseInfo(EiInfo inInfo){

		if (logger.isDebugEnabled()) {
			logger.debug("queryBaseInfo( EiInfo inInfo ) - start");
		}
		
		try {
			// Combo data is added first so the page receives it alongside the rule set row.
			ServiceEQRRA4.addComboxAvailable(inInfo);
			String rulesetId = inInfo.getString("rulesetId");
			Map map = new HashMap();
			map.put("rulesetId", rulesetId);
			
			// Rows come from teqRuleset.queryTreeElement filtered only by rulesetId, and r0 is
			// given TRuleset metadata so saveBaseInfo can send back the same columns.
			List baseInfo = dao.query("teqRuleset.queryTreeElement", map);
			inInfo.addBlock("r0");
			inInfo.getBlock("r0").setBlockMeta(
					new TRuleset().eiMetadata);
			inInfo.getBlock("r0").addRows(baseInfo);

		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("查询记录失败" + e.getMessage());
		}

		if (logger.isDebugEnabled()) {
			logger.debug("queryBaseInfo( EiInfo inInfo ) - end");
		}

		inInfo.addMsg("查询记录基本信息成功！");
		return inInfo;
	}
	/**
	 * 保存规则基本信息 .
	 *
	 * @param inInfo the in info
	 * @return EiInfo ei info
	 */
	public EiInfo saveBaseInfo(EiInfo inInfo){
		if (logger.isDebugEnabled()) {
			logger.debug("saveBaseInfo( EiInfo inInfo ) - start");
		}
		
		try{
			EiBlock block = inInfo.getBlock("r0");
			List list = block.getRows();
			// Only the first row is saved; an empty r0 block makes get(0) throw, which the catch
			// turns into status -1.
			Map map = (Map) list.get(0);
			//检查一些基础的信息 
			DataProcess.checkBaseData(map);
			//添加一些信息
			DataProcess.addUpdateInfo(map);
			//向数据库进行更新
			dao.update("teqRuleset.update", map);
			inInfo.addMsg("修改记录成功！");
		} catch (Exception e){
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败！"+e.getMessage());
		}
		if (logger.isDebugEnabled()) {
			logger.debug("saveBaseInfo( EiInfo inInfo ) - end");
		}
		return inInfo;
	}

	/**
	 * 获取规则基本信息 .
	 *
	 * @param inInfo the in info
	 * @return EiInfo ei info
	 */
	public EiInfo query(EiInfo inInfo) {
		if (logger.isDebugEnabled()) {
			logger.debug("query( EiInfo inInfo ) - start");
		}

		TRuleset rulesetBean = new TRuleset();
		EiInfo outInfo = super.query(inInfo, "teqRuleset.query", rulesetBean);

		if (logger.isDebugEnabled()) {
			logger.debug("query( EiInfo inInfo ) - end");
		}
		return outInfo;
	}
	
	/**
	 * 删除规则信息 .
	 *
	 * @param inInfo the in info
	 * @return EiInfo ei info
	 */
	public EiInfo delete(EiInfo inInfo) {
		if (logger.isDebugEnabled()) {
			logger.debug("delete(EiInfo) - start");
		}

		try {

			// Resource rows of the rule set are removed before the rule set rows; both deletes use
			// the rows of the same request.
			super.delete(inInfo, "teqRulesetResource.deleteByRulesetId");
			super.delete(inInfo, "teqRuleset.delete");
			inInfo.addMsg("删除记录成功！");

		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("删除记录失败！" + e.getMessage());
		}

		if (logger.isDebugEnabled()) {
			logger.debug("delete(EiInfo) - end");
		}

		return inInfo;
	}
}
