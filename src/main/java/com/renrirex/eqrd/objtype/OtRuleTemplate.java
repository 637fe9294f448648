/*
 * Describes rule templates in T_RD_D_RULE_TEMPLATE, which nest under other templates through
 * parentTempId and also record an application through appId.
 */
package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.ObjectProperty;

public class OtRuleTemplate extends GenericObjectType {
	public OtRuleTemplate(){
		super("RTEM","T_RD_D_RULE_TEMPLATE",ObjectProperty.ruleTemplateId,"RTEM",ObjectProperty.parentTempId,new String[]{"RTEM"},"APP",ObjectProperty.appId);
	}
}
