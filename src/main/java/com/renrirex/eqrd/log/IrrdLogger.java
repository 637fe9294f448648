package com.renrirex.eqrd.log;

import java.util.Map;

/**
 * Records insert, delete and update operations on objects.
 */
public interface IrrdLogger {
	/**
	 * Implementations build each message from entries read out of the map.
	 */
	public void logInsert(Map<String, Object> newObj);
	public void logDelete(Map<String, Object> oldObj);
	public void logUpdate(Map<String, Object> values);
}
