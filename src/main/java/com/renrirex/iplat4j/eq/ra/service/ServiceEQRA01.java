/*
 * Maintains the teqRuleApp table of application projects through named dao statements, using the
 * query, insert, update and delete helpers of ServiceEPBase. Insert and update take the rows of
 * the "result" block and reject duplicates, both within the batch and against the table. They add
 * audit fields via DataProcess and then write all rows in one super call; insert also gives each
 * row a fresh appId. Delete refuses an application that still has teqRuleset rows. Failures are
 * reported as status -1 plus a message on the returned EiInfo, not as exceptions.
 */
package com.renrirex.iplat4j.eq.ra.service;

import com.renrirex.eqrr.common.rr.domain.TRuleApp;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.List;
import java.util.Map;

/**
 * 应用项目管理表(teqRuleApp)服务类
 */
public class ServiceEQRA01 extends ServiceEPBase {

	private static Logger logger = LoggerFactory
			.getLogger(ServiceEQRA01.class);

	@Override
	public EiInfo initLoad( EiInfo inInfo ) {
		logger.debug( "initLoad( EiInfo inInfo ) - start" );
		
		// The initial page load runs exactly the same query as the query method.
		EiInfo outInfo = this.query( inInfo );
		
		logger.debug( "initLoad( EiInfo inInfo ) - end" );
		return outInfo;
	}
	
	/**
	 * 根据指定条件查询记录
	 * @param inInfo 输入块
	 * @return 输出块
	 */
	public EiInfo query(EiInfo inInfo){
		logger.debug( "query( EiInfo inInfo ) - start" );
		
		TRuleApp tRuleapp = new TRuleApp();
		EiInfo outInfo = super.query(inInfo, "teqRuleApp.query", tRuleapp);		

		logger.debug( "query( EiInfo inInfo ) - end" );
		return outInfo;
	}
	
	/**
	 * 增加应用
	 */
	public EiInfo insert(EiInfo inInfo){
		logger.debug("insert( EiInfo inInfo ) - start");
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();

			// 检验
			DataProcess.checkLabelAndNameUniqueness(list);

			// Every row is checked before anything is written. For example, a duplicate label in
			// row 3 of 3 returns early, and none of the three rows is inserted.
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				// 行map
				if (((Integer) dao.query("teqRuleApp.insertCheckLabel", map).get(0)) != 0) {
					inInfo.setStatus(-1);
					inInfo.addMsg("新增记录失败：存在重复标签名：" + map.get("label"));
					// The early return hands back inInfo itself, and rows already processed in
					// this loop keep the fields added to their maps.
					return inInfo;
				}
				if (((Integer) dao.query("teqRuleApp.insertCheckName", map).get(0)) != 0) {
					inInfo.setStatus(-1);
					inInfo.addMsg("新增记录失败：存在重复应用名称：" + map.get("name"));
					return inInfo;
				}
				DataProcess.checkBaseData(map);
				DataProcess.addInsetInfo(map);
				//设置ruleApp_id
				String appId = UUIDHexIdGenerator.generate().toString();
				// The generated appId overwrites any appId the caller put in the row.
				map.put("appId", appId);
			}
		
			// On success, the EiInfo returned by super.insert is passed back rather than inInfo.
			EiInfo outInfo = super.insert(inInfo, "teqRuleApp.insert");
			outInfo.addMsg("新增记录成功！");
			if (logger.isDebugEnabled()) {
				logger.debug("insert(EiInfo) - end");
			}
			return outInfo;
		} catch (Exception e) {
			// Any exception from the checks or the insert is caught here and turned into status -1
			// with the exception message.
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("新增记录失败！" + e.getMessage());
			if (logger.isDebugEnabled()) {
				logger.debug("insert(EiInfo) - end");
			}
			return inInfo;
		}
	}
	
	/**
	 * 根据指定条件修改应用项目管理表记录
	 * 
	 * @param inInfo 输入块
	 *            属性名：
	 *            result(Array) - 待修改条件记录
	 * @return 输出块
	 */
	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		try {
			EiBlock block = inInfo.getBlock("result");

			//更新后的所有行的list（只包含字段）
			List list = block.getRows();
			
			// Unlike insert, checkBaseData is run on the whole list before the per-row table
			// checks.
			DataProcess.checkLabelAndNameUniqueness(list);
			
			DataProcess.checkBaseData(list);
			
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
								
				// 检查是否有重复Label或Name
				if (((Integer) dao.query("teqRuleApp.updateCheckLabel", map).get(0)) != 0) {
					inInfo.setStatus(-1);
					inInfo.addMsg("修改记录失败：存在重复应用标签名：" + map.get("label"));
					return inInfo;
				}
				if (((Integer) dao.query("teqRuleApp.updateCheckName", map).get(0)) != 0) {
					inInfo.setStatus(-1);
					inInfo.addMsg("修改记录失败：存在重复应用名称：" + map.get("name"));
					return inInfo;
				} 
				
				DataProcess.addUpdateInfo(map);
			}
			
			super.update(inInfo, "teqRuleApp.update");
			
			// On success, inInfo is returned with the message added, not the result of
			// super.update.
			inInfo.addMsg("修改记录成功！");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败！" + e.getMessage());
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}
	
	/**
	 * 根据指定条件删除应用项目管理表记录，已有规则集部署的应用不能删除
	 * 
	 * @param inInfo 输入块
	 *            属性名：
	 *            result(Array) - 待删除条件记录
	 * @return 输出块
	 */
	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		try {

			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();

			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				// 只按应用查询所属规则集，不按标签名和名称过滤
				map.remove("label");
				map.remove("name");
				List result = dao.query("teqRuleset.query", map);
				if (result.size() != 0) {
					// One blocked application aborts the whole batch: the exception is caught
					// below, and super.delete is never reached for any row.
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

}
