/*
 * Adds the variable's type id to the base constraint for range and single-value constraints.
 */
package com.renrirex.eqrd.check;

abstract class ValueConstraint extends Constraint {
    final String varTypeId;

    protected ValueConstraint(String varName, String varTypeId) {
        super(varName);
        this.varTypeId = varTypeId;
    }
}
