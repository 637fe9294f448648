/*
 * Raised when no object of a type has the given uuid; the type's code name and the uuid are passed
 * on as context, and the error code is UuidNotFound.
 */
package com.renrirex.eqrd.dao;

import com.renrirex.iplatrules.commons.util.EqErrorDefs;

public class UuidNotFoundException extends ObjectNotFoundException {

	private static final long serialVersionUID = 1L;
	
	UuidNotFoundException(ObjectType objType, String uuid) {
		super(objType.getCodeName(), uuid);
	}
	
	@Override
	public EqErrorDefs getErrorCode() {
		return EqErrorDefs.UuidNotFound;
	}
}
