/*
 * Builds the message for a type II overlap warning on one decision interval. Its constraints are
 * split by successor into two rule lists. Those with no successor are printed first and are said
 * to conflict on the interval with those that have one.
 */
package com.renrirex.eqrd.check;

public class PartialPath extends CheckWarning {
    final DecesionInterval interval;

    public PartialPath(DecesionTree decesionTree, DecesionInterval interval) {
        super(decesionTree);
        this.interval = interval;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("变量 ").append(interval.thisVar.varName).append(" 存在重叠区间(类型II): ")
                .append("规则{").append(getRuleList(interval.constraints,
                        new ConstraintFilter() {
                            @Override
                            public boolean isInterested(Constraint constraint) {
                                // A null successor selects the constraint here; the second filter
                                // is the exact negation, so no constraint passes both.
                                return constraint.successor == null;
                            }
                        }
                )).append("}")
                .append("在区间").append(interval.toString()).append("上")
                .append("与规则{").append(getRuleList(interval.constraints,
                        new ConstraintFilter() {
                            @Override
                            public boolean isInterested(Constraint constraint) {
                                return constraint.successor != null;
                            }
                        }
                )).append("}")
                .append("冲突");
        return sb.toString();
    }
}
