/*
 * Marker for global vocabulary objects; adds nothing to VocObject.
 */
package com.renrirex.eqrd.vocabulary;

public interface VocGlobal extends VocObject{

}
