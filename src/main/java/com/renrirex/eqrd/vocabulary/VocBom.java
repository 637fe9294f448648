/*
 * Business-object type that is also a dynamic type, with properties found by label.
 */
package com.renrirex.eqrd.vocabulary;

public interface VocBom extends VocObject,QNameObject,DynamicType{

	VocBomProperty getProperty(String label);
}
