/*
 * Describes an argument by its position index and an untyped type value.
 */
package com.renrirex.eqrd.vocabulary;

public interface VocArgument {

	int getIndex();
	
	Object getType();
}
