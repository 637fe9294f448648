/*
 * Lets objects that sit under a rule base find it by walking up the ManagedObject parent chain.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.regulation.EqrdFactory;
import com.renrirex.eqrd.regulation.EqrdRuleBase;
import com.renrirex.eqrd.regulation.EqrdRuleBaseObject;

public class RuleBaseObjectBase extends AppObjectBase
        implements EqrdRuleBaseObject {
    RuleBaseObjectBase(ManagedObject mobj) {
        super(mobj);
    }

    public EqrdRuleBase getRuleBase() {
        ManagedObject p;
        // The walk starts at the parent, so the object itself is never returned, and it stops at
        // the first ancestor of type OT_RuleBase.
        for (p = mobj.getParent(); p.objectType != ObjectType.OT_RuleBase; p = p
                .getParent())
            ;
        return EqrdFactory.createProxy().getRuleBase(p.objectUuid);
    }
}
