/*
 * Business-object property carrying the value type that its accessors use.
 */
package com.renrirex.eqrd.vocabulary;

public interface VocBomProperty extends VocObject {

	TypeBase getType();
}
