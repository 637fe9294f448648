/*
 * A generic element list with no fields of its own. Visiting it returns null, and deepClone also
 * returns null rather than a copy.
 */
package com.renrirex.eqrd.brl.df.structure;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IElementList;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

public class Token extends AbstractRuleElement implements IElementList {

    public Object acceptVisitor(BusinessRuleTranslator repositoryvisitor) {
        return null;
    }

    public IRuleElement deepClone() {
        return null;
    }
}
