/*
 * Exposes an object's data as a map keyed by plain strings.
 */
package com.renrirex.eqrd.dao;

import java.util.Map;

public interface RawMapCompatible {
	Map<String, Object> toRawMap();
}
