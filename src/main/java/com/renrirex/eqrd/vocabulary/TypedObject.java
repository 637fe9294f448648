package com.renrirex.eqrd.vocabulary;

/**
 * VOOPS sentence or expression is valued and typed, so vocabulary object
 * which is feasible to serve as sentence or expression should be implemented
 * this interface
 *
 */
public interface TypedObject {

	TypeBase getType();
}
