/*
 * Base for permission errors: subclasses supply the error code, and the constructor's varargs are
 * returned unchanged as the error context.
 */
package com.renrirex.eqrd.security;

import com.renrirex.iplatrules.commons.util.EqException;

/**
 * 权限校验错误的基类。
 *
 */
public abstract class AccessDeniedException extends EqException {
	private static final long serialVersionUID = 0;
	protected final String[] errContext;
	
	protected AccessDeniedException(String... context) {
		errContext = context;
	}

	@Override
	public String[] getErrorContext() {
		return errContext;
	}
}
