/*
 * Base grammar symbol identified by id; equals compares ids only, so symbols of different
 * subclasses with the same id are equal.
 */
package com.renrirex.eqrd.translator.grammar;

public abstract class Symbol {
	public final String id;

	public Symbol(String id) {
		this.id = id;
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Symbol
				&& ((Symbol)obj).id.equals(id);
	}
	
	public abstract boolean getIsTerminal();
}
