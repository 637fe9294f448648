/*
 * Serves create, read, update and delete requests for rule applications; each method takes rows
 * from the request's "result" block and hands them to the base class's eqrd methods with a named
 * statement. Inserts and updates first check label and name uniqueness and each sort ID, then
 * stamp each row with insert or update info, and inserts also generate the appId. Deletion runs in
 * two passes: every row must pass the dependency checks before any tree node is removed or the
 * session's current application is cleared, and only then are the records deleted. Any exception
 * is caught, which sets status -1 and appends a failure message to the input EiInfo.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDRuleApp;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.helper.RuleBaseHelper;
import com.renrirex.eqrd.helper.TreeBuildHelper;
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

public class ServiceEQRD25 extends EqrdServiceEPBase {
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRD25.class);

	private TreeBuildHelper helper = new TreeBuildHelper();
	private RuleBaseHelper ruleBaseHelper = new RuleBaseHelper();
	private BomHelper bomHelper = new BomHelper();
	
	public ServiceEQRD25() {
		// The object type given to the base class is the same one whose code name is used when
		// tree nodes are removed in delete.
		super(ObjectType.OT_Application);
	}
	

    public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
	    
		
		logger.debug("initLoad(EiInfo) - end");
		// Ignores the request and returns a new, empty EiInfo.
		return new EiInfo();
	}
	
    public EiInfo query(EiInfo inInfo){
    	logger.debug("query(EiInfo) - start");
		try
		{
		    // When the query condition is rejected, the query is skipped and the input comes back
		    // with status -1 and the exception's message.
		    DataProcess.checkQueryCondition(inInfo);
		}
		catch(Exception e)
		{
		    logger.debug(e);
		    inInfo.setStatus(-1);
		    inInfo.addMsg(e.getMessage());
		    return inInfo;
		}
		//查询
		TRdDRuleApp tRuleapp=new TRdDRuleApp();
		EiInfo outInfo =super.eqrdQuery(inInfo,"teqRdDRuleApp.query",tRuleapp);
		
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}
	
    public EiInfo insert(EiInfo inInfo) {
    	logger.debug("insert(EiInfo) - start");

    	try{
    		EiBlock block = inInfo.getBlock("result");
    		List list= block.getRows();
    		// Uniqueness is checked over the whole batch before the loop, so one clash fails the
    		// insert before eqrdInsert is reached.
    		DataProcess.checkLabelAndNameUniqueness(list);
    		for(int i=0;i<list.size();i++)
    		{
    			Map map=(Map)list.get(i);
    			DataProcess.checkSortId(map);
    			DataProcess.addInsetInfo(map);
    			// The appId is generated here for every row, so any appId the client sent in the
    			// row is replaced.
    			map.put("appId", UUIDHexIdGenerator.generate().toString());
    		}
    		EiInfo outInfo=super.eqrdInsert(inInfo, "teqRdDRuleApp.insert");
    		outInfo.addMsg("新增记录成功!");

    		logger.debug("insert(EiInfo) - end");
    		return outInfo;
    	}catch(Exception e){
    		e.printStackTrace();
    		logger.debug(e);
    		inInfo.setStatus(-1);
    		inInfo.addMsg("新增记录失败!"+e.getMessage());
    	}
    	return inInfo;
    }
    
    
    public EiInfo delete(EiInfo inInfo){
    	logger.debug("delete(EiInfo) - start");
    	// Read once before the loops so the second pass can compare each deleted appId with the
    	// application currently held in the session.
    	String sessionRuleAppId = (String) UserSession.getInSessionProperty("ruleAppId");
	    try{
		    EiBlock block = inInfo.getBlock("result");
		    List list= block.getRows();
		    new HashMap<>();
		    // This first pass only validates: a nonzero count of rule bases, business model view
		    // domains, business model packages or external JARs under any row throws, and the
		    // catch reports failure before any tree node or record is touched.
		    for(int i=0;i<list.size();i++)
		    {
		    	Map DeleteName = (Map)list.get(i);
		    	String appId = (String)DeleteName.get("appId");
		    	/**
		    	 * 删除规则应用时，需先校验应用下面有无  规则库
		    	 * 如果有，不能删除
		    	 * */
		    	if(ruleBaseHelper.getRuleBaseAmount(appId)>0){
			        throw new PlatException("不能删除应用 "+DeleteName.get("label")+"：应用下面存在规则库！");
		    	}
		    	/**
		    	 * 删除规则应用时，需先校验应用下面有无  业务模型的视图
		    	 * 如果有，不能删除
		    	 * */
		    	if(bomHelper.getBomViewDomainAmount(appId)>0){
			        throw new PlatException("不能删除应用 "+DeleteName.get("label")+"：应用下面存在业务模型视图域！");
		    	}
		    	/**
		    	 * 删除规则应用时，需先校验应用下面有无 业务模型包
		    	 * 如果有，不能删除
		    	 * */
		    	if(bomHelper.getBomPkgAmount(appId)>0){
			        throw new PlatException("不能删除应用 "+DeleteName.get("label")+"：应用下面存在业务模型包！");
		    	}
		    	/**
		    	 * 删除规则应用时，需先校验应用下面有无  外部帮助JAR
		    	 * 如果有，不能删除
		    	 * */
		    	if(bomHelper.getExternalJarAmount(appId)>0){
			        throw new PlatException("不能删除应用 "+DeleteName.get("label")+"：应用下面存在外部帮助JAR！");
		    	}
		    }
		    for(int i=0;i<list.size();i++)
		    {
		    	Map DeleteName = (Map)list.get(i);
		    	String appId = (String)DeleteName.get("appId");
		    	
		    	/**
		    	 * 删除规则应用关联的资源节点
		    	 * 
		    	 * */
		    	
		    	helper.deleteByObjectRef((String)DeleteName.get("appId"), ObjectType.OT_Application.getCodeName());

		    	/**
		    	 * 删除规则应用的时候，
		    	 * 如果规则应用为当前应用，还需要把session中保存的当前应用ID置空
		    	 * */
		    	if(appId.equals(sessionRuleAppId)){
		    		// Setting the property to an empty string stops the session from pointing at
		    		// an application that is being deleted.
		    		UserSession.setOutSessionProperty("ruleAppId", "");
		    	}
		    }
		    // Records are deleted only after every row has passed the checks and had its tree node
		    // removed.
		    super.eqrdDelete(inInfo, "teqRdDRuleApp.delete");
	       inInfo.addMsg("删除记录成功!");
	    }catch(Exception e){
	    	logger.debug(e);
	        inInfo.setStatus(-1);
	        inInfo.addMsg("删除记录失败!"+e.getMessage());
	    }
	    logger.debug("delete(EiInfo) - end");
	    return inInfo;
    }
    
    public EiInfo update(EiInfo inInfo){
    	logger.debug("update(EiInfo) - start");
    	
    	try{
    		EiBlock block = inInfo.getBlock("result");
    		List list= block.getRows();
    		DataProcess.checkLabelAndNameUniqueness(list);
            // The per-row sort ID check is the same as in insert, but rows keep their own IDs and
            // receive update info instead of insert info.
            for(int i=0;i<list.size();i++)
    		{
    	    	Map map=(Map)list.get(i);
    	    	DataProcess.checkSortId(map);
    	    	DataProcess.addUpdateInfo(map);
    	    }
    		EiInfo outInfo=super.eqrdUpdate(inInfo, "teqRdDRuleApp.update");
    		outInfo.addMsg("修改记录成功!");
        }catch(Exception e){
    	    logger.debug(e);
    	    inInfo.setStatus(-1);
    	    inInfo.addMsg("修改记录失败!"+ e.getMessage());
        }
        
        logger.debug("update(EiInfo) - end");
	    return inInfo;
    }

}
