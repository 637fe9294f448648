/*
 * Lists, updates and deletes rule application records through the teqRuleApp statements, taking
 * every row from the result block. delete refuses the whole batch when any selected application
 * still has rule sets pointing at it. update checks and stamps each row before the batch update.
 * Errors are caught and returned as status -1 with a message.
 */
package com.renrirex.iplat4j.eq.rr.service;

import com.renrirex.eqrr.common.rr.domain.TRuleApp;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则应用列表.
 */
public class ServiceEQRRA1 extends ServiceEPBase {

	/**
	 * The Constant logger.
	 */
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRRA1.class);

	/**
	 * 
	 * 初始化
	 * 
	 * @param inInfo
	 * @return
	 */
	public EiInfo initLoad(EiInfo inInfo) {

		logger.debug("initLoad(EiInfo) - start");
		EiInfo outInfo = new EiInfo();

		logger.debug("initLoad(EiInfo) - end");

		return outInfo;
	}

	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		TRuleApp tRuleapp = new TRuleApp();
		EiInfo outInfo = super.query(inInfo, "teqRuleApp.query", tRuleapp);
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}

	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");

		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			Map map;
			String appId;
			Map<String,String> params =  new HashMap<String,String>();
			// All rows are checked before anything is deleted, so one application with rule sets
			// blocks deletion of the whole selection; the shared params map is cleared for each
			// row.
			for (int i = 0; i < list.size(); i++) {
				map = (Map) list.get(i);
				appId = (String) map.get("appId");
				params.clear();
				params.put("appId", appId);
				
				List result = dao.query("teqRuleset.query", params);
				if(result.size()>0){
					// Thrown inside the try, this lands in the catch below, which sets status -1
					// and appends this message.
					throw new PlatException("不能删除已有规则库部署的应用项目");
				}
			}
			super.delete(inInfo, "teqRuleApp.delete");
			inInfo.addMsg("删除记录成功！");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("删除记录失败！" + e.getMessage());
		}
		logger.debug("delete(EiInfo) - end");
		return inInfo;
	}

	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		try {
			// meta 数据处理 ----begin
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			Map map;
			// Each row is validated and given update stamps before any row is written; a failing
			// row stops the batch before the update runs.
			for (int i = 0; i < list.size(); i++) {
				map = (Map) list.get(i);
				DataProcess.checkBaseData(map);
				DataProcess.addUpdateInfo(map);
			}
			// meta 数据处理 ----end
			EiInfo outInfo = super.update(inInfo, "teqRuleApp.update");
			outInfo.addMsg("修改记录成功！");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败！" + e.getMessage());
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}
}
