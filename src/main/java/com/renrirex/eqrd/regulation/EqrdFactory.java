package com.renrirex.eqrd.regulation;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

/**
 * Builds the EqrdProxy implementation named by the "eqrd.proxy" key in
 * iPlatRules-eqrd-proxy.properties on the classpath.
 */
public class EqrdFactory {
	private static Properties prop = new Properties();
	/**
	 * Resolved on the first successful call and reused afterwards; the loaded properties stay in
	 * prop.
	 */
	private static Class<? extends EqrdProxy> proxyClz = null;
	
	@SuppressWarnings("unchecked")
	public static EqrdProxy createProxy() {
		//read the eqrd.proxy class name from the properties file on the classpath
		try {
			if (proxyClz == null) {
				// If the resource is missing, getResourceAsStream returns null and load throws.
				// The catch below then turns that into a null result.
				try (InputStream in = EqrdFactory.class.getClassLoader().getResourceAsStream("iPlatRules-eqrd-proxy.properties")) {
					prop.load(in);
				}
				proxyClz = (Class<? extends EqrdProxy>)Class.forName(prop.getProperty("eqrd.proxy"));
			}
			//create an instance of the proxy class through its Properties constructor
			Constructor<? extends EqrdProxy> ctor = proxyClz.getDeclaredConstructor(new Class<?>[] {Properties.class});
			// Lets the proxy class keep its Properties constructor non-public.
			ctor.setAccessible(true);
			return ctor.newInstance(new Object[] {prop});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Any failure (missing file, unknown class, no matching constructor) ends here, so callers
		// must expect null.
		return null;
	}
}
