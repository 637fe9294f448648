/*
 * Defines classes from jar bytes kept in memory and lists the helper methods of a class that a
 * caller can use: only non-private static methods with supported return and parameter types. The
 * constructor stores each top-level .class entry in cdmap by dotted name, and classNameList keeps
 * the names in jar order. findClass defines from cdmap, reached through loadClass after the parent
 * fails or directly from getMethods. getMethodNames puts annotation text first and formats each
 * accepted method as "returnType name(param, param)" with no static marker.
 */
package com.renrirex.eqrd.builder;

import com.renrirex.iplatrules.commons.annotation.ExternalMethodAnnotation;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * <p>
 * Title: 类加载器
 * </p>
 * <p>
 * Description: 用于loadfile的Jar包。通过getClassNames获取所有的类名。getMethods获取所有的方法
 * </p>
 */
public class ExternalHelperJarClassLoader extends ClassLoader {

	private static final String CLASS_EXT = ".class";
	/**
	 * Class bytes per dotted name, filled once by the constructor and only read afterwards.
	 */
	private Map<String, byte[]> cdmap = new HashMap<String, byte[]>();
	/**
	 * Returned as is by getClassNames, so it can be changed through that reference.
	 */
	private List<String> classNameList = new ArrayList<String>();
	
	/**
	 * 通过 jar data创建classloader
	 *
	 * @param jar
	 */
	public ExternalHelperJarClassLoader(byte[] jar) {
		// The parent is the current thread's context class loader; the single-argument stream
		// constructor uses this class's own loader.
		this(new ByteArrayInputStream(jar), Thread.currentThread()
				.getContextClassLoader());
	}

	public ExternalHelperJarClassLoader(InputStream is) {
		this(is, ExternalHelperJarClassLoader.class.getClassLoader());
	}

	public ExternalHelperJarClassLoader(InputStream is, ClassLoader parent) {
		super(parent);
		try {
			JarInputStream jis = new JarInputStream(is);
			JarEntry entry = null;
			ByteArrayOutputStream bos = null;
			while ((entry = jis.getNextJarEntry()) != null) {
				String entryName = entry.getName();
				// 过滤掉非class文件及带$符号的类
				if (!entryName.endsWith(CLASS_EXT) || entryName.contains("$")) {
					continue;
				}

				bos = new ByteArrayOutputStream();
				int data;

				// Reads until the current entry ends, which read signals with -1.
				while ((data = jis.read()) != -1) {
					bos.write(data);
				}

				// 将classname存入列表
				String classPathName = resourceNameToClassName(entryName);
				// If a name appears twice in the jar, the last bytes win and the name is listed
				// twice.
				cdmap.put(classPathName, bos.toByteArray());
				classNameList.add(classPathName);
			}
			jis.close();
		} catch (IOException e) {
			throw new GenericEqException(e);
		}
	}

	/**
	 * Unknown names fail with GenericEqException carrying ExternalClassNotFound rather than
	 * ClassNotFoundException.
	 */
	@Override
	protected Class<?> findClass(String className) {
		// 直接根据类名获取类文件内容
		byte[] classDef = cdmap.get(className);
		// 指定文件不存在
		if (classDef == null) {
			throw new GenericEqException(
					EqErrorDefs.ExternalClassNotFound, className);
		}

		try {
			// Bytes that are not a valid class file are reported as the same not-found error.
			return defineClass(className, classDef, 0, classDef.length);
		} catch (ClassFormatError e) {
			throw new GenericEqException(
					EqErrorDefs.ExternalClassNotFound, className);
		}
	}

	/**
	 * 
	 * 功能说明：根据类文件路径获取class文件名
	 *
	 * @param resName
	 * @return
	 */
	private static String resourceNameToClassName(String resName) {
		// Strips the six characters of ".class" and turns slashes into dots, e.g.
		// "org/h/DateUtil.class" gives "org.h.DateUtil".
		return resName.substring(0, resName.length() - CLASS_EXT.length())
				.replace('/', '.');
	}

	/**
	 * 
	 * 功能说明：获取类名列表
	 *
	 * @return
	 */
	public List<String> getClassNames() {
		return this.classNameList;
	}

	/**
	 * 
	 * 功能说明：获取类的所有方法
	 *
	 * @param className
	 * @return
	 */
	public Method[] getMethods(String className) {
		// A null name returns null; getMethodNames then returns null as well.
		if (className != null) {
			// A class already defined by this loader, here or while reflecting on another class
			// that refers to it, is taken as it is; defining the same name again raises LinkageError.
			Class<?> clazz = findLoadedClass(className);
			if (clazz == null) {
				clazz = findClass(className);
			}
			// 反射获取类的方法
			Method[] methods = clazz.getDeclaredMethods();

			// Includes private and instance methods; getMethodNames filters them out.
			return methods;
		}
		return null;
	}


