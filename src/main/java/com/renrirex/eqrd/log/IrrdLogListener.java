/*
 * Turns persistence events into operation-log entries. Each delete, update or insert asks
 * IrrdLoggerFactory for a fresh logger matching the object type and hands it the object's raw
 * property map. Moves write no entry.
 */
package com.renrirex.eqrd.log;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.events.DummyIrrdListener;

public class IrrdLogListener extends DummyIrrdListener {
	
	@Override
	public void beginDelete(ManagedObject mobj) {
		IrrdLogger serviceLog = IrrdLoggerFactory.getLogger(mobj.objectType);
		serviceLog.logDelete(mobj.toRawMap());
	}

	@Override
	public void endUpdate(ManagedObject mobj, PropertyMap newPropValues) {
		IrrdLogger serviceLog = IrrdLoggerFactory.getLogger(mobj.objectType);
		serviceLog.logUpdate(mobj.toRawMap());
	}

	@Override
	public void endInsert(ObjectType objType, PropertyMap newObj,
			ManagedObject parent) {
		// The logger is chosen by the given objType, since the new object arrives only as a
		// property map.
		IrrdLogger serviceLog = IrrdLoggerFactory.getLogger(objType);
		serviceLog.logInsert(newObj.toRawMap());
	}
	
	@Override
	public void endMove(ManagedObject child, ManagedObject originParent) {
		// do nothing
	}
}
