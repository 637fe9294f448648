/*
 * Condition on an enumerated variable: equal to one enum item, or not equal to it, which admits
 * every other item of the domain.
 */
package com.renrirex.eqrd.check;

import com.renrirex.eqrd.regulation.EqrdEnumItem;
import com.renrirex.eqrd.regulation.EqrdFactory;
import com.renrirex.eqrd.regulation.EqrdProxy;

public class EnumConstraint extends Constraint {

	final Equalness equalness; 	//相等就是只为等于，不相等的时候等于其他所有值
	final String enumItemId;
	
	public EnumConstraint(String varName, String enumItemId, Equalness equal) {
		super(varName);
		this.equalness = equal;
		this.enumItemId = enumItemId;
	}

	/**
	 * Looks the item up by id through a newly created EqrdProxy on each call; toString and
	 * checkEnumeration both go through it.
	 */
	public EqrdEnumItem getEnumItem(){
		EqrdProxy proxy = EqrdFactory.createProxy();
		return proxy.getEnumItem(this.enumItemId);
	}
	

	@Override
	protected boolean equalTo(Constraint constraint) {
		EnumConstraint ec = constraint instanceof EnumConstraint ? (EnumConstraint)constraint : null;
        if (ec == null)
        {
            return false;
        }

        // Matches only another EnumConstraint with the same equalness and item id, which decides
        // whether rules share an interval.
        return ec.equalness == equalness && ec.enumItemId.equals(enumItemId);
	}

	@Override
	protected boolean isOverlap(Constraint constraint) {
		EnumConstraint ec = (EnumConstraint)constraint;
        // Two not-equal constraints always overlap and two equal ones never do; mixed forms
        // overlap unless they name the same item, since =A and ≠A are disjoint but =A and ≠B both
        // admit A.
        return equalness == ec.equalness ? equalness == Equalness.No : !ec.enumItemId.equals(enumItemId);
	}
	
	public String toString() {
		// Prints = or ≠ followed by the item's name from getEnumItem.
		return (equalness==Equalness.Yes?'=':'≠') + getEnumItem().getName();
	}

}