	/**
	 * 
	 * 功能说明：进行参数类型的判断，若不匹配不予存储
	 *
	 * @param parmeterTypeNameList
	 * @return
	 */
	public List getParameterTypeMatch(List<String> parmeterTypeNameList) {
		// TODO 对于Boolean型也未做处理
		List list = new ArrayList();
		// An empty parameter list gives ["true"], so helpers without arguments pass.
		if (parmeterTypeNameList != null && parmeterTypeNameList.size() > 0) {
			// Seven or more parameters add "false", rejecting the method.
			if (parmeterTypeNameList.size() > 6) {
				list.add("false");
			}
			for (String parmeterTypeName : parmeterTypeNameList) {
				// An array parameter reaches here as a name like "[J" for long[], so it is
				// rejected.
				if (parmeterTypeName.contains("[")) {
					list.add("false");
				} else {
					// (java.lang.String, java.util.List<java.lang.Integer>) gives ["true","true"]
					// and is accepted, while a java.lang.Long parameter adds "false".
					if ("java.util.Date".equals(parmeterTypeName)
							|| parmeterTypeName.contains("java.util.List")
							|| "java.lang.String".equals(parmeterTypeName)
							|| "boolean".equals(parmeterTypeName)
							|| "double".equals(parmeterTypeName)
							|| "int".equals(parmeterTypeName)
							|| "long".equals(parmeterTypeName)
							|| "".equals(parmeterTypeName)) {
						list.add("true");
					} else {
						list.add("false");
					}
				}
			}
		} else {
			list.add("true");
		}

		return list;
	}

	/**
	 * 
	 * 功能说明：获取对应的方法名
	 *
	 * @param className
	 * @return
	 */
	public List<String> getMethodNames(String className) {
		Method[] methods = getMethods(className);
		List<String> methodNameList = new ArrayList<String>();
		// No declared methods gives null rather than an empty list.
		if (methods != null && methods.length > 0) {
			for (Method method : methods) {

				StringBuilder sb = new StringBuilder();
				// 获取注解的值
				Annotation[] annotations = method.getDeclaredAnnotations();
				// Each ExternalMethodAnnotation on a helper method becomes "desc:displayName$" before
				// the signature; other annotations are passed over.
				for (Annotation an : annotations) {
					if (an instanceof ExternalMethodAnnotation) {
						sb.append(((ExternalMethodAnnotation) an).methodDesc() + ":"
								+ ((ExternalMethodAnnotation) an).methodDisplayName() + "$");
					}
				}

				// 获取返回值类型
				String returnValueType = "";
				Type returnType = method.getGenericReturnType();
				// Keeps type arguments, e.g. "java.util.List<java.lang.String>", which the List
				// check below accepts.
				if (returnType instanceof ParameterizedType) {
					returnValueType = returnType
							.toString();
				} else {
					returnValueType = method.getReturnType().getName();
				}

				// 获取方法名
				String methodName = method.getName();

				// 获取方法修饰符
				int modifiersInt = method.getModifiers();
				// Gives words such as "public static"; the check below needs "static" and rules
				// out "private".
				String modifier = Modifier.toString(modifiersInt);

				// 只处理非私有的静态方法，且返回值类型受支持
				if (!modifier.contains("private") && modifier.contains("static")
						&& !returnValueType.contains("[")
						&& ("java.util.Date".equals(returnValueType)
								|| returnValueType.contains("java.util.List")
								|| "java.lang.String".equals(returnValueType)
								|| "boolean".equals(returnValueType)
								|| "double".equals(returnValueType)
								|| "int".equals(returnValueType) || "long"
									.equals(returnValueType)
								|| "void".equals(returnValueType))) {
					// 获取参数类型
					Type[] paramTypes = method.getGenericParameterTypes();
					List<String> parmeterTypeNameList = new ArrayList<String>();
					String paramTypeName = "";
					if (paramTypes != null && paramTypes.length > 0) {
						for (Type paramType : paramTypes) {
							if (paramType instanceof ParameterizedType) {
								paramTypeName = paramType
										.toString();
								parmeterTypeNameList.add(paramTypeName);
							} else {
								// A plain class prints as "class java.lang.String", so the text
								// after the space is kept; "int" has no space, index is -1 and
								// substring keeps it whole.
								int index = paramType.toString().indexOf(" ");
								paramTypeName = paramType.toString().substring(
										index + 1, paramType.toString().length());
								parmeterTypeNameList.add(paramTypeName);
							}
						}
					}

					// 判断参数类型是否符合规则定义要求
					List list = getParameterTypeMatch(parmeterTypeNameList);
					if (list != null && list.size() > 0) {

						// Every marker has to be "true"; one "false" leaves the method out.
						if (list.contains("true") && (!list.contains("false"))) {
							
							// Unlike the business-model loader, no "static#" marker is added,
							// since only static methods get this far.
							sb.append(returnValueType + " " + methodName
										+ "(");
							

							if (parmeterTypeNameList != null
									&& parmeterTypeNameList.size() > 0) {
								for (int i = 0; i < parmeterTypeNameList.size(); i++) {
									String parmeterTypeName = parmeterTypeNameList
											.get(i);
									sb.append(parmeterTypeName);
									if (i < parmeterTypeNameList.size() - 1) {
										sb.append(", ");
									}
								}
							}

							sb.append(")");
							// A static helper String fmt(java.util.Date, java.lang.String) adds
							// "java.lang.String fmt(java.util.Date, java.lang.String)" after any
							// annotation prefix.
							methodNameList.add(sb.toString());
						}
					}
				}
			}
			// Can be empty when no method qualifies.
			return methodNameList;
		}
		return null;
	}

}
