/*
 * Carries the error definition found from a code, together with context values arranged in the
 * order that the definition lists its context keys.
 */
package com.renrirex.eqrd.proxy.common;

import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.EqException;
import com.renrirex.iplatrules.commons.util.ErrorDefinition;

import java.util.Map;

public final class RemoteIrrdException extends EqException {
	private static final long serialVersionUID = 1L;

	private final ErrorDefinition errorCode;
	private final String[] errorContext;
	
	private RemoteIrrdException(String code, Map<String, String> namedContext) {
		this.errorCode = EqErrorDefs.fromErrorCode(code);
		// populate the context based on the named context
		String[] keys = errorCode.getContextKeys();
		this.errorContext = new String[keys.length];
		// A key missing from namedContext leaves null in its slot, so the array length always
		// equals the key count.
		for(int i=0; i<keys.length; i++) {
			this.errorContext[i] = namedContext.get(keys[i]);
		}
	}
	public ErrorDefinition getErrorCode() {
		return errorCode;
	}

	public String[] getErrorContext() {
		return errorContext;
	}
}
