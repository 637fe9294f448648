/*
 * Marker for one enumeration value; adds nothing to VocObject.
 */
package com.renrirex.eqrd.vocabulary;

public interface VocEnumItem extends VocObject {

}
