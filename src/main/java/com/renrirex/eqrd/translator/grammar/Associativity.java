/*
 * Left or right associativity given to each operator symbol.
 */
package com.renrirex.eqrd.translator.grammar;

public enum Associativity {
	Left, Right
}
