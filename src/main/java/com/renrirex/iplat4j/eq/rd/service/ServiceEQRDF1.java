/*
 * Lists, edits, enables, disables and deletes the external function class records of the session's
 * rule application. query splits the tree key into package path and jar id and runs one of two
 * named queries through the base class. It then adds a status drop-down block and turns status
 * codes 0 and 1 into the display labels 停用 and 启用. active, unActive and delete check those display
 * labels on the rows sent back, so they rely on rows that came from query. Each of them validates
 * every row before writing and aborts the whole batch on the first failure.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDExternalclass;
import com.renrirex.eqrd.common.rd.domain.TRdDExternalmethod;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.ExternalBomHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceEQRDF1 extends EqrdServiceEPBase {

	/**
	   * 获得Logger实例 .
	   */
	  private static Logger logger = LoggerFactory
	    .getLogger(ServiceEQRDF1.class);
	  
	  private ExternalBomHelper ebHelper = new ExternalBomHelper();
	  
	 public ServiceEQRDF1(){
		 super(ObjectType.OT_ExternalClass);
	 }

	  /***
	   * 初始化页面方法
	   * 
	   * @param inInfo
	   * @return
	   */
	  @Override
	  public EiInfo initLoad(EiInfo inInfo) {
	    logger.debug("initLoad(EiInfo) - start");

	    logger.debug("initLoad(EiInfo) - end");
	    return inInfo;
	  }

	  /**
	   * 查询符合查询条件的外部函数类记录
	   * 
	   * @param inInfo
	   * @return
	   */
	  public EiInfo query(EiInfo inInfo) {
		  String ruleAppId = (String)UserSession.getInSessionProperty("ruleAppId");
		  //分解jarId & pkgPath
		  String key = (String)inInfo.get("inqu_status-0-key");
		  String jarId = null;
		  int index = key.indexOf("#");
		  if(index != -1){
			  jarId = key.substring(index + 1);
			  key = key.substring(0,index);
		  }
		  //定位根包下有无外部函数包数量
		  int count = ebHelper.getPkgPathCount(jarId, " ");
		  // Any key containing "root" is treated as the root node. With no root-level records, the
		  // method returns with only a message and no result block; otherwise the path becomes the
		  // single-space root path.
		  if("root".equals(key) || key.contains("root")){
					if(count == 0){
						  inInfo.setMsg("未查得记录!");
						  return inInfo;
					}
					key = " ";
			  }
		//赋值到inInfo中
		  EiBlock block = inInfo.getBlock("inqu_status");
		  block.getRow(0).put("bomBaseId", ruleAppId);
		  block.getRow(0).put("jarId", jarId);
		  block.getRow(0).put("pkgPath", key);
		  TRdDExternalclass bean = new TRdDExternalclass();
		  EiInfo outInfo = null;
		  // A status filter of "0" or "1" uses teqRdDExternalclass.query; any other value,
		  // including blank, uses queryNotTrash.
		  if("0".equals(block.getRow(0).get("status")) || "1".equals(block.getRow(0).get("status"))){
			  outInfo = super.eqrdQuery(inInfo, "teqRdDExternalclass.query", bean);
		  }else{
			  outInfo = super.eqrdQuery(inInfo, "teqRdDExternalclass.queryNotTrash", bean);
		  }
		  
		  //添加查询框数据源
			EiBlockMeta blockMeta = new EiBlockMeta();
			EiColumn eiColumn = new EiColumn("statusName");
			blockMeta.addMeta(eiColumn);
			EiColumn eiColumn1 = new EiColumn("status");        
			blockMeta.addMeta(eiColumn1);
			outInfo.addBlock("statusListBlock");
			outInfo.getBlock("statusListBlock").setBlockMeta(blockMeta);
			//请选择
			Map<String,String> nullMap = new HashMap<String,String>();
			nullMap.put("statusName", "请选择");
			nullMap.put("status","");
			outInfo.getBlock("statusListBlock").addRow(nullMap);
			//停用
			Map<String,String> stopMap = new HashMap<String,String>();
			stopMap.put("statusName", "停用");
			stopMap.put("status","0");
			outInfo.getBlock("statusListBlock").addRow(stopMap);
			//启用
			Map<String,String> activeMap = new HashMap<String,String>();
			activeMap.put("statusName", "启用");
			activeMap.put("status","1");    	
			outInfo.getBlock("statusListBlock").addRow(activeMap);
		  
		  EiBlock eiBlock = outInfo.getBlock("result");
		  List list = eiBlock.getRows();
		  // Replaces stored codes with the same labels the drop-down shows, so a row with status
		  // "1" is returned as 启用; other values are left unchanged.
		  if(list != null && list.size()> 0){
			  for(int i=0;i<list.size();i++){
				  Map kv = (Map) list.get(i);
				  String status = (String) kv.get("status");
				  if("0".equals(status)){
					  kv.put("status", "停用");
				  }
				  if("1".equals(status)){
					  kv.put("status", "启用");
				  }
			  }
		  }
	    return outInfo;
	  }
	  

	  /**
	   * 从停用变换成启用
	   * 
	   * @param inInfo
	   * @return
	   */

	     public EiInfo active(EiInfo inInfo) {
			    logger.debug("active(EiInfo) - start");
			    try {
			      EiBlock block = inInfo.getBlock("result");
			      List list = block.getRows();
			      // Every row must still carry the display label 停用 from query. The first row that
			      // does not aborts before any update. Passing rows are switched to code 1 and
			      // given DataProcess.addUpdateInfo.
			      for (int i = 0; i < list.size(); i++) {
			        Map map = (Map) list.get(i);
			        String status = (String) map.get("status");
			        if(!"停用".equals(status)){
			        	inInfo.setStatus(-1);
				        inInfo.addMsg("启用记录失败：停用的记录才能启用!");
				        return inInfo;
			        }
			        map.put("status", "1");    //1为启用,0为停用
			        DataProcess.addUpdateInfo(map);        
			      }
			      super.eqrdUpdate(inInfo, "teqRdDExternalclass.updateStatus");

			      inInfo.addMsg("修改记录成功!");
			    } catch (Exception e) {
			      logger.error(e);
			      inInfo.setStatus(-1);
			      inInfo.addMsg("修改记录失败!" + e.getMessage());
			    }
			    logger.debug("active(EiInfo) - end");
			    return inInfo;
			  }  
	 
	  
	  /**
	   * 从启用变换成停用
	   * 
	   * @param inInfo
	   * @return
	   */
	     public EiInfo unActive(EiInfo inInfo) {
	      logger.debug("unActive(EiInfo) - start");
			    try {
			      EiBlock block = inInfo.getBlock("result");
			      List list = block.getRows();
			      for (int i = 0; i < list.size(); i++) {
			        Map map = (Map) list.get(i);
			        String status = (String) map.get("status");
			        if(!"启用".equals(status)){
			        	inInfo.setStatus(-1);
				        inInfo.addMsg("停用记录失败：启用的记录才能停用!");
				        return inInfo;
			        }
			        map.put("status", "0");    //1为启用,0为停用
			        DataProcess.addUpdateInfo(map);          
			      }
			      // The class status is written first, and then the methods under each class are
			      // updated by class id to match the disabled state.
			      super.eqrdUpdate(inInfo, "teqRdDExternalclass.updateStatus");
			      //更新下级外部方法状态为停用状态
			      super.eqrdUpdate(inInfo, "teqRdDExternalmethod.updateMethodStatusByClassId");

			      inInfo.addMsg("修改记录成功!");
			    } catch (Exception e) {
			      logger.error(e);
			      inInfo.setStatus(-1);
			      inInfo.addMsg("修改记录失败!" + e.getMessage());
			    }
			    logger.debug("unActive(EiInfo) - end");
			    return inInfo;
	  } 


	  /**
	   * 修改外部函数类记录
	   * 
	   * @param inInfo
	   * @return
	   */
	 public EiInfo update(EiInfo inInfo) {
	    logger.debug("update(EiInfo) - start");
	    try {
	      EiBlock block = inInfo.getBlock("result");
	      List list = block.getRows();
	      for (int i = 0; i < list.size(); i++) {
	        Map map = (Map) list.get(i);
	        // A blank or missing classId means the row was never saved, so the whole batch is
	        // refused.
	        if(map.get("classId") == null || "".equals(map.get("classId").toString().trim())){
	        	inInfo.setStatus(-1);
			    inInfo.addMsg("修改记录失败：请保存该记录后再进行修改操作!");
			    return inInfo;
	        }
	        //数据检查
	    	DataProcess.checkExternalClassData(map);
			//若已存在同名的外部函数类，则不能修改
			int nameAmount = ebHelper.getClassNameAmount(map);
			if(nameAmount>0){
				inInfo.setStatus(-1);
				inInfo.addMsg("修改记录失败：存在重复函数类中文名称："+map.get("name"));
				return inInfo;
			}
	        DataProcess.addUpdateInfo(map);          
	      }
	      super.eqrdUpdate(inInfo, "teqRdDExternalclass.update");
      
	      inInfo.addMsg("修改记录成功!");
	    } catch (Exception e) {
	      logger.error(e);
	      inInfo.setStatus(-1);
	      inInfo.addMsg("修改记录失败!" + e.getMessage());
	    }
	    logger.debug("update(EiInfo) - end");
	    return inInfo;
	  }    
	  
	  /**
	   * 删除外部函数类记录
	   * 
	   * @param inInfo
	   * @return
	   */
	  public EiInfo delete(EiInfo inInfo) {
	    logger.debug("delete(EiInfo) - start");
	    try {
	      EiBlock block = inInfo.getBlock("result");
	      List list = block.getRows();
	      for (int i = 0; i < list.size(); i++) {
	        // A first pass rejects the batch if any row is 启用, so nothing is deleted unless every
	        // row is disabled.
	        if("启用".equals(((Map) list.get(i)).get("status"))){
	          inInfo.setStatus(-1);
	          inInfo.addMsg("删除记录失败：启用的记录不能被删除!");
	          return inInfo;
	        }
	      }
	      Map<String, String> params = new HashMap<String, String>();
	      for (int i = 0; i < list.size(); i++) {
	        Map map = (Map) list.get(i);
	        params.clear();
	  	    params.put("classId",(String)map.get("classId"));
	  	    //删除外部方法记录
	  	    List<TRdDExternalmethod> methodList = ebHelper.getDBMethodList((String)map.get("classId"));
	  	    if(methodList != null && methodList.size()>0){
	  	    	for(TRdDExternalmethod methodBean : methodList){
	  	    		eqrdDao.delete(ObjectType.OT_ExternalMethod,"teqRdDExternalmethod.delete",methodBean);
	  	    	}
	  	    }
	      }
	      
	      super.eqrdDelete(inInfo, "teqRdDExternalclass.delete");
	      inInfo.addMsg("删除记录成功!");
	    } catch (Exception e) {
	      logger.error(e);
	      inInfo.setStatus(-1);
	      inInfo.addMsg("删除记录失败!" + e.getMessage());
	    }
	    logger.debug("delete(EiInfo) - end");
	    return inInfo;
	  }

}
