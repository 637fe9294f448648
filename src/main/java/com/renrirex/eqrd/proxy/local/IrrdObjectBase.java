/*
 * Holds a ManagedObject together with a cache of pending property edits. Setters write only to the
 * cache, getters read the cache first and fall back to the stored object, and update() hands the
 * whole cache to the ManagedObject in one call. Edits stay invisible to the store until update
 * runs.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.dao.HashPropertyMap;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.regulation.EqrdObject;

/**
 * Base class for all EQRD object proxies.
 */
abstract class IrrdObjectBase implements EqrdObject {
    ManagedObject mobj;
    final PropertyMap updateCache = new HashPropertyMap();

    IrrdObjectBase(ManagedObject mobj) {
        this.mobj = mobj;
    }

    protected void updateProperty(ObjectProperty propName, Object propValue) {
    	updateCache.put(propName, propValue);
    }

    protected Object getProperty(ObjectProperty propName) {
    	// The check uses containsKey rather than testing for null, so an edit that set a property
    	// to null is returned as null instead of falling back to the stored value.
    	if (updateCache.containsKey(propName)) {
    		return updateCache.get(propName);
    	}
    	return mobj.getProperty(propName);
    }
    

    public String getDescription() {
        return (String) getProperty(ObjectProperty.description);
    }

    public String getLabel() {
    	if (updateCache.containsKey(ObjectProperty.label))
    		return (String) updateCache.get(ObjectProperty.label);
        return mobj.getLabel();
    }

    public String getName() {
    	if (updateCache.containsKey(ObjectProperty.name))
    		return (String) updateCache.get(ObjectProperty.name);
        return mobj.getName();
    }

    public String getUuid() {
        return mobj.objectUuid;
    }

    public void delete() {
        mobj.delete();
        // Dropping the reference means that any later call reaching mobj, such as getUuid, throws
        // NullPointerException.
        mobj = null;
    }

    public void setDescription(String description) {
        updateProperty(ObjectProperty.description, description);
    }

    public void setLabel(String label) {
        updateProperty(ObjectProperty.label, label);
    }

    public void setName(String name) {
        updateProperty(ObjectProperty.name, name);
    }

    public void update() {
        mobj.updateProperty(updateCache);
    }

	public int getSortId() {
		Number sortId = (Number) getProperty(ObjectProperty.sortId);
		// Accepts any Number: a stored Long 7 gives 7, and an absent value gives 0.
		return sortId == null ? 0 : sortId.intValue();
	}

	public void setSortId(int sortId) {
		updateProperty(ObjectProperty.sortId, sortId);
	}
}
