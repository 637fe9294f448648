/*
 * Describes rule packages in T_RD_D_RULE_PKG. A package nests under another package through
 * parentPkgId, holds packages and rule artifacts, and also records its rule base through
 * ruleBaseId.
 */
package com.renrirex.eqrd.objtype;

import com.renrirex.eqrd.dao.GenericObjectType;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;

/** 规则包 */
public class OtRulePkg extends GenericObjectType {

    public OtRulePkg() {
        super("RPKG", "T_RD_D_RULE_PKG", ObjectProperty.rulePkgId, "RPKG", ObjectProperty.parentPkgId,
                new String[]{"RPKG", "RULE"}, "RBAS", ObjectProperty.ruleBaseId);
    }

    /**
     * Both name forms are built relative to the enclosing rule base, so they do not include
     * anything above it.
     */
    public static String getQName(ManagedObject mobj) { return ObjectType.getQName(mobj, ObjectType.OT_RuleBase); }

    public static String getFullName(ManagedObject mobj) { return ObjectType.getFullName(mobj, ObjectType.OT_RuleBase); }

}
