/*
 * Holds the constraints that one rule variable collects for a check: a name, a type string and a
 * Constraint list, all read and replaced through plain accessors that do no checking.
 */
package com.renrirex.eqrd.brl.check;

import com.renrirex.eqrd.check.Constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则中同一变量的约束分块：变量名、变量类型（"enum" 或数值、日期类型 id）及其约束
 */
public class PartitionItem {
	private String varName;
	private String varType;
	/**
	 * Starts as an empty list, so the getter returns a list until setConstraints is given
	 * something else; it hands back this same list, so callers can add to it in place.
	 */
	private List<Constraint> constraints = new ArrayList<Constraint>();

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}

	public String getVarType() {
		return varType;
	}

	public void setVarType(String varType) {
		this.varType = varType;
	}

	public List<Constraint> getConstraints() {
		return constraints;
	}

	public void setConstraints(List<Constraint> constraints) {
		this.constraints = constraints;
	}
}
