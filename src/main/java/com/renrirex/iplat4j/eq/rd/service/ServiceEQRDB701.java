/*
 * Manages the custom attributes attached to one rule artifact. query reads them into the
 * "customAttrResult" block. insert, update and delete take the rows of that block, validate them
 * where needed, move them into the "result" block and write them through the base class's named
 * statements. After a successful write, each of these three reads ruleArtifactId, versionComment
 * and updateMainVersionNum from row 0 of "result", updates the rule's last-changed date, creates a
 * new rule version and logs the change. Every failure sets status -1 and adds a message; nothing
 * is thrown to the caller.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDCustomAttribute;
import com.renrirex.eqrd.helper.BusinessLogHelper;
import com.renrirex.eqrd.helper.RuleArtifactHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.ep.util.MethodParamConstants;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.List;
import java.util.Map;

public class ServiceEQRDB701 extends ServiceEPBase{
	private static Logger logger =LoggerFactory.getLogger(ServiceEQRDB701.class);

	/**
	 * Each insert, update and delete call replaces these with new instances, and no code reads the
	 * earlier value.
	 */
	private RuleArtifactHelper ruleHelper = null;
	private BusinessLogHelper logHelper = null; 
		
	public EiInfo initLoad(EiInfo inInfo){
		logger.debug("initLoad(EiInfo) - start");
		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}
	
	/**
	 * 查询操作
	 */
	public EiInfo query(EiInfo inInfo){
		logger.debug("query(EiInfo) - start");
		TRdDCustomAttribute tRdDCustomAttribute = new TRdDCustomAttribute() ;
		
		EiBlock customAttrResultBlock  = inInfo.getBlock("customAttrResult");
		// The block is created when the request lacks it, because the next line calls addBlockMeta
		// on whatever getBlock returns.
		if(customAttrResultBlock == null)
			inInfo.addBlock("customAttrResult");
		inInfo.getBlock("customAttrResult").addBlockMeta(tRdDCustomAttribute.eiMetadata);
		
		// The base query is told to use "customAttrResult" as both its input and output block, to
		// run the named SQL statement and to use this bean.
		inInfo.setMethodParam(MethodParamConstants.inDataBlock,"customAttrResult");
		inInfo.setMethodParam(MethodParamConstants.outDataBlock,"customAttrResult");
		inInfo.setMethodParam(MethodParamConstants.sqlName,"teqRdDCustomAttribute.query");
		inInfo.setMethodParam(MethodParamConstants.daoEPBaseBean,tRdDCustomAttribute);
		EiInfo outInfo = super.query(inInfo,true);
		
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}
	
	@SuppressWarnings("unchecked")
	public EiInfo insert(EiInfo inInfo){
		logger.debug("insert(EiInfo) - start");
		try {
			// A missing or empty "result" block throws here, and the catch below turns that into a
			// failure message.
			Map mainMap = inInfo.getBlock("result").getRow(0); 
			// parseBoolean gives true only for "true" in any letter case, so null, "1" or "yes"
			// all mean a minor version update.
			boolean isUpdateMainVersion =Boolean.parseBoolean((String) mainMap.get("updateMainVersionNum"));
			String versionComment =(String) mainMap.get("versionComment");
			String ruleArtifactId =(String) mainMap.get("ruleArtifactId");
			
			EiBlock block = inInfo.getBlock("customAttrResult");
			List<Map> list = block.getRows();
			
			//校验列表内的标签和名称是否唯一
			DataProcess.checkCustomAttrUniqueness(list);
			
			for(int i=0;i<list.size();i++)
			{
				Map map = list.get(i);
				//添加规则ID
				map.put("ruleArtifactId",ruleArtifactId);
			    //验证数据参数
				DataProcess.checkCustomAttrData(map);
				//验证标签是否已经存在
				int labCount = Integer.parseInt(dao.query("teqRdDCustomAttribute.insertCheckLabel", map).get(0).toString());
				if(labCount!=0)
				{
					inInfo.setStatus(-1);
					inInfo.addMsg("新增记录失败：存在重复键："+map.get("customAttrLabel"));
					return inInfo;
				}
			
				//验证名称是否已经存在
				int nameCount = Integer.parseInt(dao.query("teqRdDCustomAttribute.insertCheckName", map).get(0).toString());
				if(nameCount!=0)
				{
					inInfo.setStatus(-1);
					inInfo.addMsg("新增记录失败：存在重复值："+map.get("customAttrName"));
					return inInfo;
				}
				
				//生成自定义属性ID
				map.put("customAttrId", UUIDHexIdGenerator.generate().toString());
			}
			
			// The attribute rows replace the contents of "result" so that the base insert writes
			// them. mainMap was read from row 0 before this line; reading it afterwards would
			// return the first attribute row.
			inInfo.getBlock("result").setRows(list);
			super.insert(inInfo, "teqRdDCustomAttribute.insert");
			
			//修改规则版本号和最后变更日期
			ruleHelper = new RuleArtifactHelper();
			// The version bookkeeping runs only after the write returns without an exception.
			ruleHelper.updateLastChangedDate(ruleArtifactId);
			ruleHelper.createRuleVersionWhenUpdateRule(ruleArtifactId, versionComment, isUpdateMainVersion);
			
			//添加业务日志
			logHelper = new BusinessLogHelper();
			logHelper.getUpdateRuleLogger(logger,ruleArtifactId);
			
			inInfo.addMsg("新增记录成功!");
		} catch(Exception e) {
			e.printStackTrace();
			logger.error(e);
			inInfo.addMsg("新增记录失败!" + e.getMessage());
			inInfo.setStatus(-1);
		}
		logger.debug("insert(EiInfo) - end");
		return inInfo;
	}
	
	
	@SuppressWarnings("unchecked")
	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		
		try
		{	
			//修改内容
			EiBlock block = inInfo.getBlock("customAttrResult");
			List<Map> list = block.getRows();
			
			// Rows are first checked against each other and then, one at a time, against the
			// database through the update-specific check statements.
			DataProcess.checkCustomAttrUniqueness(list);
			
			//校验参数和重复性
			for(int i=0;i<list.size();i++)
			{
				Map map = list.get(i);
			    DataProcess.checkCustomAttrData(map);
				
				//验证标签是否已经存在
				int labCount = Integer.parseInt(dao.query("teqRdDCustomAttribute.updateCheckLabel", map).get(0).toString());
				if(labCount!=0)
				{
					inInfo.setStatus(-1);
					inInfo.addMsg("修改记录失败：存在重复键："+map.get("customAttrLabel"));
					return inInfo;
				}
			
				//验证名称是否已经存在
				int nameCount = Integer.parseInt(dao.query("teqRdDCustomAttribute.updateCheckName", map).get(0).toString());
				if(nameCount!=0)
				{
					inInfo.setStatus(-1);
					inInfo.addMsg("修改记录失败：存在重复值："+map.get("customAttrName"));
					return inInfo;
				}
			}
			
			// Read after validation but before the next line replaces the rows of "result".
			Map mainMap = inInfo.getBlock("result").getRow(0); 
			boolean isUpdateMainVersion =Boolean.parseBoolean((String) mainMap.get("updateMainVersionNum"));
			String versionComment =(String) mainMap.get("versionComment");
			String ruleArtifactId =(String) mainMap.get("ruleArtifactId");
			
			inInfo.getBlock("result").setRows(list);
			
			super.update(inInfo, "teqRdDCustomAttribute.update");
			
			//修改规则版本号和最后变更日期
			ruleHelper = new RuleArtifactHelper();
			ruleHelper.updateLastChangedDate(ruleArtifactId);
			ruleHelper.createRuleVersionWhenUpdateRule(ruleArtifactId, versionComment, isUpdateMainVersion);
			
			//添加业务日志
			logHelper = new BusinessLogHelper();
			logHelper.getUpdateRuleLogger(logger,ruleArtifactId);
			
			inInfo.addMsg("修改记录成功!");
		} catch(Exception e) {
			e.printStackTrace();
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败!" + e.getMessage());
			return inInfo;
		}
 
		
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}
	
	/**
	 * 删除操作
	 */
	@SuppressWarnings("unchecked")
	public EiInfo delete(EiInfo inInfo){
		logger.debug("delete(EiInfo) - start");
		try
		{
			//获取版本参数和规则ID
			Map mainMap = inInfo.getBlock("result").getRow(0); 
			boolean isUpdateMainVersion =Boolean.parseBoolean((String) mainMap.get("updateMainVersionNum"));
			String versionComment =(String) mainMap.get("versionComment");
			String ruleArtifactId =(String) mainMap.get("ruleArtifactId");
			
			EiBlock block = inInfo.getBlock("customAttrResult");
			// Delete does no validation; the rows are passed to the delete statement as they
			// arrive.
			List<Map> list = block.getRows();
			
			inInfo.getBlock("result").setRows(list);
			
			super.delete(inInfo, "teqRdDCustomAttribute.delete");
			
			//修改规则版本号和最后变更日期
			ruleHelper = new RuleArtifactHelper();
			ruleHelper.updateLastChangedDate(ruleArtifactId);
			ruleHelper.createRuleVersionWhenUpdateRule(ruleArtifactId, versionComment, isUpdateMainVersion);
			
			//添加业务日志
			logHelper = new BusinessLogHelper();
			logHelper.getUpdateRuleLogger(logger,ruleArtifactId);
			
			inInfo.addMsg("删除记录成功!");
		} catch(Exception e) {
			e.printStackTrace();
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("删除记录失败!" + e.getMessage());
			return inInfo;
		}
		logger.debug("delete(EiInfo) - end");
		return inInfo;
	}
	
	
}
