/*
 * Stand-in for the platform's entity base class (com.renrirex.iplat4j.ep.DaoEPBase).
 * The platform itself is not available. Subclasses fill eiMetadata from their own constructors and
 * mostly override fromMap/toMap; the defaults here copy the bean's properties by reflection.
 */
package com.renrirex.iplat4j.ep;

import com.renrirex.iplat4j.core.ei.EiBlockMeta;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class DaoEPBase {
	public EiBlockMeta eiMetadata = new EiBlockMeta();

	public DaoEPBase() {
	}

	/** Sets every writable property named by a key of the map. */
	public void fromMap(Map map) {
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String name = String.valueOf(e.getKey());
			if (PropertyUtils.isWriteable(this, name)) {
				try {
					BeanUtils.copyProperty(this, name, e.getValue());
				} catch (Exception ex) {
					throw new IllegalArgumentException("cannot set " + name + " on " + getClass().getName(), ex);
				}
			}
		}
	}

	/** The bean's readable properties as a map. */
	public Map toMap() {
		try {
			Map map = PropertyUtils.describe(this);
			map.remove("class");
			return map;
		} catch (Exception e) {
			throw new IllegalStateException("cannot describe " + getClass().getName(), e);
		}
	}
}
