/*
 * Reads and creates rule app rows by label through dao mapped statements. A new app always starts
 * at version "1.0", with its creator and timestamps taken from the thread's user session. Every
 * lookup uses only the first returned row.
 */
package com.renrirex.eqrr.helper;

import com.renrirex.eqrr.common.rr.domain.TRuleApp;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleAppHelper {
	private Dao dao = (Dao) SpringApplicationContext.getBean("dao");
	
	/**
	 * Returns the createDate column of the first row, or null when the query returns nothing.
	 */
	public Object getMaxCreateDate(String label){
		Map kv = new HashMap();
		kv.put("label", label);
		
		Object maxCreateDate = null;
		List list = dao.query("teqRuleApp.queryMaxCreateDate", kv);
		if(list != null && list.size()>0){
			Map map = (Map)list.get(0);
			maxCreateDate = map.get("createDate");
		}
		
		return maxCreateDate;
	}
	
	/**
	 * Returns the version of the first row that matches both the label and the given createDate,
	 * or null.
	 */
	public Object getMaxVersion(String label, Object maxCreateDate){
		Map kv = new HashMap();
		kv.put("label", label);
		kv.put("createDate", maxCreateDate);
		
		Object maxVersion = null;
		List list = dao.query("teqRuleApp.queryMaxVersion", kv);
		if(list != null && list.size()>0){
			Map map = (Map)list.get(0);
			maxVersion = map.get("version");
		}
		
		return maxVersion;
	}
	
	/**
	 * maxVersion must look like "major.minor" with integer parts. A version of "1" raises the
	 * major part and resets the minor part, so "2.3" becomes "3.0"; any other value raises the
	 * minor part, so "2.3" becomes "2.4".
	 */
	public String getCreateVersion(String version, Object maxVersion){
		int index = maxVersion.toString().indexOf(".");
		String leftValue = maxVersion.toString().substring(0,index);
		String rightValue = maxVersion.toString().substring(index + 1);
		String createVersion = null;
		
		if("1".equals(version)){
			leftValue = Integer.toString(Integer.parseInt(leftValue) + 1);
			createVersion = leftValue + "." + "0";
		}
		else{
			rightValue = Integer.toString(Integer.parseInt(rightValue) + 1);
			createVersion = leftValue + "." + rightValue;
		}
		return createVersion;
	}
	
	/**
	 * Both deploy managers treat a null result here as the signal to create the app.
	 */
	public TRuleApp getRuleAppByLabel(String label){
		Map kv = new HashMap();
		kv.put("label", label);
		
		List list = dao.query("teqRuleApp.queryExistApp", kv);
		if(list != null && list.size()>0){
			return (TRuleApp)list.get(0);
		}
		return null;
	}
	
	public TRuleApp createRuleApp(String label,String name){
		
		TRuleApp app = new TRuleApp();
		app.setAppId(UUIDHexIdGenerator.generate().toString());
		app.setLabel(label);
		app.setName(name);
		app.setVersion("1.0");
		app.setCreatedBy(UserSession.getLoginName());
		// Created and last-changed values come from the same session user and current time.
		app.setCreatedDate(DateUtils.curDateTimeStr19());
		app.setLastChangedBy(UserSession.getLoginName());
		app.setLastChangedDate(DateUtils.curDateTimeStr19());
		dao.insert("teqRuleApp.insert", app);
		
		// Re-reads the inserted row by id and returns what the query yields; it expects that row
		// to be found.
		Map kv = new HashMap();
		kv.put("appId", app.getAppId());
		List list = dao.query("teqRuleApp.query", kv);
		return (TRuleApp)(list.get(0));
	}
}
