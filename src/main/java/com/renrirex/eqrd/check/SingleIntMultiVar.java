/*
 * Builds the warning text for one decision interval whose rules involve more than one decision
 * variable, listing the rules from its constraints, then the variable name and the interval.
 */
package com.renrirex.eqrd.check;

// 一棵决策树中出现的多个Variable在同一个区间上有Constraint限制
class SingleIntMultiVar extends CheckWarning {
    final DecesionInterval interval;

    public SingleIntMultiVar(DecesionTree decesionTree, DecesionInterval interval) {
        super(decesionTree);
        this.interval = interval;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("规则{").append(getRuleList(interval.constraints)).append("}在变量 ")
                .append(interval.thisVar.varName).append(" 的区间 ").append(interval.toString())
                .append("下存在多个决策变量");
        return sb.toString();
    }
}
