/*
 * Grammar symbol that also carries a precedence level and associativity, and always reports itself
 * as terminal.
 */
package com.renrirex.eqrd.translator.grammar;

public class OperatorSymbol extends Symbol {
	public final Precedence precedence;
	public final Associativity associativity;
	
	public OperatorSymbol(String id, Precedence prec, Associativity assoc) {
		super(id);
		this.precedence = prec;
		this.associativity = assoc;
	}

	@Override
	public boolean getIsTerminal() {
		return true;
	}
}
