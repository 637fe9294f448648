/*
 * Base for wrappers of objects that belong to an application; it resolves the owning application
 * by the wrapped object's app id through a newly created proxy.
 */
package com.renrirex.eqrd.proxy.local;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.regulation.EqrdApplication;
import com.renrirex.eqrd.regulation.EqrdApplicationObject;
import com.renrirex.eqrd.regulation.EqrdFactory;

public class AppObjectBase extends IrrdObjectBase implements EqrdApplicationObject{
	AppObjectBase(ManagedObject mobj) {
		super(mobj);
	}
	
	public EqrdApplication getApplication() {
		return EqrdFactory.createProxy().getApplication(mobj.getAppId());
	}
}
