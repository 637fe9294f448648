package com.renrirex.eqrd.security;

class CommonHelper {
	/** True unless both are null or both hold the same text. */
	static boolean notEqual(String s1, String s2) {
		return s1 == null ? s2 != null : !s1.equals(s2);
	}
}
