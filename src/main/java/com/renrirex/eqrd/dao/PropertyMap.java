/*
 * Property-keyed map that can also be exported with plain string keys.
 */
package com.renrirex.eqrd.dao;

import java.util.Map;

public interface PropertyMap
	extends Map<ObjectProperty, Object>, RawMapCompatible {}
