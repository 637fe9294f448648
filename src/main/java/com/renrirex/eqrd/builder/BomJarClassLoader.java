/*
 * In-memory class loader over one or more jars: each constructor copies every .class entry into a
 * map from class name to bytes, and findClass defines classes only from that map. Default parents
 * differ: the byte[] and List constructors use the thread context loader, while the InputStream
 * constructor uses the loader of this class. getResourceAsStream serves the stored bytes before
 * asking the parent.
 */
package com.renrirex.eqrd.builder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.log4j.Logger;

/**
 * Loads classes from jar bytes held in memory, read in full at construction. As in
 * BomDbClassLoader, inner classes containing "$" are kept.
 */
public class BomJarClassLoader extends ClassLoader
{
  private static final Logger logger = Logger.getLogger(BomJarClassLoader.class);
  private static final String CLASS_EXT = ".class";
  /**
   * When several jars hold the same class name, the last jar read wins.
   */
  private Map<String, byte[]> cdmap = new HashMap();

  public BomJarClassLoader(byte[] bom) throws IOException {
    this(new ByteArrayInputStream(bom), Thread.currentThread()
      .getContextClassLoader());
  }

  public BomJarClassLoader(InputStream js) throws IOException {
    this(js, BomJarClassLoader.class.getClassLoader());
  }

  public BomJarClassLoader(List<byte[]> jars) throws IOException {
    this(jars, Thread.currentThread().getContextClassLoader());
  }

  public BomJarClassLoader(List<byte[]> jars, ClassLoader parent)
    throws IOException
  {
    super(parent);

    JarInputStream jis = null;
    JarEntry entry = null;
    for (byte[] jar : jars) {
      jis = new JarInputStream(new ByteArrayInputStream(jar));
      // getNextJarEntry skips the manifest, so it never reaches this loop.
      while ((entry = jis.getNextJarEntry()) != null) {
        String name = entry.getName();
        if (logger.isDebugEnabled())
          logger.debug("Entry name:[" + name + "]");
        if (!name.endsWith(CLASS_EXT))
          continue;
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        int data;
        // read returns -1 at the end of the current entry, so each buffer holds one class file.
        while ((data = jis.read()) != -1) {
          bas.write(data);
        }

        this.cdmap.put(resourceNameToClassName(name), bas.toByteArray());
      }
    }
  }

  public BomJarClassLoader(InputStream js, ClassLoader parent) throws IOException {
    super(parent);

    JarInputStream jis = new JarInputStream(js);
    JarEntry entry = null;

    while ((entry = jis.getNextJarEntry()) != null) {
      String name = entry.getName();

      if (!name.endsWith(CLASS_EXT)) continue;
      ByteArrayOutputStream bas = new ByteArrayOutputStream();
      int data;
      while ((data = jis.read()) != -1) {
        bas.write(data);
      }
      String bomQName = resourceNameToClassName(name);

      if (logger.isDebugEnabled()) {
        logger.debug("load class " + bomQName);
      }
      this.cdmap.put(bomQName, bas.toByteArray());
    }
  }

  protected Class<?> findClass(String name) throws ClassNotFoundException
  {
    byte[] classDef = this.cdmap.get(name);
    // The exception carries no name or cause.
    if (classDef == null) throw new ClassNotFoundException();
    try {
      return defineClass(name, classDef, 0, classDef.length);
    } catch (ClassFormatError e) {
    }
    throw new ClassNotFoundException();
  }

  public InputStream getResourceAsStream(String name)
  {
    // The last six characters are cut whether or not the name ends in ".class". "a/b/C.class" maps
    // to "a.b.C"; other names usually miss the map and go to the parent.
    byte[] classDef = this.cdmap.get(resourceNameToClassName(name));
    if (classDef != null) {
      return new ByteArrayInputStream(classDef);
    }

    return super.getResourceAsStream(name);
  }

  private static String resourceNameToClassName(String resName) {
    return resName.substring(0, resName.length() - CLASS_EXT.length())
      .replace('/', '.');
  }
}
