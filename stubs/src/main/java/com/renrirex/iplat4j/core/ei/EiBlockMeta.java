/*
 * Stand-in for the platform's block metadata (com.renrirex.iplat4j.core.ei.EiBlockMeta).
 * The platform itself is not available. An ordered set of columns keyed by column name.
 */
package com.renrirex.iplat4j.core.ei;

import java.util.LinkedHashMap;
import java.util.Map;

public class EiBlockMeta {
	private final Map<String, EiColumn> metas = new LinkedHashMap<String, EiColumn>();

	public void addMeta(EiColumn column) {
		metas.put(column.getName(), column);
	}

	/** The live column of that name, or null. */
	public EiColumn getMeta(String name) {
		return metas.get(name);
	}

	/** The live name-to-column map, in insertion order. */
	public Map<String, EiColumn> getMetas() {
		return metas;
	}
}
