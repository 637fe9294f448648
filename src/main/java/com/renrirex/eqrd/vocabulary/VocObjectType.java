package com.renrirex.eqrd.vocabulary;

/**
 * Vocabulary internal implementation can be versatile, to prevent the confusion categories are
 * defined, if some new implementation different from the old ones, a new category may be
 * necessary to be added
 * 
 *
 */
public enum VocObjectType {

	/**
	 * Kinds used in Vocabulary lookups. TypeFactory maps StaticType Bom and Enumeration onto Bom
	 * and EnumDomain.
	 */
	Bom,
	Global,
	EnumDomain,
	BomProperty,
	EnumItem,
	StaticMethod,
	InstanceMethod
}
