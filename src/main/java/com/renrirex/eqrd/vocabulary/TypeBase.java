/*
 * Common type contract returning a string id; StaticType, VocList and TypeFactory's root type
 * implement it.
 */
package com.renrirex.eqrd.vocabulary;

public interface TypeBase {

	String getTypeId();
}
