/*
 * Supplies a lazily expanded tree of service packages for the rule-development screen. getTopNodes
 * queries the top packages of the rule app held in the session, and getChildNodes queries the
 * packages under a given parent package id. Both pass their rows through formatPkgList, which adds
 * the label, key, text and leaf fields that initMetaData declares as the node columns.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ef.ui.tree.TreeService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 规则开发-树形结构显示服务包结构
 * 
 */
public class ServiceEQRD0001 extends TreeService {
    private static Logger logger = Logger.getLogger(ServiceEQRD0001.class);
	/**
	 * 模型库编号
	 */
	private static final String BOMBASE = "bomBaseId";
	/**
	 * 服务包编号
	 */
	private static final String PACKAGE = "bomPkgId";
	/**
	 * 父服务包编号
	 */
	private static final String PARENTPKG = "parentPkgId";
	
	public List getChildNodes(String parent) {
	    logger.debug("getChildNodes(" + parent + ") - start");
		
		Map map = new HashMap();
		// The parent is a package id, since formatPkgList stores each package id as the node key.
		map.put(PARENTPKG, parent);
		
		logger.debug("getChildNodes(" + parent + ") - end");
		
		return formatPkgList(dao.query("teqRdDBomPkg.childPkgListQuery", map));
	}

	public List getTopNodes() {
	    logger.debug("getTopNodes() - start");
	    
		// The session's rule-app id is used as the model base id for the top-level package query.
		String bomBaseId = (String)UserSession.getInSessionProperty("ruleAppId");
		
		// With no app selected, or an empty id, the app id defaultapp is used so the query still
		// receives a value.
		if(bomBaseId==null||bomBaseId.equals("")){
			bomBaseId="defaultapp";
		}
		
		Map map = new HashMap();
		map.put(BOMBASE, bomBaseId);
		
		logger.debug("getTopNodes() - end");
		
		return formatPkgList(dao.query("teqRdDBomPkg.topPkgListQuery", map));
	}

	public EiBlockMeta initMetaData() {
		logger.debug("initMetaData() - start");
		// The four columns declared here match the keys that formatPkgList writes into every row.
		EiBlockMeta eiMetadata = new EiBlockMeta();
		// 设置字段名称
		// 字段名
		EiColumn eiColumn = new EiColumn("label");
		eiColumn.setDescName("label");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);
		// 字段名
		eiColumn = new EiColumn("text");
		eiColumn.setDescName("text");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);
		// 字段名
		eiColumn = new EiColumn("leaf");
		eiColumn.setDescName("leaf");
		eiColumn.setType(EiConstant.COLUMN_TYPE_NUMBER);
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);
		// 字段名
		eiColumn = new EiColumn("key");
		eiColumn.setDescName("key");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		logger.debug("initMetaData() - end");
		return eiMetadata;
	}

	/**
	 * 格式化服务包信息的list，使其符合树节点的格式
	 * 
	 * @param list
	 * @return
	 */
	private List formatPkgList(List list) {
	    logger.debug("formatPkgList(List list) - start");
		
	    List cpylist = new LinkedList();
		for (int i = 0; i < list.size(); i++) {
			// Rows are cast to HashMap, so the DAO must return HashMap rows. Each row is updated
			// in place, and that same map object is added to the new list.
			HashMap map = (HashMap) list.get(i);
			
			String pkgId = (String)map.get(PACKAGE);
			String pkgName = (String)map.get("name");
			
			// The package id becomes both label and key, which is the id that getChildNodes
			// expects as its parent.
			map.put("label",pkgId);
			map.put("key",pkgId);
			map.put("text",pkgName);
			// Every package gets leaf 0 without any check for child packages.
			map.put("leaf","0");
			
			cpylist.add(map);
		}

		logger.debug("formatPkgList(List list) - end");
		return cpylist;
	}

}
