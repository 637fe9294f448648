package com.renrirex.eqrd.security;

/**
 * Turns the values of ACL rows (numbers from the database, strings from the screens) into the
 * types AccessRule takes.
 */
public class DataTypeMapper {
	/** null stays null (no operation mask means all operations). */
	public static Integer object2Integer(Object obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof Number) {
			return Integer.valueOf(((Number) obj).intValue());
		}
		return Integer.valueOf(obj.toString().trim());
	}

	public static byte object2byte(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).byteValue();
		}
		return Byte.parseByte(obj.toString().trim());
	}
}
