/*
 * Stand-in for the platform's security bridge factory (com.renrirex.iplat4j.security.bridge.SecurityBridgeFactory).
 * The platform itself is not available.
 */
package com.renrirex.iplat4j.security.bridge;

public class SecurityBridgeFactory {
	private static final SecurityBridge bridge = new SecurityBridge();

	public static SecurityBridge getBridge() {
		return bridge;
	}
}
