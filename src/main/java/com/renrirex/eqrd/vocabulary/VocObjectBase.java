/*
 * Treats two vocabulary objects as equal when their uuids match, whatever their classes.
 */
package com.renrirex.eqrd.vocabulary;

abstract class VocObjectBase implements VocObject {

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof VocObject) && (this.getUuid().equals(((VocObject)obj).getUuid()));
	}
	
}
