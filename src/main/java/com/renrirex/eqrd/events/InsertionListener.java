/*
 * Two insert callbacks, each given the new object's type, its property map and the parent object.
 */
package com.renrirex.eqrd.events;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;

public interface InsertionListener {
    void beginInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent);
    void endInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent);
}
