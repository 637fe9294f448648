/*
 * Grammar symbol whose terminal flag is fixed at construction from the grammar file's isTerminal
 * attribute.
 */
package com.renrirex.eqrd.translator.grammar;

public class PlainSymbol extends Symbol {
	public final boolean isTerminal;
	
	public PlainSymbol(String id, boolean isTerminal) {
		super(id);
		this.isTerminal = isTerminal;
	}
	
	@Override
	public boolean getIsTerminal() {
		return isTerminal;
	}

}
