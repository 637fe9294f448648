/*
 * Maintains the teqRuleset table of rule sets through named dao statements, using the helpers of
 * ServiceEPBase. Insert and update take the rows of the "result" block and reject label or name
 * duplicates, both within the batch and against the table. They stamp audit fields via DataProcess
 * and then write all rows at once; insert also assigns each row a fresh rulesetId. Delete clears
 * the teqRulesetResource rows before the rule sets. Failures come back as status -1 plus a message
 * on the returned EiInfo.
 */
package com.renrirex.iplat4j.eq.ra.service;

import com.renrirex.eqrr.common.rr.domain.TRuleset;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则集维护(teqRuleset)服务类。
 */
public class ServiceEQRA02 extends ServiceEPBase {
	
	private static Logger logger = LoggerFactory
			.getLogger(ServiceEQRA02.class);

	@Override
	public EiInfo initLoad( EiInfo inInfo ) {
		logger.debug( "initLoad( EiInfo inInfo ) - start" );
		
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
		
		TRuleset rulesetBean = new TRuleset();
		EiInfo outInfo = super.query(inInfo, "teqRuleset.query", rulesetBean);
		
		logger.debug( "query( EiInfo inInfo ) - end" );
		return outInfo;
	}
	
	/**
	 * 检查是否存在rulesetId对应的记录。
	 */
	private String hasRulesetSource(String rulesetId) {
		// The query parameter map holds only rulesetId, and the result is the string "true" or
		// "false", not a boolean.
		Map map = new HashMap();
		map.put("rulesetId", rulesetId);
		// The first element of the checkIsInsert result is cast to Integer, so any nonzero count
		// gives "true".
		if (((Integer) dao.query("teqRuleset.checkIsInsert", map).get(0)) != 0) {
			return "true";
		} else {
			return "false";
		}
	}
	
	/**
	 * 增加规则集
	 */
	public EiInfo insert(EiInfo inInfo){
		logger.debug("insert(EiInfo) - start");
		try {
			EiBlock block = inInfo.getBlock("result");

			List list = block.getRows();

			// 检验
			DataProcess.checkLabelAndNameUniqueness(list);

			// All rows are validated before the single insert. The first duplicate returns status
			// -1, and no row is written.
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				
				// 检查规则集是否重复
				if (((Integer) dao.query("teqRuleset.insertCheckLabel", map).get(0)) != 0) {
					inInfo.setStatus(-1);
					inInfo.addMsg("新增记录失败：存在重复规则集标签名：" + map.get("label"));
					return inInfo;
				}
				if (((Integer) dao.query("teqRuleset.insertCheckName", map).get(0)) != 0) {
					inInfo.setStatus(-1);
					inInfo.addMsg("新增记录失败：存在重复规则集名称：" + map.get("name"));
					return inInfo;
				}
				
				DataProcess.checkBaseData(map);
				DataProcess.addInsetInfo(map);
				//设置规则集ID
				String rulesetId = UUIDHexIdGenerator.generate().toString();
				map.put("rulesetId", rulesetId);
			}
		
			// On success, super.insert's EiInfo is returned rather than inInfo.
			EiInfo outInfo = super.insert(inInfo, "teqRuleset.insert");
			outInfo.addMsg("新增记录成功！");
			if (logger.isDebugEnabled()) {
				logger.debug("insert(EiInfo) - end");
			}
			return outInfo;
		} catch (Exception e) {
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
	 * 根据指定条件修改规则集管理表记录
	 * 
	 * @param inInfo 输入块
	 *            属性名：
	 *            	result(Array) - 待修改条件记录
	 * @return 输出块
	 */
	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		try {
			EiBlock block = inInfo.getBlock("result");
			//更新后的所有行的list（只包含字段）
			List list = block.getRows();		
			
			// The order is: batch uniqueness, then checkBaseData on the whole list, then the
			// per-row checks against the table.
			DataProcess.checkLabelAndNameUniqueness(list);
			
			DataProcess.checkBaseData(list);
			
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
								
				// 检查是否有重复Label或Name
				if (((Integer) dao.query("teqRuleset.updateCheckLabel", map).get(0)) != 0) {
					inInfo.setStatus(-1);
					inInfo.addMsg("修改记录失败：存在重复规则集标签名：" + map.get("label"));
					return inInfo;
				}
				if (((Integer) dao.query("teqRuleset.updateCheckName", map).get(0)) != 0) {
					inInfo.setStatus(-1);
					inInfo.addMsg("修改记录失败：存在重复规则集名称：" + map.get("name"));
					return inInfo;
				} 
				
				// Audit fields are added to a row only after both of its duplicate checks pass.
				DataProcess.addUpdateInfo(map);
			}
			// A single update covers all rows, and it runs only once every row has passed.
			super.update(inInfo, "teqRuleset.update");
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
	 * 根据指定条件删除规则集管理表记录
	 * 
	 * <p>
	 *  先删除规则集对应的资源记录
	 * </p>
	 * 
	 * @param inInfo 输入块
	 *            属性名：
	 *            	result(Array) - 待删除条件记录
	 * @return 输出块
	 */
	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		// Both deletes receive the same "result" rows. An exception from either one goes to the
		// catch below and gives status -1.
		try {
			//删除规则集资源
			super.delete(inInfo, "teqRulesetResource.deleteByRulesetId");
			//删除规则集管理
			super.delete(inInfo, "teqRuleset.delete");
			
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
