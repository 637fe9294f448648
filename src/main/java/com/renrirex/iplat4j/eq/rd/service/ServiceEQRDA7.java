/*
 * Maintains rule-base records for the rule application held in the session. query validates the
 * conditions and runs the rule-base view query. It then adds a BOM view block, or returns status
 * -1 with a prompt when the application has no BOM views. insert and update stamp each "result"
 * row with the session app id and audit data, then write both the rule-base table and its BOM-view
 * mapping; insert also generates ids and stores the last new ruleBaseId in the session. delete
 * refuses the whole batch if any selected base still has rule packages, then clears references,
 * the session id and both tables. Each write method turns any exception into status -1 on the
 * input.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDBomViewDomain;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBaseViewDomain;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.helper.RuleBaseHelper;
import com.renrirex.eqrd.helper.TreeBuildHelper;
import com.renrirex.eqrd.helper.UserSessionHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.List;
import java.util.Map;

public class ServiceEQRDA7 extends EqrdServiceEPBase {

	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDA7.class);
	private TreeBuildHelper helper = new TreeBuildHelper();
	private BomHelper bomHelper = new BomHelper();
	private RuleBaseHelper ruleBaseHelper = new RuleBaseHelper();
	
	public ServiceEQRDA7() {
		// OT_RuleBase is passed to the base class; delete also uses its code name when removing
		// object references.
		super(ObjectType.OT_RuleBase);
	}

	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
     	// Returns the EiInfo built by UserSessionHelper rather than the input.
     	EiInfo eiInfo = UserSessionHelper.getAppIdFromSession(inInfo);
        logger.debug("initLoad(EiInfo) - end");
		return eiInfo;
	}
	
	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
    	try {
			// Invalid conditions return status -1 with the exception text, and no query runs.
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		// The application id comes from the session, not from the request.
		String ruleAppId = (String) UserSession.getInSessionProperty("ruleAppId");
		TRdDRuleBaseViewDomain tRdDRuleBaseViewDomain = new TRdDRuleBaseViewDomain();
		EiInfo outInfo = super.eqrdQuery(inInfo, "teqRdDRuleBase.ruleBaseViewDomainQuery", tRdDRuleBaseViewDomain);
    	
		//规则库详细信息中查询BOM视图列表
	    TRdDBomViewDomain tRdDBomViewDomain = new TRdDBomViewDomain();
	    outInfo.addBlock("bomViewDomainBlock");
	    // Metadata is set before the count check, so the block exists even on the error return.
	    outInfo.getBlock("bomViewDomainBlock").setBlockMeta(tRdDBomViewDomain.eiMetadata);
	    
	    //如果BOM视图一条都没有的话，提示用户建立BOM视图
	    if (bomHelper.getBomViewDomainAmount(ruleAppId) == 0) {
	    	outInfo.setStatus(-1);
			outInfo.addMsg("请先创建该规则应用相关的业务模型视图再执行操作！");
			return outInfo; 
	    } else {
	    	outInfo.getBlock("bomViewDomainBlock").addRows(bomHelper.getBomViewDomainList(ruleAppId));
	    }
    	
    	logger.debug("query(EiInfo) - end");
    	return outInfo;
    }
    
    public EiInfo insert(EiInfo inInfo) {
    	logger.debug("insert(EiInfo) - start");
    	try {
    		String ruleBaseId = "";
    		EiBlock block = inInfo.getBlock("result");
    		List list = block.getRows();
    		// Uniqueness is checked across all rows before any row is changed.
    		DataProcess.checkLabelAndNameUniqueness(list);
			for(int i=0;i<list.size();i++){
				Map map = (Map)list.get(i);
				
				//获得应用ID
				String ruleAppId = (String) UserSession.getInSessionProperty("ruleAppId");
	    		// Any appId sent by the page is overwritten with the session value.
	    		map.put("appId", ruleAppId);
	    		
	    		//检验业务模型视图id是否合法
	    		if (map.get("bomViewDomainId") == null || "".equals(map.get("bomViewDomainId"))) {
	    			inInfo.setStatus(-1);
	    			inInfo.addMsg("新增记录失败：请选择一个业务模型视图！");
	    			return inInfo;
	    		}
	    		
	    		//检验排序id
				DataProcess.checkSortId(map);
	    		DataProcess.addInsetInfo(map);
	    		// Each row gets a fresh ruleBaseId and mapId; the variable keeps only the last
	    		// ruleBaseId, which is the one later stored in the session.
	    		ruleBaseId = UUIDHexIdGenerator.generate().toString();
	    		map.put("ruleBaseId", ruleBaseId);
	    		
	    		String mapId = UUIDHexIdGenerator.generate().toString();
	    		map.put("mapId", mapId);
			}
			

			//插入规则库记录及其与业务模型视图的映射记录
			EiInfo outInfo = super.eqrdInsert(inInfo, "teqRdDRuleBase.insert");
			super.insert(inInfo, "teqRdDRuleBase.insertBomViewDomainRef");
			outInfo.addMsg("新增记录成功!");
			// The session now points at the newly inserted rule base.
			UserSession.setOutSessionProperty("ruleBaseId", ruleBaseId);
			
			logger.debug("insert(EiInfo) - end");
			return outInfo;
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("新增记录失败!" + e.getMessage());
			return inInfo;
		}
	}

	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
    	try {
    		EiBlock block = inInfo.getBlock("result");
    		List list = block.getRows();
    		DataProcess.checkLabelAndNameUniqueness(list);
			for(int i=0;i<list.size();i++){
				Map map = (Map)list.get(i);
				
				//获得应用ID
				String ruleAppId = (String) UserSession.getInSessionProperty("ruleAppId");
	    		map.put("appId", ruleAppId);
	    		
	    		//检验排序id
				DataProcess.checkSortId(map);
				
				DataProcess.addUpdateInfo(map);
			}
			// The mapping rows are updated from the same rows as the rule-base records.
			EiInfo outInfo = super.eqrdUpdate(inInfo, "teqRdDRuleBase.update");
			super.update(inInfo, "teqRdDRuleBase.updateBomViewDomainRef");

			outInfo.addMsg("修改记录成功!");
			logger.debug("update(EiInfo) - end");
			return outInfo;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败!" + e.getMessage());
			return inInfo;
		}
	}
	
	/**
	 * 
	 * 	删除规则库前，验证规则库中不能有未删除的规则包
	 *	如果有未删除的规则包，那么不能删除规则库
	 */
	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		// Read once before the loops, to compare with each deleted row.
		String ruleBaseId = (String) UserSession.getInSessionProperty("ruleBaseId");
    	try {
    		EiBlock block = inInfo.getBlock("result");
    		List list = block.getRows();
			// This first pass checks every row before anything is deleted. Example: rows B1 with 0
			// packages and B2 with 3 packages delete nothing.
			for(int i=0;i<list.size();i++){
				Map map = (Map)list.get(i);
				
				//应该验证规则库中不能有未删除的规则
				if (ruleBaseHelper.getRulePkgAmount((String) map.get("ruleBaseId")) > 0) {
					throw new PlatException("不能删除非空规则库!");
				}
			}
			for(int i=0;i<list.size();i++){
				Map map = (Map)list.get(i);
				
				//如果被删除的规则库ID是Session中设置的规则库ID，那么就将Session中的RuleBaseId设置为NULL
				if (ruleBaseId != null && ruleBaseId.equals((String) map.get("ruleBaseId"))) {
					// The session receives the string "NULL", which queryRuleBaseByRuleAppId
					// treats as a non-matching id and replaces with the first accessible rule
					// base.
					UserSession.setOutSessionProperty("ruleBaseId", "NULL");
				}
				
				//删除此规则库相关的引用记录
				helper.deleteByObjectRef((String) map.get("ruleBaseId"),ObjectType.OT_RuleBase.getCodeName());
			}
			EiInfo outInfo = super.eqrdDelete(inInfo, "teqRdDRuleBase.delete");
			super.delete(inInfo, "teqRdDRuleBase.deleteBomViewDomainRef");

			outInfo.addMsg("删除记录成功!");
			logger.debug("delete(EiInfo) - end");
			return outInfo;
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("删除记录失败!" + e.getMessage());
			return inInfo;
		}
	}
}
