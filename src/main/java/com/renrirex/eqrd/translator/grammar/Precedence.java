/*
 * Precedence level ranked by creation order in a shared list: of three levels, the first returns 3
 * and the last returns 1.
 */
package com.renrirex.eqrd.translator.grammar;

import java.util.List;

public class Precedence {
	private List<Precedence> prList;
	public Precedence(List<Precedence> prList) {
		this.prList = prList;
		prList.add(this);
	}
	public int intValue() {
		return prList.size() - prList.indexOf(this);
		
	}
}
