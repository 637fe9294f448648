/*
 * Immutable holder for a rule variable's id, name and type; RuleParsingContext keys variables by
 * id.
 */
package com.renrirex.eqrd.translator;

import com.renrirex.eqrd.vocabulary.TypeBase;

public class Variable {
	public final String id;
	public final String name;
	public final TypeBase type;
	
	public Variable(String id, String name, TypeBase type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}
}
