/*
 * Serializable holder pairing an untyped BOM with an arbitrary typed BOM object; the two are set
 * independently, and toString shows only the untyped one.
 */
package com.renrirex.eqrr.fact;

import java.io.Serializable;

public class AnonFact implements Serializable {

	private static final long serialVersionUID = 2580421390476578124L;
	private UntypedBom untypedBom;
	
	private Object typedBom;
	
	public UntypedBom getUntypedBom() {
		return untypedBom;
	}

	public void setUntypedBom(UntypedBom untypedBom) {
		this.untypedBom = untypedBom;
	}

	public Object getTypedBom() {
		return typedBom;
	}

	public void setTypedBom(Object typedBom) {
		this.typedBom = typedBom;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A null untyped BOM prints as AnonFact:null.
		sb.append("AnonFact:" + untypedBom);
		return sb.toString();
	}
}
