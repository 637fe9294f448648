/*
 * Wraps a rule base and answers queries for its business rules. Lookups by group, template or name
 * run ApiSpecific queries scoped to this rule base's uuid and an optional trust code. Each
 * returned ruleArtifactId is loaded as an OT_RuleArtifact via ObjectManager and wrapped as
 * ImplBizRule. Top packages are the direct OT_RulePkg children. Deployment goes to a
 * publish-package helper, with a separate helper when a trust code is given.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.brl.vocabulary.VocabularyManager;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.HBRuleBasePubPkgHelper;
import com.renrirex.eqrd.helper.RuleBasePubPkgHelper;
import com.renrirex.eqrd.regulation.EqrdBizRule;
import com.renrirex.eqrd.regulation.EqrdRuleBase;
import com.renrirex.eqrd.regulation.EqrdRuleGroup;
import com.renrirex.eqrd.regulation.EqrdRulePackage;
import com.renrirex.eqrd.regulation.EqrdRuleTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImplRuleBase extends AppObjectBase implements EqrdRuleBase {

	ImplRuleBase(ManagedObject mobj) {
		super(mobj);
	}
	
	/**
	 * The shorter overloads pass null for template and trust code, leaving those filters open in
	 * the query.
	 */
	@Override
	public List<EqrdBizRule> getBizRules(EqrdRuleGroup ruleGroup) {
		return getBizRules(ruleGroup,null,null);
	}

	@Override
	public List<EqrdBizRule> getBizRules(EqrdRuleGroup ruleGroup, EqrdRuleTemplate template) {
		return getBizRules(ruleGroup,template,null);
	}

	@Override
	public List<EqrdBizRule> getBizRules(EqrdRuleGroup ruleGroup, EqrdRuleTemplate ruleTemplate, String trustCode) {
		ObjectManager om = ObjectManager.getInstance();
		// ruleGroup is dereferenced directly, so it must not be null; a null template is passed as
		// a null id.
		List<Map<String, Object>> rules = ApiSpecific.queryBizRule(mobj.objectUuid, ruleGroup.getUuid(), ruleTemplate==null?null:ruleTemplate.getUuid(), trustCode);
		final List<EqrdBizRule> result = new ArrayList<EqrdBizRule>(rules.size());
		for(Map<String,Object> rawMap : rules){
			result.add(new ImplBizRule(om.getObject(ObjectType.OT_RuleArtifact, (String)rawMap.get(ObjectProperty.ruleArtifactId.name()))));
		}
		return result;
	}



	@Override
	public List<EqrdRulePackage> getTopPackages() {
		return InJvmProxy.createObjectList(mobj.getChildren(ObjectType.OT_RulePkg),ImplRulePackage.class, EqrdRulePackage.class);
	}
	
	@Override
	public List<EqrdBizRule> getBizRules(String name, String trustCode) {
		ObjectManager om = ObjectManager.getInstance();
		List<Map<String, Object>> rules = ApiSpecific.queryBizRuleByName(mobj.objectUuid,name,trustCode);
		final List<EqrdBizRule> result = new ArrayList<EqrdBizRule>(rules.size());
		for(Map<String,Object> rawMap : rules){
			result.add(new ImplBizRule(om.getObject(ObjectType.OT_RuleArtifact, (String)rawMap.get(ObjectProperty.ruleArtifactId.name()))));
		}
		return result;
	}

	@Override
	public String getVocabularyXml() {
		// Passes only the rule base uuid, without the trust-code argument ImplBizRule supplies.
		return VocabularyManager.getInstance().getVocabularyXml(getUuid());
	}

	@Override
	public List<String> deploy() {
		RuleBasePubPkgHelper helper = new RuleBasePubPkgHelper();
		return helper.deployRuleset(getUuid());
	}
	
	/**
	 * Uses HBRuleBasePubPkgHelper instead of RuleBasePubPkgHelper and passes the trust code along
	 * with the uuid.
	 */
	public List<String> deploy(String trustCode) {
		HBRuleBasePubPkgHelper helper = new HBRuleBasePubPkgHelper();
		return helper.deployRuleset(getUuid(),trustCode);
	}
}
