package com.renrirex.eqrd.check;

class OverlapInterval extends CheckWarning {
    final DecesionNode node;
    final DecesionInterval interval1;
    final DecesionInterval interval2;

    public OverlapInterval(DecesionTree decesionTree, DecesionNode node, DecesionInterval interval1, DecesionInterval interval2) {
        super(decesionTree);
        this.node = node;
        this.interval1 = interval1;
        this.interval2 = interval2;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The variable name is read from the node, not from either interval.
        sb.append("变量 ").append(node.varName).append(" 存在重叠区间(类型I): ")
                .append("规则{").append(getRuleList(interval1.constraints)).append("}的区间").append(interval1.toString())
                .append(" <-> ")
                .append("规则{").append(getRuleList(interval2.constraints)).append("}的区间").append(interval2.toString());
        return sb.toString();
    }
}
