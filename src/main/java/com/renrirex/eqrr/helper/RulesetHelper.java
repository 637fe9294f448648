/*
 * Wraps DAO queries and updates for rulesets, their resources and the rule applications that own
 * them. Single-record lookups take the first row of a query result and return null when it is
 * empty. createRuleset ties the rest together. It generates a hex UUID id, derives the next
 * version with getVersion and builds the path with getPath. It then inserts the row and reads it
 * back through getRuleset.
 */
package com.renrirex.eqrr.helper;

import com.renrirex.eqrr.RulesetConstants;
import com.renrirex.eqrr.common.rr.domain.TRuleApp;
import com.renrirex.eqrr.common.rr.domain.TRuleset;
import com.renrirex.eqrr.common.rr.domain.TRulesetResource;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则集辅助类
 */
public class RulesetHelper {

	private static Logger logger = LoggerFactory.getLogger(RulesetHelper.class);

	private Dao dao = null;

	/**
	 * Looked up from Spring by the bean name "dao", so a helper can be built only once the
	 * application context is available.
	 */
	public RulesetHelper() {
		this.dao = (Dao) SpringApplicationContext.getBean("dao");
	}

	/**
	 * 根据规则集ID查询规则集
	 * 
	 * @param rulesetId
	 * @return
	 */
	public TRuleset getRuleset(String rulesetId) {
		TRuleset ruleset = null;
		Map map = new HashMap();
		map.put("rulesetId", rulesetId);
		List<TRuleset> rulesetList = dao.query("teqRuleset.queryJar", map);
		if (rulesetList != null && rulesetList.size() > 0) {
			ruleset = rulesetList.get(0);
		}
		return ruleset;
	}

	/**
	 * Returns the first ruleset with this label in the app, or null when there is none.
	 */
	public TRuleset getRulesetByAppIdandLabel(String appId, String label) {
		Map kv = new HashMap();
		kv.put("label", label);
		kv.put("appId", appId);
		List list = dao.query("teqRuleset.queryExistRuleset", kv);
		if (list != null && list.size() > 0) {
			return (TRuleset) list.get(0);
		}
		return null;
	}

	/**
	 * 根据应用ID和规则集标签删除规则集
	 * 
	 * @param appId
	 * @param label
	 */
	public void deleteExistRulesetByAppIdAndRulesetLabel(String appId, String label) {
		Map kv = new HashMap();
		kv.put("label", label);
		kv.put("appId", appId);
		// Every row matching the app and label is deleted, so duplicates are all removed together
		// with their resources.
		List list = dao.query("teqRuleset.queryExistRuleset", kv);
		if (list != null && list.size() > 0) {
			TRuleset rt = null;
			for (Object obj : list) {
				rt = (TRuleset) obj;
				deleteRuleset(rt.getRulesetId());
			}
		}
	}

	/**
	 * 删除规则集
	 * 
	 * @param rulesetId
	 */
	public void deleteRuleset(String rulesetId) {
		Map map = new HashMap();
		map.put("rulesetId", rulesetId);
		// 1.先删除ruleset resource的记录，2在删除ruleset本身的记录
		dao.delete("teqRulesetResource.deleteByRulesetId", map);
		dao.delete("teqRuleset.delete", map);
	}

	/**
	 * 根据规则集ID查询规则集资源
	 * 
	 * @param rulesetId
	 * @return
	 */
	public List<TRulesetResource> getRulesetResource(String rulesetId) {
		Map map = new HashMap();
		map.put("rulesetId", rulesetId);
		// Returned as the DAO gives it; downloadRuleset calls size() on it directly.
		List<TRulesetResource> ruleResourceList = dao.query("teqRulesetResource.queryData", map);
		return ruleResourceList;
	}

