/*
 * Stand-in for the platform's user set (com.renrirex.platform.core.security.userset.Userset).
 * The platform itself is not available. A user set is a role; its name is the role id.
 */
package com.renrirex.platform.core.security.userset;

public class Userset {
	private final String name;

	public Userset(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
