/*
 * Class loader that serves classes from JARs held as byte arrays. The constructor reads each
 * .class entry of every JAR into a map keyed by dotted class name. The inherited loadClass asks
 * the parent first, so findClass only defines classes the parent cannot supply.
 * getResourceAsStream answers class resources from the map before deferring to the normal lookup.
 */
package com.renrirex.eqrr.rulebase;

import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class RuleBaseClassLoader extends ClassLoader{
	
	private static final String CLASS_EXT = ".class";

	/**
	 * Raw class bytes keyed by dotted class name; when two JARs hold the same class, the later JAR
	 * in the list wins because put overwrites.
	 */
	private Map<String, byte[]> classDefs = new HashMap<String, byte[]>();
	
	private static Logger logger = LoggerFactory.getLogger(RuleBaseClassLoader.class);
	
	public RuleBaseClassLoader(List<byte[]> jars) throws IOException{
		// The parent defaults to the current thread's context class loader.
		this(jars,Thread.currentThread().getContextClassLoader());
	}

	public RuleBaseClassLoader(List<byte[]> jars, ClassLoader parent) throws IOException{
		super(parent);
		JarInputStream jis = null;
		JarEntry entry = null;
		for(byte[] jar : jars){
			jis = new JarInputStream(new ByteArrayInputStream(jar));
			while ((entry = jis.getNextJarEntry()) != null) {
				String name = entry.getName();
				if (logger.isDebugEnabled()) {
					logger.debug("Entry name:[" + name + "]");
				}
				// Directory entries and non-class resources are skipped, so only class files are
				// kept.
				if (!name.endsWith(CLASS_EXT)) {
					continue;
				}
				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				int data;
				// JarInputStream.read returns -1 at the end of the current entry, so this copies
				// exactly one entry's bytes.
				while ((data = jis.read()) != -1) {
					bas.write(data);
				}
				classDefs.put(resourceNameToClassName(name), bas.toByteArray());
							
			}
			jis = null;
		}
	}
	
	/**
	 * No cache is kept here; the inherited loadClass returns classes already defined by this
	 * loader before it reaches findClass.
	 */
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		byte[] classDef = classDefs.get(name);
		if (classDef == null) {
			throw new ClassNotFoundException();
		}
		try {
			return defineClass(name, classDef, 0, classDef.length);
		} catch (ClassFormatError e) {
			e.printStackTrace();
			logger.error("defineClass ClassFormatError:[" + e.toString()
					+ "]");
			throw new ClassNotFoundException();
		}
	}
	
	@Override
	public InputStream getResourceAsStream(String name){
		// Only names ending in .class are looked up, e.g. "a/b/C.class" becomes "a.b.C"; any other
		// resource goes straight to the parent lookup.
		byte[] classDef = name.endsWith(CLASS_EXT) ? classDefs.get(resourceNameToClassName(name)) : null;
		if(classDef != null){
			return new ByteArrayInputStream(classDef);
		}
		
		return super.getResourceAsStream(name);
	}

	/**
	 * Drops the six-character .class suffix and turns slashes into dots, e.g. "com/x/Foo.class"
	 * becomes "com.x.Foo"; the name must be at least six characters long.
	 */
	public static String resourceNameToClassName(String resName){
		return resName.substring(0, resName.length() - CLASS_EXT.length()).replace('/', '.');
	}

}
