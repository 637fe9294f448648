/*
 * Shows and edits a rule template's description panel. `query` delegates to the base-class query
 * with "teqRdDRuleTemplate.query". `update` stamps update audit info on the first result row and
 * runs the "teqRdDRuleTemplate.updateDesc" statement. Neither method catches exceptions, so a
 * failure reaches the caller instead of becoming status -1.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleTemplate;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.Map;

/**
 * 
 * <p>Title: [规则模板设置主界面:描述展示]</p>
 * <p>Description: [ 规则模板组设置主界面描述栏类]</p>
 */
public class ServiceEQRDE1 extends EqrdServiceEPBase{

	// 用于打印日志
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDE1.class);

	 /**
     * EQRD模块通用的数据服务类的构造方法, 初始化时需要提供OT(对象编号)
     */
	 public ServiceEQRDE1(){
		 // The rule-template object type ties this panel's queries and updates to the same records
		 // as the template grid.
		 super(ObjectType.OT_RuleTemplate);
	 }
	
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		
		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}
	
	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		//产生实体信息
		TRdDRuleTemplate tRdDRuleTemplateBean = new TRdDRuleTemplate();
		//调用基类中封装的方法查询
		EiInfo outInfo = super.eqrdQuery(inInfo,"teqRdDRuleTemplate.query", tRdDRuleTemplateBean);
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}

	/**
	 * 更新description数据
	 * @param inInfo
	 * @return
	 */
    public EiInfo update(EiInfo inInfo) {
    	logger.debug("update(EiInfo) - start");
    	
    	EiBlock block = inInfo.getBlock("result");
		// Only row 0 receives the audit fields, so this panel works on a single template per
		// request.
		Map map = block.getRow(0);
    	DataProcess.addUpdateInfo(map);
    	//执行更新操作
		super.eqrdUpdate(inInfo, "teqRdDRuleTemplate.updateDesc");
    	logger.debug("update(EiInfo) - end");
    	return inInfo;
    }
}
