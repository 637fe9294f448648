/*
 * Two update callbacks, each given the object and the map of new property values.
 */
package com.renrirex.eqrd.events;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.PropertyMap;

public interface UpdatingListener  {
    void beginUpdate(ManagedObject mobj, PropertyMap newPropValues);
    void endUpdate(ManagedObject mobj, PropertyMap newPropValues);
}
