/*
 * Single-method contract for running a logic or semantic translation.
 */
package com.renrirex.eqrd.translator;

/**
 * Logic/Semantic translator
 */
public interface Translator {
	void translate();
}
