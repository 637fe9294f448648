/*
 * Models an equals or not-equals test of one variable against one value; overlap with a range is
 * handed to the static isOverlap(single, range).
 */
package com.renrirex.eqrd.check;

public class SingleValueContraint extends ValueConstraint {
    public final Value value;
    public final Equalness equalness;

    public SingleValueContraint(String varName, String varTypeId, Value value, Equalness equal) {
        super(varName, varTypeId);
        this.value = value;
        this.equalness = equal;
    }

    @Override
    protected boolean equalTo(Constraint constraint) {
        if (!(constraint instanceof SingleValueContraint))
            return false;
        SingleValueContraint sc = (SingleValueContraint) constraint;
        return sc.equalness == this.equalness && sc.value.equalTo(this.value);
    }

    @Override
    protected boolean isOverlap(Constraint constraint) {
        if (constraint instanceof SingleValueContraint) {
            SingleValueContraint sc = (SingleValueContraint) constraint;
            // Same kinds overlap only when both are ≠, so x≠1 and x≠2 overlap while x=1 and x=2 do
            // not; mixed kinds overlap unless the values match, so x=1 and x≠1 do not.
            return (this.equalness == sc.equalness) ? (this.equalness == Equalness.No) :
                    !this.value.equalTo(sc.value);
        } else {
            return isOverlap(this, (RangeConstraint) constraint);
        }
    }

    @Override
    public String toString() {
        return ((equalness == Equalness.Yes) ? '=' : '≠') + value.valueString;
    }
}