	/**
	 * 通过规则应用ID得到规则应用
	 * 
	 * @param appId
	 * @return
	 */
	public TRuleApp getRuleApp(String appId) {
		TRuleApp ruleapp = null;
		Map map = new HashMap();
		map.put("appId", appId);
		List<TRuleApp> ruleappList = dao.query("teqRuleApp.query", map);
		if (ruleappList != null && ruleappList.size() > 0) {
			ruleapp = ruleappList.get(0);
		}
		return ruleapp;
	}

	/**
	 * 创建规则应用中的规则集
	 * 
	 * @param appId
	 * @param rsLabel
	 * @param rsName
	 * @param vstat
	 * @return
	 */
	public TRuleset createRuleset(String appId, String rsLabel, String rsName, String vstat) {
		// 获取规则集ID
		String rulesetId = UUIDHexIdGenerator.generate().toString();
		// 获取规则集版本
		String rsVersion = getVersion(appId, rsLabel, vstat);
		// 获取规则集路径
		String rulepath = getPath(appId, rsLabel, rsVersion);
		Map map = new HashMap();
		map.put("appId", appId);
		map.put("label", rsLabel);
		map.put("name", rsName);
		map.put("rulesetId", rulesetId);
		map.put("version", rsVersion);
		map.put("rulepath", rulepath);
		map.put("isavailable", RulesetConstants.RULESET_ACTIVE_STATUS);
		DataProcess.addInsetInfo(map);
		dao.insert("teqRuleset.insert", map);
		// Reads the new row back so the caller gets the stored record instead of the input map.
		return getRuleset(rulesetId);
	}

	/**
	 * 获取规则集版本
	 * 
	 * @param appId
	 * @param label
	 * @param vstat
	 * @return
	 */
	public String getVersion(String appId, String label, String vstat) {
		Map map = new HashMap();
		map.put("appId", appId);
		map.put("label", label);
		List li = dao.query("teqRuleset.queryVersion", map);
		// A label with no existing version in the app starts at "1.0".
		if (0 == li.size()) {
			return "1.0";
		}
		int left = -1;
		int right = -1;
		// Finds the highest version by major part, then minor part; each stored version must be
		// "major.minor" with integer parts. For "1.3", "2.0", "2.1": 1.3 sets 1/3, 2.0 raises the
		// major to 2/0, and 2.1 raises the minor to 2/1.
		for (int i = 0; i < li.size(); i++) {
			String version = ((HashMap) li.get(i)).get("version").toString();
			int pos = version.indexOf('.');
			int leftInt = Integer.parseInt(version.substring(0, pos));
			int rightInt = Integer.parseInt(version.substring(pos + 1));
			if (leftInt > left) {
				left = leftInt;
				right = rightInt;
			}
			if (leftInt == left && rightInt > right) {
				right = rightInt;
			}
		}
		String leftValue = null;
		String rightValue = null;
		// vstat "1" bumps the major part (2.1 becomes 3.0); any other value bumps the minor part
		// (2.1 becomes 2.2).
		if ("1".equals(vstat)) {
			leftValue = Integer.toString(left + 1);
			rightValue = "0";
		} else {
			leftValue = Integer.toString(left);
			rightValue = Integer.toString(right + 1);
		}
		return (leftValue + "." + rightValue);
	}

	/**
	 * 获取规则集路径
	 * 
	 * @param appId
	 * @param rsLabel
	 * @param rsVersion
	 * @return
	 */
	public String getPath(String appId, String rsLabel, String rsVersion) {
		Map map = new HashMap();
		map.put("appId", appId);
		// Takes the app label and version from the first row, so the query must return at least
		// one. App "loan" 1.0, ruleset "credit", version 2.2 gives "/loan/1.0/credit/2.2".
		List li = dao.query("teqRuleset.queryAppTree", map);
		String appLabel = ((HashMap) li.get(0)).get("label").toString();
		String appVersion = ((HashMap) li.get(0)).get("version").toString();
		return ("/" + appLabel + "/" + appVersion + "/" + rsLabel + "/" + rsVersion);
	}

}
