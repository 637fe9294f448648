/*
 * Builds the message for a type III overlap warning raised on one decision interval.
 */
package com.renrirex.eqrd.check;

class OverlapConstraint extends CheckWarning {
    final DecesionInterval interval;

    public OverlapConstraint(DecesionTree decesionTree, DecesionInterval interval) {
        super(decesionTree);
        this.interval = interval;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The rule list is drawn from all constraints on the interval, and the variable name comes
        // from the interval's own variable.
        sb.append("变量 ").append(interval.thisVar.varName).append(" 存在重叠区间(类型III): ")
                .append("规则{").append(getRuleList(interval.constraints)).append("}")
                .append("在区间").append(interval.toString()).append("上冲突");
        return sb.toString();
    }
}
