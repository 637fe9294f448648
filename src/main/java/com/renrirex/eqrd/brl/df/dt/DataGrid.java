/*
 * Holds a decision table's data area: its own state is only a row count, and the cells hang below
 * it as child elements. Translators skip it, and deepClone relies on the parent copy constructor
 * plus rowNum.
 */
package com.renrirex.eqrd.brl.df.dt;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

/**
 * 决策表的数据区，子节点为各列的 DecisionVariable
 */
public class DataGrid extends AbstractRuleElement {
    private int rowNum;

    public DataGrid() {
    }

    public DataGrid(DataGrid p) {
        super(p);
        this.rowNum = p.rowNum;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    /**
     * Returns null, so the translator does not turn a grid into rule text through this call.
     */
    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return null;
    }

    public IRuleElement deepClone() {
        return new DataGrid(this);
    }
}
