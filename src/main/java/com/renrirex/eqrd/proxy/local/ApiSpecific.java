/*
 * Static helpers that run named queries through the "rulesDao" bean fetched from the Spring
 * context. Each helper packs its arguments into a map keyed by ObjectProperty enum names and
 * returns the raw row maps. ImplRuleBase and ImplEnumDomain read an id column from each row and
 * load the full managed object through ObjectManager.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiSpecific {
	/**
	 * HashMap accepts null values, so a null template id or trust code is still passed as a key
	 * with a null value; the named statement decides how that filters.
	 */
	static public List<Map<String, Object>> queryBizRule(String ruleBaseId, String ruleGroupId, String ruleTemplateId,
			String trustCode){
		Map<String, Object> sqlArgs = new HashMap<String, Object>();
		sqlArgs.put(ObjectProperty.ruleBaseId.name(), ruleBaseId);
		sqlArgs.put(ObjectProperty.ruleGroupId.name(), ruleGroupId);
		sqlArgs.put(ObjectProperty.ruleTemplateId.name(), ruleTemplateId);
		sqlArgs.put(ObjectProperty.trustCode.name(),trustCode);
		// The bean is looked up on every call rather than held in a field, so the Spring context
		// must already be available when any helper runs.
		Dao dao = (Dao) SpringApplicationContext.getBean("rulesDao");
		return dao.query("teqIrrdProxy.queryRuleByGroup", sqlArgs);
	}
	
	static public List<Map<String, Object>> queryEnumItem(String enumdomainId, String trustCode){
		Map<String, Object> sqlArgs = new HashMap<String, Object>();
		sqlArgs.put(ObjectProperty.enumdomainId.name(), enumdomainId);
		sqlArgs.put(ObjectProperty.trustCode.name(),trustCode);
		Dao dao = (Dao) SpringApplicationContext.getBean("rulesDao");
		return dao.query("teqIrrdProxy.queryEnumItem", sqlArgs);
	}
	
	static public List<Map<String, Object>> queryBizRuleByName(String ruleBaseId, String name, String trustCode){
		Map<String, Object> sqlArgs = new HashMap<String, Object>();
		sqlArgs.put(ObjectProperty.ruleBaseId.name(), ruleBaseId);
		sqlArgs.put(ObjectProperty.name.name(),name);
		sqlArgs.put(ObjectProperty.trustCode.name(),trustCode);
		Dao dao = (Dao) SpringApplicationContext.getBean("rulesDao");
		return dao.query("teqIrrdProxy.queryRuleByName", sqlArgs);
	}
	
}
