/*
 * Lists the kinds of literal a rule can hold, each tied to its static vocabulary type; Identifier
 * maps to StaticType.Void.
 */
package com.renrirex.eqrd.translator;

import com.renrirex.eqrd.vocabulary.StaticType;

public enum LiteralType {
	String(StaticType.String),
	Integer(StaticType.Integer),
	Double(StaticType.Double),
	/**
	 * Boolean
	 */
	Bool(StaticType.Bool),
	Long(StaticType.Long),
	Date(StaticType.Date),
	Identifier(StaticType.Void);
	
	public final StaticType type;

	LiteralType(StaticType type) {
		this.type = type;
	}
}
