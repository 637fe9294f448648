package com.renrirex.iplatrules.commons.util;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Paths of the running web application.
 */
public class PathUtil {

	/**
	 * The web root (the folder holding WEB-INF) without a leading slash, so callers can put one in
	 * front. It is found from where the classes are loaded (.../WEB-INF/classes); when they are not
	 * loaded from a WEB-INF folder, their own folder is given.
	 */
	public String getWebInfPath() {
		String path;
		try {
			path = new File(PathUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		path = path.replace('\\', '/');
		int webInf = path.indexOf("/WEB-INF/");
		if (webInf >= 0) {
			path = path.substring(0, webInf);
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}
}
