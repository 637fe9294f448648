/*
 * Enumeration type that is also a vocabulary object, with items found by label.
 */
package com.renrirex.eqrd.vocabulary;

public interface VocEnumDomain extends VocObject,QNameObject,DynamicType{

	VocEnumItem getItem(String label);
}
