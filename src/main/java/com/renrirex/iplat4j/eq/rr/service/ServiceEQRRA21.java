/*
 * Feeds a two-level tree of rule applications and their rule sets. getChildNodes answers the root
 * with all applications, and any other parent, taken as an appId, with that application's rule
 * sets. ruleAppList turns each query row into a tree node by adding the label, text, key and leaf
 * fields that initMetaData declares.
 */
package com.renrirex.iplat4j.eq.rr.service;

import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.ef.ui.tree.TreeService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 规则应用列表-树形控件
 */
public class ServiceEQRRA21 extends TreeService {
	/** log. */
	private static Logger logger = Logger.getLogger(ServiceEQRRA21.class);
	private final static String TRULEAPPID = "appId";
	private final static String TRULESETID = "rulesetId";
	private final static String ROOTNODE = "root";
	private final static String NAME = "name";

	public List getChildNodes(String parent) {
		if (logger.isDebugEnabled()) {
			logger.debug("getChildNodes(" + parent + ") - start");
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getChildNodes(" + parent + ") - end");
		}
		if (ROOTNODE.equals(parent)) {
			// Application nodes get key app and leaf 0, rule set nodes key rule and leaf 1, so the
			// tree can tell which nodes expand further.
			return ruleAppList(dao.query("teqRuleset.queryAppTree", null), TRULEAPPID, "app", "0");
		} else {
			Map hm = new HashMap();
			hm.put("appId", parent);
			return ruleAppList(dao.query("teqRuleset.queryTreeElement", hm), TRULESETID, "rule", "1");
		}
	}

	public List getTopNodes() {
		// Returns null; top-level nodes come from getChildNodes with the root parent.
		return null;
	}

	public EiBlockMeta initMetaData() {
		if (logger.isDebugEnabled()) {
			logger.debug("initMetaData() - start");
		}

		EiBlockMeta eiMetadata = new EiBlockMeta();

		EiColumn eiColumn;

		eiColumn = new EiColumn("label");
		eiColumn.setDescName("label");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("text");
		eiColumn.setDescName("text");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("leaf");
		eiColumn.setDescName("leaf");
		eiColumn.setType(EiConstant.COLUMN_TYPE_NUMBER);
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("key");
		eiColumn.setDescName("key");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		if (logger.isDebugEnabled()) {
			logger.debug("initMetaData() - end");
		}

		return eiMetadata;
	}

	private List ruleAppList(List list, String id, String node, String nodeType) {

		if (logger.isDebugEnabled()) {
			logger.debug("formatTruleAppList(List list) - start");
		}
		List cpylist = new LinkedList();
		for (int i = 0; i < list.size(); i++) {
			// Rows must be HashMap instances; they are changed in place and added to the result
			// rather than copied.
			HashMap map = (HashMap) list.get(i);
			String Id = (String) map.get(id);
			String Name = (String) map.get(NAME);
			String version =(String) map.get("version");
			// Example: a row with appId a1, name Orders and version 1.0 becomes a node with label
			// a1 and text Orders/1.0, plus the given key and leaf.
			Name = Name+"/"+version;
			map.put("label", Id);
			map.put("key", node);
			map.put("text", Name);
			map.put("leaf", nodeType);
			cpylist.add(map);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("formatTruleAppList(List list) - end");
		}
		return cpylist;

	}

}
