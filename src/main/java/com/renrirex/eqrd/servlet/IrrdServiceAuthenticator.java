/*
 * Contract for collecting a caller's credentials and client address through setters, then checking
 * them with authenticate.
 */
package com.renrirex.eqrd.servlet;

import java.net.InetAddress;

public interface IrrdServiceAuthenticator {
	public void setSecurityToken(String token);
	public void setUserPassword(String user, String password);
	public void setClientAddress(InetAddress address);
	public void authenticate();
}
