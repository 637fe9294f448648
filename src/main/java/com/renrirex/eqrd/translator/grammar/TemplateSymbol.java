/*
 * Grammar symbol for templates, always reported as non-terminal.
 */
package com.renrirex.eqrd.translator.grammar;

public class TemplateSymbol extends Symbol {
	public TemplateSymbol(String id) {
		super(id);
	}

	@Override
	public boolean getIsTerminal() {
		return false;
	}
}
