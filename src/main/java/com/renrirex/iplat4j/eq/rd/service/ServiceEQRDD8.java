/*
 * Backs the rule-template grid. `query` lists templates with cleaned, shortened descriptions and
 * adds a fixed block of invocation modes. `insert` and `update` fill in app id, parent, sort order
 * and audit fields before delegating to the base class with the "teqRdDRuleTemplate" statements.
 * `delete` first refuses any row that is still referenced. The app id is read from the "ruleAppId"
 * session property, and `insert`, `update` and `delete` report a failure as status -1 with a
 * message.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleTemplate;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.RuleArtifactHelper;
import com.renrirex.eqrd.helper.UserSessionHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 *
 * <p>Title: [规则模板管理模块]</p>
 * <p>Description: [ 规则模板组设置主界面行内编辑操作类]</p>
 */
@SuppressWarnings("rawtypes")
public class ServiceEQRDD8 extends EqrdServiceEPBase {

	// 用于打印日志
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDD8.class);

	/**
	 * `delete` recreates this helper on each call before using it.
	 */
	private RuleArtifactHelper helper = null;

	/**
	 * This binds the base class's generic query, insert, update and delete methods to the
	 * rule-template object type.
	 */
	public ServiceEQRDD8() {
		super(ObjectType.OT_RuleTemplate);
	}

	/**
	 * 初始化加载模块
	 * 
	 * @param inInfo
	 * @return
	 */
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		/******************************************************************
		 * 从SESSION中得到appId
		 ******************************************************************/
		EiInfo outInfo = UserSessionHelper.getAppIdFromSession(inInfo);
		logger.debug("initLoad(EiInfo) - end");
		return outInfo;
	}

	/**
	 * 按条件查询规则模板信息
	 * 
	 * @param inInfo
	 * @return
	 */
	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		try {
		    /********************************************************
			 * 检查查询条件是否合法
		     ********************************************************/
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			// An invalid query condition stops the request before the database is queried.
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		/********************************************************
		 * 创建实体信息
		 ********************************************************/
		TRdDRuleTemplate tRdDRuleTemplateBean = new TRdDRuleTemplate();
		/********************************************************
		 * 调用基类中封装的方法查询
		 ********************************************************/
		EiInfo outInfo = super.eqrdQuery(inInfo, "teqRdDRuleTemplate.query",
				tRdDRuleTemplateBean);
		// Descriptions are cleaned for grid display. CR and LF are removed, then anything over 40
		// characters is cut. For example, a 50-character text becomes its first 40 characters plus
		// "...", 43 in all. Null stays null.
		EiBlock blcok = outInfo.getBlock("result");
		List list = blcok.getRows();
		if(list!=null&& list.size()>0){
			for(int i=0;i<list.size();i++){
				Map map = (Map)list.get(i);
				String description = (String)map.get("description");
				if(description!=null&&description.contains("\r")){
					description = description.replaceAll("\r", "");
				}
				if(description!=null&&description.contains("\n")){
					description = description.replaceAll("\n", "");
				}
				
				if(description!=null&&description.length()>40){
					description = description.substring(0, 40) + "...";
				}
				map.put("description", description);
			}
		}
		// This block is a fixed lookup of invocation modes: "1" direct, "2" sequential, "3" summed
		// over several calls. `insert` uses "1" as its default.
		EiBlockMeta blockMeta = new EiBlockMeta();
		EiColumn eiColumn = new EiColumn("invokeModelName");
		blockMeta.addMeta(eiColumn);
		EiColumn eiColumn1 = new EiColumn("invokeModel");
		blockMeta.addMeta(eiColumn1);
		outInfo.addBlock("invokeModelBlock");
		outInfo.getBlock("invokeModelBlock").setBlockMeta(blockMeta);
		Map map = new HashMap();
		map.put("invokeModelName", "直接调用");
		map.put("invokeModel", "1");
		outInfo.getBlock("invokeModelBlock").addRow(map);
		
		Map map1 = new HashMap();
		map1.put("invokeModelName", "顺序调用");
		map1.put("invokeModel", "2");
		outInfo.getBlock("invokeModelBlock").addRow(map1);
		
		Map map2 = new HashMap();
		map2.put("invokeModelName", "多次调用求和");
		map2.put("invokeModel", "3");
		outInfo.getBlock("invokeModelBlock").addRow(map2);
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}

	/**
	 * 新增规则模板信息
	 * 
	 * @param inInfo
	 * @return
	 */
	public EiInfo insert(EiInfo inInfo) {
		logger.debug("insert(EiInfo) - start");
		
		String parentTempId ="";
		
		try {
			EiBlock block = inInfo.getBlock("inqu_status");
			// Without an "inqu_status" block the new templates go under "root". With the block,
			// its first row's parentTempId is used, which may be null.
			if(block == null){
				parentTempId = "root";
			}else{
				Map kv	= (Map)block.getRows().get(0);
				parentTempId = (String)kv.get("parentTempId");
			}
				
			
	        /********************************************************
			 * 从SESSION中得到appId
	        ********************************************************/
			String appId= (String) UserSession.getInSessionProperty("ruleAppId");
			
			block = inInfo.getBlock("result");
			List list = block.getRows();
			
			//校验规则模板的label和name是否唯一
			DataProcess.checkLabelAndNameUniqueness(list);
			
			for(int i=0;i<list.size();i++){
				
				Map map = (Map)list.get(i);    
				map.put("appId", appId);
				map.put("parentTempId", parentTempId);
				// The incoming id is only logged; every row gets a freshly generated UUID below,
				// so client-supplied ids are never stored.
				String ruleTemplateId = (String)map.get("ruleTemplateId");
				logger.debug("ruleTemplateId" + ruleTemplateId);
				
				// The sort number is assigned before the audit fields, and both are written into
				// the row map that the base-class insert then reads.
				DataProcess.checkSortId(map);    // 给节点赋一个排序号
				
				DataProcess.addInsetInfo(map);
				
				map.put("ruleTemplateId",
						UUIDHexIdGenerator.generate().toString());// 给规则模板赋一个uuid
				
				String invokeModel = (String)map.get("invokeModel");
				// A null mode defaults to "1" (direct call), but any value the client sent is
				// kept.
				if(invokeModel == null){
					map.put("invokeModel", "1");  // 默认为直接调用,如果前台设置了，就用前台设置的值
				}
			}
			/********************************************************
		     * 调用基类中封装的方法新增
		     ********************************************************/
		    super.eqrdInsert(inInfo, "teqRdDRuleTemplate.insert");
		    // This line is reached only when the base-class insert did not throw, so the success
		    // message never follows a failed insert.
		    inInfo.addMsg("新增记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.addMsg("新增记录失败!" + e.getMessage());
			inInfo.setStatus(-1);
		}
	
		logger.debug("insert(EiInfo) - end");
		return inInfo;
	}

	/**
	 * 更新规则模板信息
	 * 
	 * @param inInfo
	 * @return
	 */
	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		/********************************************************
		 * 从SESSION中得到appId
         ********************************************************/
		String appId= (String) UserSession.getInSessionProperty("ruleAppId");
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			
			//校验规则模板的label和name是否唯一
			DataProcess.checkLabelAndNameUniqueness(list);
			
		    for(int i=0;i<list.size();i++){
		    	Map map = (Map)list.get(i);
		    	// A JSON null parent, as sent by the grid, is turned into "root". A plain Java
		    	// null or a real id is left unchanged.
		    	Object obj = map.get("parentTempId");
		    	// 判断节点是否为空 若为空则改成root
		    	if(obj != null && (obj instanceof JSONObject) && ((JSONObject) obj).isNullObject()){
		    		
		    		map.put("parentTempId", "root");
		    	}
		    	// `appId` is read before the try block, so every row is stamped with the session's
		    	// application.
		    	map.put("appId", appId);
		    	DataProcess.checkSortId(map);  // 给节点赋一个排序号
		    	DataProcess.addUpdateInfo(map);
		    }
		    /********************************************************
		     * 调用基类中封装的方法更新
		     ********************************************************/
			super.eqrdUpdate(inInfo, "teqRdDRuleTemplate.update");
			inInfo.addMsg("修改记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.addMsg("修改记录失败!" + e.getMessage());
			inInfo.setStatus(-1);
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}

	/**
	 * 删除规则模板信息
	 * 
	 * @param inInfo
	 * @return
	 */
	public EiInfo delete(EiInfo inInfo) {
		/********************************************************
		 * 从SESSION中得到appId
        ********************************************************/
		String appId= (String) UserSession.getInSessionProperty("ruleAppId");
		
		helper = new RuleArtifactHelper();
		
		logger.debug("delete(EiInfo) - start");
		try {
            EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();// 获得规则模板的信息
			
			// 检查规则模板下是否有规则或者规则组
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				String ruleGroupId = (String) map.get("ruleTemplateId");
				String ruleTemplateId = (String)map.get("ruleTemplateId");
				
				if(helper.getRuleGroupCount(appId, ruleGroupId) > 0){
					throw new PlatException("不能删除规则模板->"+map.get("name")+":模板已经被规则使用!");
				}
				if(helper.getRuleTemplateCount(appId,ruleTemplateId) > 0){
					throw new PlatException("不能删除规则模板->"+map.get("name")+":模板已经被规则使用!");
				}
				if(helper.getSubRuleTemplateCount(appId,ruleTemplateId) > 0){
					throw new PlatException("不能删除非空规则模板->"+map.get("name")+":模板下面存在子模板!");
				}
			}
			
			/********************************************************
		     * 调用基类中封装的方法删除
		     ********************************************************/
			super.eqrdDelete(inInfo, "teqRdDRuleTemplate.delete");
			// The success message follows only a completed base-class delete.
			inInfo.addMsg("删除记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.addMsg("删除记录失败!" + e.getMessage());
			inInfo.setStatus(-1);
		}
		logger.debug("delete(EiInfo) - end");
		return inInfo;
	}
}
