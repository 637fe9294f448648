/*
 * Before an update, turns a null description or remark in the new-values map into an empty string,
 * editing the map in place.
 */
package com.renrirex.eqrd.events;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.PropertyMap;

public class UpdateDescListener implements UpdatingListener {

	@Override
	public void beginUpdate(ManagedObject mobj, PropertyMap newPropValues) {
        // Only keys already present are touched, so the map never gains a key it did not have; a
        // present value must be a String or null, or the cast fails.
        if (newPropValues.containsKey(ObjectProperty.description)) {
            String desc = (String) newPropValues.get(ObjectProperty.description);
            if (desc == null) {
            	newPropValues.put(ObjectProperty.description, "");
            }
        }
        if (newPropValues.containsKey(ObjectProperty.remark)) {
            String remark = (String) newPropValues.get(ObjectProperty.remark);
            if (remark == null) {
            	newPropValues.put(ObjectProperty.remark, "");
            }
        }
	}

	@Override
	public void endUpdate(ManagedObject mobj, PropertyMap newPropValues) {
	}

}
