/*
 * Abstract base for lookups that find no object; its context strings go unchanged to
 * EqrdDaoException.
 */
package com.renrirex.eqrd.dao;

public abstract class ObjectNotFoundException extends EqrdDaoException {
    private static final long serialVersionUID = 1L;
    
    public ObjectNotFoundException(String ... context) {
        super(context);
    }
}
