/*
 * Stand-in for the platform's id generator (com.renrirex.iplat4j.core.id.UUIDHexIdGenerator).
 * The platform itself is not available. Ids are random UUIDs as 32 hex characters without dashes.
 */
package com.renrirex.iplat4j.core.id;

import java.util.UUID;

public class UUIDHexIdGenerator {

	public static String generate() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
