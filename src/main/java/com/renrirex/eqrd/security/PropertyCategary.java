/*
 * Registry of property categories keyed by code name; each constructor registers itself, so
 * fromCodeName returns the shared instance and AccessRule can compare with ==.
 */
package com.renrirex.eqrd.security;

import java.util.HashMap;
import java.util.Map;

public class PropertyCategary implements ISecurityConstants {
	public final String codeName;
	private PropertyCategary(String codeName) {
		this.codeName = codeName;
		if (propMap.containsKey(codeName)) {
			throw new IllegalArgumentException();
		}
		propMap.put(codeName, this);
	}
	
	/**
	 * Must be initialised before PROPERTIES and CONTENTS, which register into it.
	 */
	private static Map<String, PropertyCategary> propMap = new HashMap<String, PropertyCategary>();
	public static PropertyCategary fromCodeName(String codeName) {
		return propMap.get(codeName);
	}
	
	public static final PropertyCategary PROPERTIES = new PropertyCategary("PROP");
	public static final PropertyCategary CONTENTS = new PropertyCategary("CONT");
	
}
