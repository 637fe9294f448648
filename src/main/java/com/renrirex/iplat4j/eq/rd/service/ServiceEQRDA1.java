/*
 * Maintains business model packages for the rule application held in the session. Insert places
 * every new row under one parent package, taken from the first row of the "inqu_status" block, or
 * "root" when that block is absent, and tags each row with the session's ruleAppId as bomBaseId.
 * Update turns an empty JSON parent into "root" and sets bomBaseId again. Delete refuses any
 * package that still holds models, sub-packages or enum domains, checking all rows before removing
 * tree nodes and then the records. Every failure sets status -1 and adds a message.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDBomPkg;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.helper.EnumDomainHelper;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

public class ServiceEQRDA1 extends EqrdServiceEPBase {
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDA1.class);
	
	private TreeBuildHelper treeHelper = new TreeBuildHelper();
	
	private BomHelper bomHelper = new BomHelper();
	
	private EnumDomainHelper edHelper = new EnumDomainHelper(); 

	public ServiceEQRDA1() {
		super(ObjectType.OT_BomPkg);
	}

	public EiInfo initLoad(EiInfo inInfo) {

		logger.debug("initLoad(EiInfo) - start");
		EiInfo outInfo = UserSessionHelper.getAppIdFromSession(inInfo);

		logger.debug("initLoad(EiInfo) - end");
		return outInfo;
	}

	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		
		try {
			// A rejected query condition returns the input with status -1 and skips the query.
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		
		TRdDBomPkg tRdDBomPkg = new TRdDBomPkg();
		EiInfo outInfo = super.eqrdQuery(inInfo, "teqRdDBomPkg.query",tRdDBomPkg);

		logger.debug("query(EiInfo) - start");
		return outInfo;
	}

	public EiInfo insert(EiInfo inInfo) {
		logger.debug("insert(EiInfo) - start");
		
		String parentPkgId = "";
		
		try {
			EiBlock block = inInfo.getBlock("inqu_status");
			if(block == null) {
				parentPkgId = "root";
			} else {
				// Only the first row is read; a block that exists but has no rows throws, and the
				// insert is reported as failed.
				Map kv = (Map) block.getRows().get(0);
				parentPkgId = (String)kv.get("parentPkgId");
			}
			
			//获取规则应用id，更新到业务模型包子包记录中
			String bomBaseId = (String)UserSession.getInSessionProperty("ruleAppId");
			
			block = inInfo.getBlock("result");
			List list = block.getRows();
			DataProcess.checkLabelAndNameUniqueness(list);
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				map.put("bomBaseId", bomBaseId);
				map.put("parentPkgId", parentPkgId);
				DataProcess.addInsetInfo(map);
				// The bomPkgId is generated last and replaces any ID sent with the row.
				map.put("bomPkgId", UUIDHexIdGenerator.generate().toString());
			}
			
			super.eqrdInsert(inInfo, "teqRdDBomPkg.insert");
			
			inInfo.addMsg("新增记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.addMsg("新增记录失败!" + e.getMessage());
			inInfo.setStatus(-1);
		}
		logger.debug("insert(EiInfo) - end");
		return inInfo;
	}

	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			
			//获取规则应用id，更新到业务模型包子包记录中
			String bomBaseId = (String)UserSession.getInSessionProperty("ruleAppId");
			DataProcess.checkLabelAndNameUniqueness(list);
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				//父包ID为JSON空对象时，更新为根包ID
				Object obj = map.get("parentPkgId");
				// A parent that arrives as a JSON null object is stored as "root", the same value
				// insert uses when no parent is given.
				if(obj != null && (obj instanceof JSONObject) && ((JSONObject)obj).isNullObject()) {
					map.put("parentPkgId", "root");
				}
				// bomBaseId is overwritten from the session on every updated row, whatever value
				// the row carried.
				map.put("bomBaseId", bomBaseId);
				DataProcess.addUpdateInfo(map);
			}
			
			super.eqrdUpdate(inInfo, "teqRdDBomPkg.update");
			inInfo.addMsg("修改记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.addMsg("修改记录失败!" + e.getMessage());
			inInfo.setStatus(-1);
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}

	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			
			new HashMap<>();
			// Each row is checked for models, sub-packages and enum domains inside it; the first
			// nonzero count throws, so a single non-empty package stops the whole batch.
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				String bomPkgId = (String) map.get("bomPkgId");
				/**
				 * 删除业务模型包前，需要校验业务模型包下面有无业务模型。
				 * */
				if(bomHelper.getBomAmount(bomPkgId)>0){
					throw new PlatException("不能删除非空业务模型包 "+ map.get("label")+"：包下面存在业务模型！");
				}
				/**
				 * 删除业务模型包前，需要校验业务模型包下面有无子业务模型包。
				 * */
				if(bomHelper.getSubBomPkgAmount(bomPkgId)>0){
					throw new PlatException("不能删除非空业务模型包 "+ map.get("label")+"：包下面存在子包！");
				}
				/**
				 * 删除业务模型包前，需要校验业务模型包下面有无 枚举域。
				 * */
				if(edHelper.getEnumDomainAmount(bomPkgId)>0){
					throw new PlatException("不能删除非空业务模型包 "+ map.get("label")+"：包下面存在枚举域！");
				}
			}
			for (int i = 0; i < list.size(); i++) {
				// Tree nodes are removed only after every row has passed its checks.
				treeHelper.deleteByObjectRef((String) ((Map) list.get(i)).get("bomPkgId"), ObjectType.OT_BomPkg.getCodeName());
			}
			// Records are deleted after their tree nodes, and both steps happen only when no row
			// failed its checks.
			super.eqrdDelete(inInfo, "teqRdDBomPkg.delete");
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
