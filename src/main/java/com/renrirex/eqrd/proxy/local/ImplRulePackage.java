/*
 * Wraps a rule package and lists or creates business-rule artifacts among its children.
 * OT_RuleArtifact children are filtered by their ruleType property, so other artifact kinds under
 * the same package are left out. Sub-packages are the direct OT_RulePkg children. The parent
 * package is resolved through a proxy only when the parent object is itself a package.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.constants.RuleArtifactConstants;
import com.renrirex.eqrd.dao.HashPropertyMap;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.regulation.EqrdBizRule;
import com.renrirex.eqrd.regulation.EqrdFactory;
import com.renrirex.eqrd.regulation.EqrdProxy;
import com.renrirex.eqrd.regulation.EqrdRulePackage;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ImplRulePackage extends RuleBaseObjectBase implements EqrdRulePackage {

	ImplRulePackage(ManagedObject mobj) {
		super(mobj);
	}
	
	@Override
	public List<EqrdBizRule> getBizRules() {
		Collection<ManagedObject> rules = mobj.getChildren(ObjectType.OT_RuleArtifact);
		List<EqrdBizRule> result = new ArrayList<EqrdBizRule>(rules.size());
		for(Iterator<ManagedObject> it = rules.iterator(); it.hasNext();){
			ManagedObject rule = it.next();
			// The constant is the receiver of equals, so an artifact with no ruleType is skipped
			// instead of throwing.
			if(RuleArtifactConstants.RULE_ARTIFACT_TYPE_BUSINESS_RULE.equals(rule.getProperty(ObjectProperty.ruleType)))
				result.add(new ImplBizRule(rule));
		}
		return result;
	}

	@Override
	public List<EqrdRulePackage> getSubPackages() {
		return  InJvmProxy.createObjectList(mobj.getChildren(ObjectType.OT_RulePkg),ImplRulePackage.class, EqrdRulePackage.class);
	}

	@Override
	public EqrdRulePackage getParentPackage() {
		ManagedObject p = mobj.getParent();
		EqrdProxy proxy = EqrdFactory.createProxy();
		// A package directly under the rule base has a parent that is not a package, so it yields
		// null.
		return p.objectType==ObjectType.OT_RulePkg?proxy.getRulePackage(p.objectUuid):null;
	}

	@Override
	public EqrdBizRule createBizRule(String label, String name) {
		ObjectManager om = ObjectManager.getInstance();
		PropertyMap map = new HashPropertyMap();
		// Setting ruleType lets the new artifact pass the filter in getBizRules; isMainFlow starts
		// as "0".
		map.put(ObjectProperty.ruleType,RuleArtifactConstants.RULE_ARTIFACT_TYPE_BUSINESS_RULE);
		map.put(ObjectProperty.isMainFlow,"0");
		ManagedObject rule = om.createObject(ObjectType.OT_RuleArtifact,
			label, name, mobj, map);
		return new ImplBizRule(rule);
	}

	@Override
	public EqrdBizRule createBizRule(String label, String name,
			String description, String remark,String ruleXml) {
		ObjectManager om = ObjectManager.getInstance();
		PropertyMap map = new HashPropertyMap();
		map.put(ObjectProperty.ruleType,RuleArtifactConstants.RULE_ARTIFACT_TYPE_BUSINESS_RULE);
		map.put(ObjectProperty.description, description);
		map.put(ObjectProperty.remark, remark);
		// This overload stores the XML under content together with description and remark, and
		// leaves isMainFlow unset.
		map.put(ObjectProperty.content, EncodingHelper.getBytes(ruleXml));
		ManagedObject rule = om.createObject(ObjectType.OT_RuleArtifact,
			label, name, mobj, map);
		return new ImplBizRule(rule);
	}

}
