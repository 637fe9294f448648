/*
 * Queries, inserts, updates and deletes enum domains through the base class's eqrd methods and the
 * "teqRdDEnumdomain" statements. Each method catches any exception, sets status -1 and appends a
 * message, returning the same EiInfo instead of throwing. insert takes the package id from the
 * first "inqu_status" row and stamps it, with a new UUID, onto every result row. delete first
 * rejects any row that still has constants or is the type of a business-model property, then
 * removes the rows' tree nodes, and only then deletes the records.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDEnumdomain;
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
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.List;
import java.util.Map;

/**
 * 枚举域的查询、新增、修改、删除
 * 
 */
public class ServiceEQRDC8 extends EqrdServiceEPBase{
	
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDC8.class);
	
	private TreeBuildHelper helper;
	
	private BomHelper bomHelper;
	
	private EnumDomainHelper edHelper;
	public ServiceEQRDC8(){
		// Binds the base class to the enum-domain object type for its eqrd operations.
		super(ObjectType.OT_EnumDomain);
		helper = new TreeBuildHelper();
		bomHelper = new BomHelper();
		edHelper = new EnumDomainHelper();
	}
	/**
	 * 初始化加载，从会话中取appId
	 */
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		
		// The returned EiInfo comes from the session helper, not from inInfo directly.
		EiInfo outInfo = UserSessionHelper.getAppIdFromSession(inInfo);
		logger.debug("initLoad(EiInfo) - end");
		return outInfo;
	}
	/**
	 * 查询
	 */
	public EiInfo query(EiInfo inInfo){
		logger.debug("query(EiInfo) - start");
		
		try {
			// On a failed condition check, the query is skipped and inInfo is returned with status
			// -1 and the error message.
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		
		TRdDEnumdomain tRdDEnumdomain=new TRdDEnumdomain();
		
		EiInfo outInfo = super.eqrdQuery(inInfo,"teqRdDEnumdomain.query",tRdDEnumdomain);
		
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}
	/**
	 * 新增枚举域
	 */
	public EiInfo insert(EiInfo inInfo) {
		logger.debug("insert(EiInfo) - start");
		try {
			EiBlock blockInqu=inInfo.getBlock("inqu_status");
			@SuppressWarnings("unchecked")
			Map<String, Object> kv=(Map<String, Object>) blockInqu.getRows().get(0);
			String enumdomainPkgId=(String) kv.get("enumdomainPkgId");
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			
			//检查枚举域的label和name是否唯一
			DataProcess.checkLabelAndNameUniqueness(list);
			
			for(int i=0;i<list.size();i++){
				Map map = (Map) list.get(i);
				map.put("enumdomainPkgId", enumdomainPkgId);
				DataProcess.addInsetInfo(map);
				
				// A new id is generated for every row, replacing any enumdomainId that came in
				// with it.
				map.put("enumdomainId", UUIDHexIdGenerator.generate().toString());
			}
			
			super.eqrdInsert(inInfo,"teqRdDEnumdomain.insert");
			inInfo.addMsg("新增记录成功！");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("新增记录失败！" + e.getMessage());
		}
		logger.debug("insert(EiInfo) - end");
		return inInfo;
	}
	/**
	 * 修改枚举域
	 */
	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			
			//检查枚举域的label和name是否唯一
			DataProcess.checkLabelAndNameUniqueness(list);
			
			for(int i=0;i<list.size();i++){
				Map map = (Map) list.get(i);
				
				// Only audit fields are added here; the rows keep their own enumdomainId, which
				// the update statement uses.
				DataProcess.addUpdateInfo(map);
			}
			
			super.eqrdUpdate(inInfo,"teqRdDEnumdomain.update");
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
	 * 删除枚举域
	 */
	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			
			// Both checks run for every row before anything is deleted. One failing row stops the
			// delete, and the table delete runs only if every row passes.
			for(int i=0;i<list.size();i++){
				Map map = (Map) list.get(i);
				String enumdomainId = (String) map.get("enumdomainId");
				
				if(edHelper.getEnumConstants(enumdomainId).size() > 0){
					throw new PlatException("不能删除枚举域 "+map.get("label")+"：枚举域下面存在枚举常量！");
				}
				// This counts business-model properties whose type is this enum domain; any
				// nonzero count blocks the delete.
				if(bomHelper.getBomPropTypeAmount(enumdomainId) > 0){
					throw new PlatException("不能删除枚举域 "+map.get("label")+"：存在类型为该枚举域的业务模型属性！");
				}
			}
			for(int i=0;i<list.size();i++){
				Map map = (Map) list.get(i);
				
				//按对象引用删除该枚举域的树节点
		    	helper.deleteByObjectRef((String)map.get("enumdomainId"), ObjectType.OT_EnumDomain.getCodeName());
			}
			
			super.eqrdDelete(inInfo, "teqRdDEnumdomain.delete");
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
