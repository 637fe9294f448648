/*
 * Supplies a qualified name, which TypeFactory writes into business-object and enumeration type
 * ids.
 */
package com.renrirex.eqrd.vocabulary;

public interface QNameObject {

	String getQName();
}
