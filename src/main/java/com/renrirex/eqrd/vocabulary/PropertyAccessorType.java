/*
 * Accessor kinds, each with the prefix PropertyAccessor puts before the capitalised label.
 */
package com.renrirex.eqrd.vocabulary;

public enum PropertyAccessorType {

	Getter("get"),Setter("set");

	public final String prefix;
	PropertyAccessorType(String prefix){
		this.prefix=prefix;
	}
}
