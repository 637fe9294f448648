/*
 * Serves the EqrdProxy operations inside the running JVM by reading objects from the ObjectManager
 * singleton and wrapping each one in a package-local Impl class. Each lookup is a single call.
 * checkRules runs a rule set through ConditionDataExtractor and then a DecesionTree, and turns
 * every message into a string. update asks each object to push its own pending edits. No state is
 * kept between calls, and the constructor does not read the Properties it is given.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.brl.check.ConditionDataExtractor;
import com.renrirex.eqrd.check.CheckWarning;
import com.renrirex.eqrd.check.Constraint;
import com.renrirex.eqrd.check.DecesionTree;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.regulation.EqrdApplication;
import com.renrirex.eqrd.regulation.EqrdBizRule;
import com.renrirex.eqrd.regulation.EqrdEnumDomain;
import com.renrirex.eqrd.regulation.EqrdEnumItem;
import com.renrirex.eqrd.regulation.EqrdObject;
import com.renrirex.eqrd.regulation.EqrdProxy;
import com.renrirex.eqrd.regulation.EqrdRuleBase;
import com.renrirex.eqrd.regulation.EqrdRuleGroup;
import com.renrirex.eqrd.regulation.EqrdRulePackage;
import com.renrirex.eqrd.regulation.EqrdRuleTemplate;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * In-JVM proxy working directly on the local ObjectManager.
 * 
 */
class InJvmProxy implements EqrdProxy {
    InJvmProxy(Properties props) {
    }

    /**
     * Wraps each managed object by reflectively calling the constructor of objClz that takes a
     * ManagedObject, and keeps the input order. The constructor is looked up before the loop, so a
     * class without one fails even when the collection is empty. Any reflective failure, including
     * an exception thrown inside the constructor, is rethrown as an unchecked RuntimeException
     * that wraps the cause.
     */
    protected static <T, M extends T> List<T> createObjectList(
            Collection<ManagedObject> mobjs, Class<M> objClz, Class<T> ifClz) {
        List<T> result = new ArrayList<T>(mobjs.size());
        try {
        	Constructor<M> ctor = objClz.getDeclaredConstructor(
                    ManagedObject.class);
			for (ManagedObject mobj : mobjs) {
				result.add(ctor.newInstance(mobj));
			}
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }
		return result;
	}

	public EqrdApplication getApplication(String uuid) {
		// Each lookup fetches the singleton on every call and pairs a fixed ObjectType with its
		// wrapper class, for example OT_RulePkg with ImplRulePackage, then wraps whatever
		// getObject returns for that type and uuid.
		ObjectManager om = ObjectManager.getInstance();
		return new ImplApplication(om.getObject(
				ObjectType.OT_Application, uuid));
	}

	public EqrdBizRule getBizRule(String uuid) {
		ObjectManager om = ObjectManager.getInstance();
		return new ImplBizRule(om.getObject(
				ObjectType.OT_RuleArtifact, uuid));
	}

	public EqrdRuleBase getRuleBase(String uuid) {
		ObjectManager om = ObjectManager.getInstance();
		return new ImplRuleBase(om.getObject(
				ObjectType.OT_RuleBase, uuid));
	}

	public EqrdRulePackage getRulePackage(String uuid) {
		ObjectManager om = ObjectManager.getInstance();
		return new ImplRulePackage(om.getObject(
				ObjectType.OT_RulePkg, uuid));
	}

	public EqrdEnumDomain getEnumDomain(String uuid) {
		ObjectManager om = ObjectManager.getInstance();
		return new ImplEnumDomain(om.getObject(
				ObjectType.OT_EnumDomain, uuid));
	}

	public EqrdEnumItem getEnumItem(String uuid) {
		ObjectManager om = ObjectManager.getInstance();
		return new ImplEnumItem(om.getObject(
				ObjectType.OT_EnumItem, uuid));
	}

	public EqrdRuleGroup getRuleGroup(String uuid) {
		ObjectManager om = ObjectManager.getInstance();
		return new ImplRuleTemplate(om.getObject(
				ObjectType.OT_RuleTemplate, uuid));
	}

	public EqrdRuleTemplate getRuleTemplate(String uuid) {
		ObjectManager om = ObjectManager.getInstance();
		return new ImplRuleTemplate(om.getObject(
				ObjectType.OT_RuleTemplate, uuid));
	}

	public List<String> checkRules(String ruleBaseId,
	        String trustCode, Map<String, String> rules) {
		List<String> result = new ArrayList<String>();
		ConditionDataExtractor extractor = new ConditionDataExtractor();
		// Messages are gathered in a fixed order: validation errors, then constraint errors, then
		// decision-tree warnings. The extractor's messages are kept even when it returns null
		// constraints, and in that case they are the whole result.
		Map<String, List<Constraint>> constraints =
				extractor.extractAndVerifyConstraintData(ruleBaseId, rules);
		result.addAll(extractor.getValidateErrMsg());
		result.addAll(extractor.getConstraintErrMsg());
		if (constraints == null) {
			return result;
		}
		
		DecesionTree dt = new DecesionTree(trustCode);
		// Each entry adds one rule to the tree under its name, with the constraints extracted for
		// it, before check runs over all of them together.
		for (Map.Entry<String, List<Constraint>> entry : constraints.entrySet()) {
			dt.addRule(entry.getKey(), entry.getValue());
		}
		
		List<CheckWarning> checkResult = dt.check();
		for (CheckWarning warning : checkResult) {
			result.add(warning.toString());
		}
		
	    return result;
	}

	public void update(Collection<EqrdObject> objects) {
		// Objects are updated one at a time in the collection's iteration order. An exception from
		// one object leaves the remaining objects un-updated.
		for (EqrdObject obj : objects) {
			obj.update();
		}		
	}
}
