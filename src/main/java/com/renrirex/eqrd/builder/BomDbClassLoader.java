/*
 * Class loader scoped to one application. At construction it reads every .class entry of the
 * application's external jars into an in-memory map. Names not in the map are resolved on demand:
 * all segments but the last are walked as BOM packages in the application's object tree and the
 * last as a BOM, then BomBuilder generates the bytes and the result is cached. Prefixes that
 * failed to resolve are remembered so later names under them fail at once. addClass registers
 * bytes directly, and getResourceAsStream serves cached bytes for ".class" names.
 */
package com.renrirex.eqrd.builder;

import com.renrirex.eqrd.common.rd.domain.TRdDExternaljar;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectNotFoundException;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.ExternalBomHelper;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.log4j.Logger;

public class BomDbClassLoader extends ClassLoader
{
	public static final String CLASS_EXT = ".class";
	private static final Logger logger = Logger.getLogger(BomDbClassLoader.class);
	/**
	 * Keyed by binary class name with dots; holds jar classes, addClass entries and generated BOM
	 * classes.
	 */
	private Map<String, BomBuilder.ClassDef> cdmap = new HashMap<String, BomBuilder.ClassDef>();
	/**
	 * Entries are only added, so a BOM created later under a failed prefix stays unresolvable for
	 * this loader.
	 */
	private List<String> notFoundPrefixes = new ArrayList<String>();
	private String appId;
	private List<TRdDExternaljar> jarList;
	private ExternalBomHelper helper = new ExternalBomHelper();

	/**
	 * Private: instances come from getClassLoader. Jars are read eagerly, and any failure is
	 * wrapped in a GenericEqException.
	 */
	private BomDbClassLoader(String appId, ClassLoader parent) {
		super(parent);
		this.appId = appId;
		jarList = helper.getExternalJarByBOMBaseId(this.appId);

		try {
			if ((jarList != null) && (jarList.size() > 0)) {
				for (TRdDExternaljar externalJar : jarList)
				{
					if (externalJar.getData() != null) {
						InputStream is = new ByteArrayInputStream(externalJar.getData());
						JarInputStream jis = new JarInputStream(is);

						JarEntry entry = null;
						ByteArrayOutputStream bos = null;
						// The inner read returns -1 at the end of the current entry, so each
						// buffer holds exactly one class file.
						while ((entry = jis.getNextJarEntry()) != null) {
							String entryName = entry.getName();

							// only class entries are read, nested classes included
							if (!entryName.endsWith(CLASS_EXT)) continue;
						bos = new ByteArrayOutputStream();
						int data;
						while ((data = jis.read()) != -1) {
							bos.write(data);
						}
						// For example, "a/b/Order$Line.class" is stored as "a.b.Order$Line".
						String classPathName = resourceNameToClassName(entryName);
						BomBuilder.ClassDef cdef = new BomBuilder.ClassDef();
						cdef.classData = bos.toByteArray();
						cdmap.put(classPathName, cdef);
						}

						jis.close();
					}
				}
			}
		} catch (Exception e) {
			throw new GenericEqException(e);
		}
	}

	public String getAppId() {
		return appId;
	}

	public static BomDbClassLoader getClassLoader(String appId) {
		return new BomDbClassLoader(appId, Thread.currentThread()
				.getContextClassLoader());
	}

	// Resolves the name segment by segment: packages first, the last segment as a BOM.
	// Prefixes that failed once are remembered so later lookups fail fast.
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		BomBuilder.ClassDef cdef = cdmap.get(name);

		if (cdef == null) {
			// The "." suffix keeps prefix "a.b" from blocking "a.bc": it matches "a.b" and "a.b.X"
			// only.
			for (String prefix : notFoundPrefixes)
				if (name.equals(prefix) || name.startsWith(prefix + "."))
					throw new ClassNotFoundException(name);
			if (logger.isDebugEnabled())
				logger.debug("try to load " + name);
			String[] segs = name.split("\\.");
			// A BOM class needs at least one package segment and a BOM name.
			if (segs.length <= 1)
				throw new ClassNotFoundException(name);
			ManagedObject mobj = ObjectManager.getInstance().getObject(ObjectType.OT_Application, appId);

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < segs.length; ++i) {
				String seg = segs[i];
				if (i > 0)
					sb.append('.');
				sb.append(seg);
				try {
					// For "pkg.sub.Order", pkg and sub are looked up as OT_BomPkg and Order as
					// OT_Bom. If sub is missing, "pkg.sub" is recorded as not found.
					mobj = mobj.getChild(i == segs.length - 1 ? ObjectType.OT_Bom : ObjectType.OT_BomPkg, seg);
				}
				catch (ObjectNotFoundException e) {
					notFoundPrefixes.add(sb.toString());
					throw new ClassNotFoundException(name);
				}
			}
			BomBuilder builder = new BomBuilder(appId);
			// Generated under the requested name so defineClass accepts it.
			cdef = builder.getClassDef(mobj.objectUuid, name);
			cdmap.put(name, cdef);
		}
		try {
			// Bad bytes surface as ClassNotFoundException with the ClassFormatError as cause.
			return defineClass(name, cdef.classData, 0, cdef.classData.length);
		} catch (ClassFormatError e) {
			throw new ClassNotFoundException(name, e);
		}
	}

	/**
	 * Only ".class" names are looked up in the map; anything else goes to the parent.
	 */
	public InputStream getResourceAsStream(String name) {
		BomBuilder.ClassDef cdef = name.endsWith(CLASS_EXT)
				? cdmap.get(resourceNameToClassName(name)) : null;

		if (cdef != null) {
			return new ByteArrayInputStream(cdef.classData);
		}

		return super.getResourceAsStream(name);
	}

	/**
	 * Callers pass only names ending in ".class"; the suffix is cut and slashes become dots.
	 */
	private static String resourceNameToClassName(String resName)
	{
		return resName.substring(0, resName.length() - CLASS_EXT.length())
				.replace('/', '.');
	}

	/**
	 * Overwrites any entry of the same name; nothing is defined until findClass is asked for it.
	 */
	public void addClass(String className, byte[] classData) {
		BomBuilder.ClassDef def = new BomBuilder.ClassDef();
		def.classData = classData;
		def.qName = className;
		this.cdmap.put(className, def);
	}
}
