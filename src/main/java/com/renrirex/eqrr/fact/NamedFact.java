/*
 * Serializable named fact: an id together with an untyped BOM and an arbitrary typed BOM object,
 * each set independently.
 */
package com.renrirex.eqrr.fact;

import java.io.Serializable;

public class NamedFact implements Serializable {

	private static final long serialVersionUID = -5063621316996238781L;

	/**
	 * Fact的名称
	 */
	private String id;

	/**
	 * Map<String,Map>方案Map装载
	 */
	private UntypedBom untypedBom;

	private Object typedBom;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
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
		// Only the id and the untyped BOM are printed, one per line; the typed BOM is left out.
		StringBuilder sb = new StringBuilder();
		sb.append("NamedFact:\n");
		sb.append("id:").append(id).append("\n");
		sb.append("fact:").append(untypedBom).append("\n");
		return sb.toString();
	}
}
