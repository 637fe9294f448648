/*
 * Reports that no object of a given type carries a label, optionally under a parent uuid, with the
 * LabelNotFound error code; context is code name, label, parent uuid, and the two-argument form
 * passes a null parent uuid.
 */
package com.renrirex.eqrd.dao;

import com.renrirex.iplatrules.commons.util.EqErrorDefs;

class LabelNotFoundException extends ObjectNotFoundException {

    private static final long serialVersionUID = 1L;

    LabelNotFoundException(ObjectType objType, String label) {
        this(objType, label, null);
    }
    
    LabelNotFoundException(ObjectType objType, String label, String parentUuid) {
        super(objType.getCodeName(), label, parentUuid);
    }
    
    @Override
    public EqErrorDefs getErrorCode() {
        return EqErrorDefs.LabelNotFound;
    }

}
