/*
 * Operation bit flags, each subobject flag one bit above its own operation.
 */
package com.renrirex.eqrd.security;

class OpBits {
	public static final int READ = 0x1;
	public static final int READ_SUBOBJ = 0x2;
	public static final int CREATE = 0x4;
	public static final int CREATE_SUBOBJ = 0x8;
	public static final int DELETE = 0x10;
	public static final int DELETE_SUBOBJ = 0x20;
	public static final int UPDATE = 0x40;
	public static final int UPDATE_SUBOBJ = 0x80;
	
	/**
	 * E.g. DELETE 0x10 becomes DELETE_SUBOBJ 0x20.
	 */
	public static int shiftToSubObjectOperations(int op) {
		return op << 1;
	}
}
