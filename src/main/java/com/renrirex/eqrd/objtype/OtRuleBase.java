/*
 * Describes rule-base objects kept in T_RD_D_RULE_BASE under an application ("APP"), with "RPKG"
 * and "RPUB" children. It also finds the BOM view domain linked to a rule base.
 */
package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.Relation;

import java.util.List;

/** 规则库 */
public class OtRuleBase extends GenericObjectType {

    public OtRuleBase() {
        super("RBAS", "T_RD_D_RULE_BASE", ObjectProperty.ruleBaseId, "APP", ObjectProperty.appId, new String[]{"RPKG", "RPUB"});
    }

    /**
     * Returns the uuid of the first object related through REL_BomRef, or null when there is none.
     * Any further related objects are ignored.
     */
    public String getBomViewDomainId(ManagedObject ruleBase) {
    	List<ManagedObject> bomViewDomainList = Relation.REL_BomRef.getRelatedObjects(ruleBase);
        if(bomViewDomainList.size() == 0) return null;
        return bomViewDomainList.get(0).objectUuid;
    }

}
