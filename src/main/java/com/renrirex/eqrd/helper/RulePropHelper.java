/*
 * Loads a rule artifact's properties (effective date, expiry date, enabled flag, salience) from
 * either the current or the history statement and puts them on an EiInfo for display, along with
 * yes/no option blocks for combo boxes. Both query methods return a map with a rulePropExist flag
 * and normalized values, and they fall back to defaults unless exactly one row comes back.
 * setRulePropValue then copies the five keys onto the EiInfo. A static synchronized helper
 * converts date text from yyyy-MM-dd to dd-MMM-yyyy.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RulePropHelper {
	
	private Dao dao = (Dao) SpringApplicationContext.getBean("rulesDao");
	/**
	 * These formatters are shared by all callers, and SimpleDateFormat keeps internal state while
	 * parsing and formatting, which is why transformDataFormat is synchronized.
	 */
	private static SimpleDateFormat yyyyMMddSdf = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat ddMMMyyyySdf = new SimpleDateFormat("dd-MMM-yyyy");
	
	private static final String ENABLE_TRUE = "true";
	/**
	 * Salience used when no property row exists.
	 */
	private static final int SALIENCED_DEFAULT_VALUE = 0;
	
	public static final String RULE_PROP_EXIST = "rulePropExist";
	public static final String DATEEFFECTIVE = "dateEffective";
	public static final String DATEEXPIRES = "dateExpires";
	public static final String ENABLED = "enabled";
	public static final String UPDATEMAINVERSION = "updateMainVersionNum";
	public static final String VERSIONCOMMENT = "versionComment";
	public static final String SALIENCE = "salience";
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	/**
	 * 转换日期格式
	 * @param dateStr
	 * @return
	 */
	public static synchronized String transformDataFormat(String dateStr) {
		// Null or blank input gives an empty string instead of a parse error.
		if (dateStr == null || dateStr.trim().length() <= 0)
			return "";
		String dateStr2 = "";
		try {
			// The day, month and year fields are reordered and the month is written as a short
			// name in the default locale; input that does not match yyyy-MM-dd is wrapped in
			// GenericEqException.
			Date date = yyyyMMddSdf.parse(dateStr);
			dateStr2 = ddMMMyyyySdf.format(date);
		} catch (ParseException e) {
			GenericEqException generic = new GenericEqException(e);
			throw generic;
		}
		return dateStr2;
	}
	/**
	 * 查询最新规则属性，并设置在界面上展示
	 * 
	 * @param ruleArtifactId
	 * @param inInfo
	 */
	public void queryRulePropAndSetCombox(String ruleArtifactId, EiInfo inInfo) {
		
		// 最新规则属性
		Map rulePropMap = queryRuleProp(ruleArtifactId);
		// Writes the five property keys first, then adds the options block for the enabled field.
		setRulePropValue(rulePropMap, inInfo);
		setEnabledComboxBlockList(inInfo);
	}
	/**
	 * 查询历史规则属性，并设置在界面上展示
	 * @param ruleArtifactId
	 * @param version
	 * @param inInfo
	 */
	public void queryRuleHisPropAndSetCombox(String ruleArtifactId, String version, EiInfo inInfo) {
		
		// 历史规则属性
		Map rulePropMap = queryRuleHisProp(ruleArtifactId, version);
		setRulePropValue(rulePropMap, inInfo);
		setEnabledComboxBlockList(inInfo);
	}

	/**
	 * @description：查询最新规则属性
	 * @param ruleArtifactId
	 * @return  
	 */
	public Map queryRuleProp(String ruleArtifactId) {
		
		Map rulePropParamMap = new HashMap();
		rulePropParamMap.put("ruleArtifactId", ruleArtifactId);
		// 最新规则属性
		List rulePropList = this.dao.query("teqRdDRuleArtifactSibling.query", rulePropParamMap);
		
		// Exactly one row is required; zero rows and several rows both fall through to the
		// defaults with rulePropExist set to false.
		if (rulePropList.size() == 1) {
			// The DAO's row map is changed in place and returned, with null values turned into
			// empty strings and salience parsed to an int.
			Map map = (HashMap)rulePropList.get(0);
			map.put(RULE_PROP_EXIST, ENABLE_TRUE);
			map.put(DATEEFFECTIVE, convertNullValueToEmptyStr(map.get(DATEEFFECTIVE)));
			map.put(DATEEXPIRES, convertNullValueToEmptyStr(map.get(DATEEXPIRES)));
			map.put(ENABLED, convertNullValueToEmptyStr(map.get(ENABLED)));
			map.put(SALIENCE, convertNullValueToZero(map.get(SALIENCE)));
			return map;
		}
		// Defaults are no dates, enabled true and salience 0.
		Map map = new HashMap();
		map.put(RULE_PROP_EXIST, "false");
		map.put(DATEEFFECTIVE, "");
		map.put(DATEEXPIRES, "");
		map.put(ENABLED, "true");
		map.put(SALIENCE, SALIENCED_DEFAULT_VALUE);
		return map;
	}
	
	public Map queryRuleHisProp(String ruleArtifactId, String version) {
		
		Map rulePropParamMap = new HashMap();
		rulePropParamMap.put("ruleArtifactId", ruleArtifactId);
		rulePropParamMap.put("version", version);
		// 历史规则属性
		List rulePropList = this.dao.query("teqRdDRuleArtifactSiblingHistory.query", rulePropParamMap);
		
		// Same normalization as queryRuleProp, but the history statement is keyed by both artifact
		// id and version.
		if (rulePropList.size() == 1) {
			Map map = (HashMap)rulePropList.get(0);
			map.put(RULE_PROP_EXIST, ENABLE_TRUE);
			map.put(DATEEFFECTIVE, convertNullValueToEmptyStr(map.get(DATEEFFECTIVE)));
			map.put(DATEEXPIRES, convertNullValueToEmptyStr(map.get(DATEEXPIRES)));
			map.put(ENABLED, convertNullValueToEmptyStr(map.get(ENABLED)));
			map.put(SALIENCE, convertNullValueToZero(map.get(SALIENCE)));
			return map;
		}
		Map map = new HashMap();
		map.put(RULE_PROP_EXIST, "false");
		map.put(DATEEFFECTIVE, "");
		map.put(DATEEXPIRES, "");
		map.put(ENABLED, "true");
		map.put(SALIENCE, SALIENCED_DEFAULT_VALUE);
		return map;
	}

	/**
	 * @description：当查询的属性结果不存在时，设置属性默认值
	 * @param map  
	 */
	public void setRulePropertyDefaultValue(Map map) {
		// Sets the same defaults as the fallback maps but leaves rulePropExist as it is.
		map.put(DATEEFFECTIVE, "");
		map.put(DATEEXPIRES, "");
		map.put(ENABLED, "true");
		map.put(SALIENCE, SALIENCED_DEFAULT_VALUE);
	}

	/**
	 * @description：设置规则属性界面的属性值
	 * @param rulePropMap
	 * @param info  
	 */
	public void setRulePropValue(Map rulePropMap, EiInfo info) {
		// Any key missing from the map is passed on as a null value.
		info.set(RULE_PROP_EXIST, rulePropMap.get(RULE_PROP_EXIST));
		info.set(DATEEFFECTIVE, rulePropMap.get(DATEEFFECTIVE));
		info.set(DATEEXPIRES, rulePropMap.get(DATEEXPIRES));
		info.set(ENABLED, rulePropMap.get(ENABLED));
		info.set(SALIENCE, rulePropMap.get(SALIENCE));
	}

	/**
	 * @description：转换属性值，如果属性值为null，转换为空字符串
	 * @param obj
	 * @return  
	 */
	private String convertNullValueToEmptyStr(Object obj) {
		if (obj == null)
			return "";
		return obj.toString();
	}

	/**
	 * @description：转换属性值，如果属性值为null，转换为0
	 * @param obj
	 * @return  
	 */
	private int convertNullValueToZero(Object obj) {
		if (obj == null)
			return 0;
		// For example, the text "5" or an Integer 5 both give 5; text that is not an integer
		// throws NumberFormatException.
		return Integer.parseInt(obj.toString());
	}

	/**
	 * @description：设置是否启用属性值集合
	 * @param info  
	 */
	public void setEnabledComboxBlockList(EiInfo info) {
		
		List<Map<String, String>> enabledList = new ArrayList<Map<String, String>>(); 
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("key", "true");
		map1.put("value", "是");
		
		enabledList.add(map1);
		
		Map<String, String> map2 = new HashMap<String, String>(); 
		map2.put("key", "false");
		map2.put("value", "否");
		
		enabledList.add(map2);
		
		// The rows hold keys true and false with yes/no display labels, and the key and value
		// columns are declared as block metadata.
		info.addBlock("enabledComboxBlock").setRows(enabledList);
		info.getBlock("enabledComboxBlock").addMeta(new EiColumn("key"));
		info.getBlock("enabledComboxBlock").addMeta(new EiColumn("value"));
	}

	public void setUpdateMainVersionNumComboxBlockList(EiInfo info) {
		
		List<Map<String, String>> enabledList = new ArrayList<Map<String, String>>(); 
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("key", "true");
		map1.put("value", "是");
		
		enabledList.add(map1);
		
		Map<String, String> map2 = new HashMap<String, String>(); 
		map2.put("key", "false");
		map2.put("value", "否");
		
		enabledList.add(map2);
		
		info.addBlock("updateMainVersionNumComboxBlock").setRows(enabledList);
		info.getBlock("updateMainVersionNumComboxBlock").addMeta(new EiColumn("key"));
		info.getBlock("updateMainVersionNumComboxBlock").addMeta(new EiColumn("value"));
		
		// Besides the option block, this sets the update-main-version choice to false and clears
		// the version comment.
		info.set(UPDATEMAINVERSION, FALSE);
		info.set(VERSIONCOMMENT, "");
	}

}
