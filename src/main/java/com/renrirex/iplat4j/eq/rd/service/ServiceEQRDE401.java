/*
 * Supplies a lazily expanded tree of rule packages. getTopNodes returns one root node for the
 * session's rule base. getChildNodes turns a node label of the form "ruleBaseId###pkgId" into that
 * package's accessible child packages. initMetaData declares the label, text, leaf and key columns
 * that each node map carries. The label packs the rule base and package ids around the separator,
 * and ServiceEQRDE4 splits it to find the target package.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.helper.RulePackageHelper;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ef.ui.tree.TreeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ServiceEQRDE401 extends TreeService{
	private static Logger logger = Logger.getLogger(ServiceEQRDE401.class);
	
	/**
	 * One helper instance is shared by every call made on this service object.
	 */
	private RulePackageHelper rpgHelper = new RulePackageHelper();
	
	// 树节点标签规则是：规则库id + 分隔符 + 规则包id
	public final static String treeNodeLabelListSeparator = "###"; 
	
	public List getChildNodes(String parent) {
		logger.debug("getChildNodes(" + parent + ") - start");

		// For the root node, e.g. "RB1###root", the parent package id passed on is the literal
		// "root"; a label without the separator throws.
		String ruleBaseId = parent.split(treeNodeLabelListSeparator)[0];
		String parentPkgId = parent.split(treeNodeLabelListSeparator)[1];
		List rulePkgList = rpgHelper.getAccessChildPkgList(ruleBaseId, parentPkgId);

		logger.debug("getChildNodes(" + parent + ") - end");
		return formatRulePkgList(rulePkgList,ruleBaseId);
	}

	/** 把查到的List转换为具有特定格式的List
	 * @param rulePkgList 查询到的List
	 * @param ruleBaseId 规则库id
	 */
	@SuppressWarnings("unchecked")
	private List formatRulePkgList(List rulePkgList,String ruleBaseId) {
		logger.debug("formatRulePkgList(List rulePkgList,String ruleBaseId) - start");

		List cpylist = new LinkedList();
		for(int i = 0; i < rulePkgList.size(); i ++){
			// The helper's row maps are changed in place and added to the result, not copied.
			HashMap map=(HashMap) rulePkgList.get(i);
			String rulePkgId=(String) map.get("rulePkgId");
			String pkgName=(String) map.get("name");
			String pkgLabel=(String) map.get("label");
			// The package's own label is moved into key, and label is replaced by the composite
			// id, e.g. base RB1 and package PK7 give "RB1###PK7".
			map.put("label",ruleBaseId+treeNodeLabelListSeparator+rulePkgId);
			map.put("key",pkgLabel);
			map.put("text",pkgName);
			
			// One extra lookup per package, with a null rule base id, decides whether the package
			// has children; n packages cost n+1 helper calls in total.
			List childRulePkgList = rpgHelper.getAccessChildPkgList(null, rulePkgId);
			if(childRulePkgList != null && childRulePkgList.size() > 0){
				map.put("leaf", "0");
			}
			else{
				map.put("leaf", "1");
			}

			cpylist.add(map);
		}

		logger.debug("formatRulePkgList(List rulePkgList,String ruleBaseId) - end");
		return cpylist;
	}

	public List getTopNodes() {
		logger.debug("getTopNodes() - start");
		List list = new ArrayList();
		
		HashMap rulePkgMap = new HashMap();
		String ruleBaseId = (String)UserSession.getInSessionProperty("ruleBaseId");
		// The root's label ends in "root", which ServiceEQRDE4.processInputError refuses as a move
		// or copy target.
		rulePkgMap.put("label", ruleBaseId+ treeNodeLabelListSeparator+"root");
		rulePkgMap.put("text", "规则包树");
		rulePkgMap.put("key", "root");
		rulePkgMap.put("leaf", "0");
		list.add(rulePkgMap);
		
		logger.debug("getTopNodes() - end");
		return list;
	}

	public EiBlockMeta initMetaData() {
		logger.debug("initMetaData() - start");
		EiBlockMeta eiMetadata = new EiBlockMeta();
		// *********************设置label列属性************************
		EiColumn eiColumn = new EiColumn("label");
		eiColumn.setDescName("label");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);
		// *********************设置text列属性*************************
		eiColumn = new EiColumn("text");
		eiColumn.setDescName("text");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);
		// *********************设置leaf列属性*************************
		eiColumn = new EiColumn("leaf");
		eiColumn.setDescName("leaf");
		// The column is typed as a number, while the node maps store leaf as the strings "0" or
		// "1".
		eiColumn.setType(EiConstant.COLUMN_TYPE_NUMBER);
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);
		// *********************设置key列属性*************************
		eiColumn = new EiColumn("key");
		eiColumn.setDescName("key");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		logger.debug("initMetaData() - end");
		return eiMetadata;
	}

}
