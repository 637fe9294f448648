/*
 * Holds the set against which labels are checked.
 */
package com.renrirex.iplatrules.commons.validationutils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The Java keywords and literals, which a label (it becomes a Java identifier) must not be.
 */
public class JavaKeywords {
	/**
	 * The set is unmodifiable, so no caller can change this shared static set. It holds the
	 * reserved words plus true, false and null. Lookups are case-sensitive, so "Class" is not in
	 * it.
	 */
	public static final Set<String> keywordSet = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			"abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
			"continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
			"for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
			"new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
			"super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
			"volatile", "while", "true", "false", "null")));
}
