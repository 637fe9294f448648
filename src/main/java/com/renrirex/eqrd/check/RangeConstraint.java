/*
 * Models a range of one variable's values, where a null bound means unbounded on that side, and
 * compares it with other constraints. The endpoint tests lbInRange and ubInRange underlie the
 * overlap and subrange checks. merge combines two ranges that overlap or meet into one.
 */
package com.renrirex.eqrd.check;

public class RangeConstraint extends ValueConstraint {
    public final Bound lowerBound;
    public final Bound upperBound;

    public RangeConstraint(String varName, String varTypeId, Bound lowerBound, Bound upperBound) {
        super(varName, varTypeId);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    @Override
    protected boolean equalTo(Constraint constraint) {
        if (!(constraint instanceof RangeConstraint))
            return false;
        RangeConstraint rc = (RangeConstraint) constraint;
        // Bounds are compared by value only, not by bound type, so (0,1] is equal to [0,1).
        return compareBound(rc.lowerBound, this.lowerBound) && compareBound(rc.upperBound, this.upperBound);
    }

    private boolean compareBound(Bound b1, Bound b2) {
        return (b1 == null && b2 == null) ||
                (b1 != null && b2 != null && b1.value.equalTo(b2.value));
    }

    /**
     * A null lower bound is inside only when rc is unbounded below too; otherwise openTouch
     * rejects an open bound meeting rc's open upper end, so lower bound (1 is not in (0,1).
     */
    static boolean lbInRange(Bound b, RangeConstraint rc) {
        return (b == null) ? (rc.lowerBound == null) : inRange(b, rc) && !openTouch(b, rc.upperBound);
    }

    static boolean ubInRange(Bound b, RangeConstraint rc) {
        return (b == null) ? (rc.upperBound == null) : inRange(b, rc) && !openTouch(b, rc.lowerBound);
    }

    /**
     * True when b meets the opposite-side bound of another range at the same value and both are open.
     */
    private static boolean openTouch(Bound b, Bound other) {
        return other != null && b.boundType != Bound.Type.Close && other.boundType != Bound.Type.Close
                && b.value.equalTo(other.value);
    }

    /**
     * An endpoint is inside when it lies strictly between rc's bounds, or equals one of them with
     * the same bound type, so [1 is not inside (0,1).
     */
    private static boolean inRange(Bound b, RangeConstraint rc) {
        return (rc.upperBound == null ||
                (b.value.equalTo(rc.upperBound.value) && b.boundType == rc.upperBound.boundType) ||
                b.value.lessThan(rc.upperBound.value)) &&
                (rc.lowerBound == null ||
                        (b.value.equalTo(rc.lowerBound.value) && b.boundType == rc.lowerBound.boundType) ||
                        b.value.greatThan(rc.lowerBound.value));
    }

    @Override
    protected boolean isOverlap(Constraint constraint) {
        // Single values go to the static isOverlap(single, range); any other kind is cast to a
        // range.
        if (constraint instanceof SingleValueContraint)
            return isOverlap((SingleValueContraint) constraint, this);
        RangeConstraint rc = (RangeConstraint) constraint;
        // All four endpoint checks are needed to catch containment: for this [0,10] and rc [2,3],
        // only rc's lower and upper bounds land inside this.
        return lbInRange(this.lowerBound, rc)
                || ubInRange(this.upperBound, rc)
                || lbInRange(rc.lowerBound, this)
                || ubInRange(rc.upperBound, this);
    }

    //仅在两个区间有重叠时可用
    private boolean isSubRangeOf(RangeConstraint rc) {
        return lbInRange(this.lowerBound, rc) && ubInRange(this.upperBound, rc);
    }

    /**
     * Touching endpoints count unless both are open, so (0,1] and (1,2) are continuous but (0,1)
     * and (1,2) are not.
     */
    private static boolean isContinuous(RangeConstraint rc1, RangeConstraint rc2) {
        // Both orders are checked, so the result does not depend on argument order; a null bound
        // never touches.
        return (rc1.upperBound != null && rc2.lowerBound != null && rc1.upperBound.value.equalTo(rc2.lowerBound.value)
                && !openTouch(rc1.upperBound, rc2.lowerBound))
                || (rc1.lowerBound != null && rc2.upperBound != null && rc2.upperBound.value.equalTo(rc1.lowerBound.value)
                && !openTouch(rc1.lowerBound, rc2.upperBound));
    }

    protected static RangeConstraint merge(RangeConstraint ex, RangeConstraint nw) {
        // (0,1] or (2,4)
        if (!ex.isOverlap(nw) && !isContinuous(ex, nw))
            return null;
        // Containment returns the existing object unchanged, so the result may be the very same
        // instance as an input.
        if (ex.isSubRangeOf(nw))
            return nw;
        if (nw.isSubRangeOf(ex))
            return ex;
        // Otherwise the smaller lower value wins, with null meaning unbounded; on equal values
        // with differing types the bound becomes closed, so merge((1,5), [1,3]) gives [1,5).
        Bound lower = (ex.lowerBound == null || nw.lowerBound == null) ? null :
                ex.lowerBound.value.lessThan(nw.lowerBound.value) ? ex.lowerBound :
                        ex.lowerBound.value.greatThan(nw.lowerBound.value) ? nw.lowerBound :
                                ex.lowerBound.boundType == nw.lowerBound.boundType ? ex.lowerBound :
                                        new Bound(ex.lowerBound.value, Bound.Type.Close);

        // The upper side mirrors this, keeping the larger value.
        Bound upper = (ex.upperBound == null || nw.upperBound == null) ? null :
                ex.upperBound.value.greatThan(nw.upperBound.value) ? ex.upperBound :
                        ex.upperBound.value.lessThan(nw.upperBound.value) ? nw.upperBound :
                                ex.upperBound.boundType == nw.upperBound.boundType ? ex.upperBound :
                                        new Bound(ex.upperBound.value, Bound.Type.Close);
        return new RangeConstraint(ex.varName, ex.varTypeId, lower, upper);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (lowerBound == null) {
            sb.append("(-∞");
        } else {
            sb.append((lowerBound.boundType == Bound.Type.Close) ? '[' : '(');
            sb.append(lowerBound.value.valueString);
        }
        sb.append(", ");
        if (upperBound == null) {
            sb.append("+∞)");
        } else {
            sb.append(upperBound.value.valueString);
            sb.append((upperBound.boundType == Bound.Type.Close) ? ']' : ')');
        }
        return sb.toString();
    }
}
