package com.renrirex.eqrd.dao;

/**
 * Object type interface for PropertyMap compatibility
 */
public interface PropertyMapCompatible {
	/**
	 * Returns this object's data keyed by ObjectProperty.
	 */
	PropertyMap toPropertyMap();
}
