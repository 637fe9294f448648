/*
 * Pairs one end value of a range with its kind: Close admits the value itself and Open excludes
 * it, as Constraint.isOverlap tests.
 */
package com.renrirex.eqrd.check;

/// <summary>
/// 表示范围值约束的边界
/// </summary>
public class Bound {

	public static enum Type {
		Open, 
		Close
	}
	
    public final Value value;
    public final Type boundType;

    public Bound(Value value, Type boundType)
    {
        this.value = value;
        this.boundType = boundType;
    }
}
