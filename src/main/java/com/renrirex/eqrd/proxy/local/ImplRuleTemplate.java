/*
 * Wraps a rule template in a tree of OT_RuleTemplate objects rooted under an application. The top
 * template under the application also serves as the rule group. Child templates are created and
 * listed through ObjectManager and InJvmProxy, and invokeModel is read and written as a plain
 * property.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.regulation.EqrdRuleGroup;
import com.renrirex.eqrd.regulation.EqrdRuleTemplate;

import java.util.List;

class  ImplRuleTemplate extends AppObjectBase implements EqrdRuleTemplate{

	ImplRuleTemplate(ManagedObject mobj) {
		super(mobj);
	}

	@Override
	public EqrdRuleGroup getRuleGroup() {
		// the rule group is the ancestor template sitting directly under the application
		ManagedObject child = mobj;
		ManagedObject parent;
		// The walk needs an OT_Application ancestor to stop; for application > group > sub > this,
		// child ends at group, and a template directly under the application returns a new wrapper
		// of itself.
		while(true){
			parent = child.getParent();
			if(parent.objectType==ObjectType.OT_Application)
				break;
			child = parent;
		}
		return new ImplRuleTemplate(child);
	}
	
	@Override
	public EqrdRuleTemplate createRuleTemplate(String label, String name) {
		ObjectManager om = ObjectManager.getInstance();
		ManagedObject template = om.createObject(ObjectType.OT_RuleTemplate,
			label, name, mobj);
		
		return new ImplRuleTemplate(template);
	}
	
	@Override
	public List<EqrdRuleTemplate> getRuleTemplates() {
		return InJvmProxy.createObjectList(mobj.getChildren(ObjectType.OT_RuleTemplate),ImplRuleTemplate.class, EqrdRuleTemplate.class);
	}
	
	@Override
	public EqrdRuleTemplate getParentTemplate() {
		ManagedObject parent = mobj.getParent();
		// The parent is returned as a template only when the grandparent is an OT_RuleTemplate;
		// otherwise the result is null.
		return parent.getParent().objectType==ObjectType.OT_RuleTemplate?new ImplRuleTemplate(parent):null;
	}
	
	@Override
	public String getInvokeModel() {
		return (String)getProperty(ObjectProperty.invokeModel);
	}

	@Override
	public void setInvokeModel(String model) {
		updateProperty(ObjectProperty.invokeModel,model);
	}
}
