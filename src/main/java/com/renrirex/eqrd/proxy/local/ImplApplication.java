/*
 * Wraps an application object and exposes its OT_RuleBase children as rule bases and its
 * OT_RuleTemplate children as rule groups, building each list with InJvmProxy.createObjectList.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.regulation.EqrdApplication;
import com.renrirex.eqrd.regulation.EqrdRuleBase;
import com.renrirex.eqrd.regulation.EqrdRuleGroup;

import java.util.List;

public class ImplApplication extends IrrdObjectBase implements EqrdApplication{

	ImplApplication(ManagedObject mobj) {
		super(mobj);
	}

	@Override
	public List<EqrdRuleBase> getRuleBases() {
		return InJvmProxy.createObjectList(mobj.getChildren(ObjectType.OT_RuleBase),ImplRuleBase.class, EqrdRuleBase.class);
	}
	
	/**
	 * A rule group is stored as an OT_RuleTemplate created directly under the application, which
	 * is where ImplRuleTemplate.getRuleGroup stops its upward walk.
	 */
	@Override
	public EqrdRuleGroup createRuleGroup(String label, String name) {
		ObjectManager om = ObjectManager.getInstance();
		ManagedObject template = om.createObject(ObjectType.OT_RuleTemplate,
			label, name, mobj);
		
		return new ImplRuleTemplate(template);
	}
	
	@Override
	public List<EqrdRuleGroup> getRuleGroups() {
		return InJvmProxy.createObjectList(mobj.getChildren(ObjectType.OT_RuleTemplate),ImplRuleTemplate.class, EqrdRuleGroup.class);
	}
}
