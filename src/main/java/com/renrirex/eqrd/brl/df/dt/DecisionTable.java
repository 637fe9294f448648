/*
 * A decision table rule element that keeps its content in the inherited child list. getDataGrid
 * walks those children in order and returns the first DataGrid, or null when there is none.
 * deepClone builds the copy through the copy constructor, which leaves all copying to the base
 * class.
 */
package com.renrirex.eqrd.brl.df.dt;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.util.Iterator;

public class DecisionTable extends AbstractRuleElement {

    private static final long serialVersionUID = 8498875499352855149L;

    public DecisionTable() {
    }

    public DecisionTable(DecisionTable dt) {
        super(dt);
    }

    public IRuleElement deepClone() {
        return new DecisionTable(this);
    }

    public DataGrid getDataGrid() {
        Iterator itr = getChildrenIterator();
        while (itr.hasNext()) {
            IRuleElement elt = (IRuleElement) itr.next();
            if (elt instanceof DataGrid) {
                return (DataGrid) elt;
            }
        }
        return null;
    }

    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return null;
    }
}
