/*
 * Stand-in for the platform's unchecked exception (com.renrirex.iplat4j.core.exception.PlatException).
 * The platform itself is not available. It may carry the EiInfo that describes the failure.
 */
package com.renrirex.iplat4j.core.exception;

import com.renrirex.iplat4j.core.ei.EiInfo;

public class PlatException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private EiInfo info;

	public PlatException(String msg) {
		super(msg);
	}

	/** key names the failure (for example E_Plat_QueryError); info carries its messages. */
	public PlatException(String key, Throwable cause, EiInfo info) {
		super(info != null && info.getMsg() != null ? key + ": " + info.getMsg() : key, cause);
		this.info = info;
	}

	public EiInfo getInfo() {
		return info;
	}
}
