/*
 * Abstract base for data access errors that keeps the string context values given at construction.
 */
package com.renrirex.eqrd.dao;

import com.renrirex.iplatrules.commons.util.EqException;

public abstract class EqrdDaoException extends EqException {
	private static final long serialVersionUID = 1L;
	protected final String[] errContext;
	
	/**
	 * The varargs array is stored without copying.
	 */
	protected EqrdDaoException(String... context) {
		this.errContext = context;
	}
	
	public String[] getErrorContext() {
		return this.errContext;
	}
}
