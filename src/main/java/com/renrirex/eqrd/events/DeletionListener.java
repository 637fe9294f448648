/*
 * Two delete callbacks: the first gets the object, the second only its type, identifiers, name and
 * parent.
 */
package com.renrirex.eqrd.events;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectType;

public interface DeletionListener {
    void beginDelete(ManagedObject mobj);
    void endDelete(ObjectType objType, String uuid, String oldLabel, String name, ManagedObject parent);
}
