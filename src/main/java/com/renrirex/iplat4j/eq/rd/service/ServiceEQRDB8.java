/*
 * Handles rule flows, stored as rule artifacts of type "1". query removes any ruleArtifactId
 * condition, validates the conditions, runs the flow query and adds a two-row option block for the
 * main-flow choice. insert and update allow at most one main flow: each row marked main is
 * rejected if the database already holds one, and a batch with two or more main rows is rejected
 * as a whole. delete first removes each artifact's tree references through TreeBuildHelper and
 * then deletes the rows.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.TreeBuildHelper;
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

/**
 * 功能：规则流服务类
 */
public class ServiceEQRDB8 extends EqrdServiceEPBase {
	
	private static final Logger logger = LoggerFactory.getLogger(ServiceEQRDB8.class);
	private TreeBuildHelper helper = new TreeBuildHelper();
	
	public ServiceEQRDB8(){
		// The object type given to the base class is the same one whose code name delete passes to
		// the tree helper.
		super(ObjectType.OT_RuleArtifact);
	}
	
	public EiInfo initLoad(EiInfo inInfo){
		logger.debug("initLoad(EiInfo) - start");
		inInfo = super.initLoad(inInfo);
		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}
	
	/**
	 * 查询操作
	 */
	public EiInfo query(EiInfo inInfo){
		logger.debug("query(EiInfo) - start");
		
		//查询条件中去掉规则Id
		EiBlock queryBlock = inInfo.getBlock("inqu_status");
		// The condition is dropped only when the column exists and holds at least one value.
		if(queryBlock.getCol("ruleArtifactId") != null && queryBlock.getCol("ruleArtifactId").size()>0){
			queryBlock.removeCol("ruleArtifactId");
		}
		
		try {
			// A validation failure returns before any query runs.
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		TRdDRuleArtifact tRdDRuleArtifactBean = new TRdDRuleArtifact();
		EiInfo outInfo = super.eqrdQuery(inInfo, "teqRdDRuleArtifact.flowQuery", tRdDRuleArtifactBean);
		
		// The option block holds "1" and "0", the same values that insert and update parse from
		// isMainFlow.
		EiBlockMeta ssBLockMeta = new EiBlockMeta();
		EiColumn isMainFlowNameCol = new EiColumn("isMainFlowName");
		ssBLockMeta.addMeta(isMainFlowNameCol);
		EiColumn isMainFlowCol = new EiColumn("isMainFlow");
		ssBLockMeta.addMeta(isMainFlowCol);
			
		outInfo.addBlock("isMainFlowBlock");
		outInfo.getBlock("isMainFlowBlock").setBlockMeta(ssBLockMeta);
		
		//是主规则流
		Map yesMap = new HashMap();
		yesMap.put("isMainFlowName", "是");
		yesMap.put("isMainFlow", "1");
		outInfo.getBlock("isMainFlowBlock").addRow(yesMap);
		//不是主规则流
		Map noMap = new HashMap();
		noMap.put("isMainFlowName", "否");
		noMap.put("isMainFlow", "0");
		outInfo.getBlock("isMainFlowBlock").addRow(noMap);
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}
	
	public EiInfo insert(EiInfo inInfo){
		logger.debug("insert(EiInfo) - start");
		try {
			String ruleBaseId = (String)UserSession.getInSessionProperty("ruleBaseId");
			EiBlock inquBlock = inInfo.getBlock("inqu_status");
			// rulePkgId comes from row 0 of the query block, and every inserted row gets that
			// value and the session's ruleBaseId.
			Map inquMap = (Map) inquBlock.getRows().get(0);
			String rulePkgId = (String) inquMap.get("rulePkgId");

			EiBlock block = inInfo.getBlock("result");
			List<Map> list = block.getRows();
			
			//校验列表里是否有重复的标签或重复的值
			DataProcess.checkLabelAndNameUniqueness(list);
			
			int mfCount = 0;//记录主规则流数量
			for(int i=0;i<list.size();i++){
				Map map = list.get(i);
				map.put("ruleBaseId",ruleBaseId);
				// New flows start with version "1.0" and status "0", and each row gets a new
				// generated ID.
				map.put("ruleArtifactId",(String) UUIDHexIdGenerator.generate());
				map.put("rulePkgId",rulePkgId);
				map.put("ruleType","1");//表示是规则流
				map.put("version", "1.0");
				map.put("status", "0");//初始状态
				// Any content sent from the client is dropped before the insert.
				if(map.get("content") != null)
					map.remove("content");
				
				//验证是否选择了是否为主规则流
				if(map.get("isMainFlow")==null||map.get("isMainFlow").equals(""))
				{
					inInfo.setStatus(-1);
					inInfo.addMsg("请选择是否为主规则流！");
					return inInfo;
				}
				
				//验证规则库里是否已经存在主规则流
				int isMainRF =Integer.parseInt(map.get("isMainFlow").toString());
				// The count comes from the database before this batch is written. For example,
				// count 0 with two rows marked 1 raises mfCount to 2 and fails the check after the
				// loop. Count 1 with a row marked 1 fails at once. Rows marked 0 pass whatever the
				// count is.
				int count = Integer.parseInt(dao.query("teqRdDRuleArtifact.mainRfCountCheck", map).get(0).toString());

				if(count !=0 && isMainRF ==  1)
				{
					inInfo.setStatus(-1);
					inInfo.addMsg("新增记录失败：该规则库里已经存在主规则流！");
					return inInfo;
				}else if(isMainRF ==  1)
				mfCount++; 
					
				DataProcess.checkSortId(map);
				DataProcess.addInsetInfo(map);
			}
			
			if(mfCount>1){
				throw new PlatException("存在多个主规则流！");
			}
			
			super.eqrdInsert(inInfo, "teqRdDRuleArtifact.insertWithBlob");
			inInfo.addMsg("新增记录成功!");
		} catch(Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("新增记录失败!" + e.getMessage());
			e.printStackTrace();
		}
		logger.debug("insert(EiInfo) - end");
		return inInfo;
	}
	
	/**
	 * 删除操作
	 */
	public EiInfo delete(EiInfo inInfo){
		logger.debug("delete(EiInfo) - start");
		try{
			EiBlock block = inInfo.getBlock("result");
			List<Map> list = block.getRows();
			if(list!=null&&list.size()>0){
				for(Map map : list){
					String ruleArtifactId = (String)map.get("ruleArtifactId");
					// References are removed before the delete statement runs; an exception here
					// skips the delete and reports failure.
					helper.deleteByObjectRef(ruleArtifactId, ObjectType.OT_RuleArtifact.getCodeName());
				}
			}
			super.eqrdDelete(inInfo, "teqRdDRuleArtifact.delete");	
			inInfo.addMsg("删除记录成功!");
		} catch(Exception e){
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("删除记录失败!" + e.getMessage());
		}
		logger.debug("delete(EiInfo) - end");
		return inInfo;
	}
	
	/**
	 * 修改操作，不更改规则上的状态
	 */
	public EiInfo update(EiInfo inInfo){
		logger.debug("update(EiInfo) - start");
		try{			
			String ruleBaseId = (String)UserSession.getInSessionProperty("ruleBaseId");
			EiBlock block = inInfo.getBlock("result");
			List<Map> list = block.getRows();
			
			//校验列表里是否有重复的标签或重复的值
			DataProcess.checkLabelAndNameUniqueness(list);
			
			int mfCount = 0;//记录主规则流数量
			for(int i=0;i<list.size();i++){
				Map map = list.get(i);
				map.put("ruleBaseId", ruleBaseId);
				
				//验证规则库里是否已经存在主规则流
				int isMainRF =Integer.parseInt(map.get("isMainFlow").toString());
				int count = Integer.parseInt(dao.query("teqRdDRuleArtifact.mainRfCountCheck", map).get(0).toString());

				if(count !=0 && isMainRF ==  1)
				{
					inInfo.setStatus(-1);	
					inInfo.addMsg("修改记录失败：该规则库里已经存在主规则流！");
					return inInfo;
				}else if(isMainRF ==  1)
					mfCount++; 
				
				DataProcess.checkSortId(map);
				DataProcess.addUpdateInfo(map);
			}
			if(mfCount>1){
				throw new PlatException("存在多个主规则流！");
			}
			// This statement name leaves the content column unchanged.
			super.eqrdUpdate(inInfo, "teqRdDRuleArtifact.updateExceptContent");
			inInfo.addMsg("修改记录成功!");
		} catch(Exception e){
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败!" + e.getMessage());
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}
}
