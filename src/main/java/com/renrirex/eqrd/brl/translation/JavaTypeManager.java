/*
 * Maps the rule language's type names, such as "int", "date" or "list<string>", to Java source
 * text for generated code: fully qualified class names, boxing templates with " {name}"
 * placeholders, conversion and unboxing prefix/suffix pairs, and default values. Each method
 * builds or takes a JavaType and tests its predicates in a fixed order, so the first match wins.
 * The Pre and Pos methods work in pairs: the prefix goes before an expression and the suffix after
 * it, so their parentheses must balance. One eagerly created instance is shared, and the only
 * state is the public alltypes array.
 */
package com.renrirex.eqrd.brl.translation;

import com.renrirex.eqrd.brl.df.rule.RuleContext;
import com.renrirex.eqrd.brl.vocabulary.IBusinessObject;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 *
 * 这是 Java 类型的管理类，用于管理 java 对象的类型。
 */
public class JavaTypeManager {
	
	//This class is singleton.
	
	private static JavaTypeManager instance = new JavaTypeManager();
	
	/**
	 * getAllTypes returns this same array rather than a copy, so an element changed through either
	 * route is seen by every caller.
	 */
	public static String[] alltypes = {"string", "int", "double", "boolean", "void", "long", 
		                               "short", "float", "Object", "date", "time", "datetime", "decimal",
		                               "list", "list<list>", "list<string>", "list<int>", "list<double>"};
	
	/**
	 * 获得这个对象的实例
	 * @return instance
	 */
	public static JavaTypeManager getInstance() {
		// The instance is created when the class loads, so every caller gets the same object.
		return instance;
	}
	
	/**
	 * 获得一个java类型
	 * @param type 类型
	 * @return JavaType
	 */
	public JavaType getType(String type) {
		// A new JavaType is built on each call; nothing is cached.
		return new JavaType(type);
	}
	
	/**
	 * 获得所有的java类型
	 * @return alltypes
	 */
	public String[] getAllTypes() {
		return alltypes;
	}
	
	/**
	 * 新建一个String字符串
	 * @param valueType 字符串类型
	 * @return 新String
	 */
	public String getNewString(String valueType) {
		// Returns a template whose " {placeholder}" part the caller fills in later. The
		// placeholder name depends on the type, and all three date kinds share {date}. An
		// unmatched name becomes its own placeholder, so "list<int>" yields " {list<int>}".
		JavaType jType = new JavaType(valueType);
		if(jType.isBoolean()) {
			return "new Boolean( {boolean})";
		} else if(jType.isShort()) {
			return "new Short( {short})";
		} else if(jType.isInteger()) {
			return "new Integer( {int})";
		} else if(jType.isLong()) {
			return "new Long( {long})";
		} else if(jType.isFloat()) {
			return "new Float( {float})";
		} else if(jType.isDouble()) {
			return "new Double( {double})";
		} else if(jType.isDate()) {
			// Going through getTime() turns any java.util.Date value into the java.sql subtype
			// named here.
			return "new java.sql.Date(( {date}).getTime())";
		} else if(jType.isTime()) {
			return "new java.sql.Time(( {date}).getTime())";
		} else if(jType.isDateTime()) {
			return "new java.sql.Timestamp(( {date}).getTime())";
		} else if(jType.isString()) {
			return " {string}";
		} else {
			return " {" + valueType + "}";
		}		
	}
	
	/**
	 * 判断是不是常规类型
	 * @param valueType
	 * @return true/false
	 */
	public boolean isBasicJavaType(String valueType) {
		// Null is rejected before JavaType is built from it.
		if(valueType == null) return false;
		JavaType jType = new JavaType(valueType);
		// Only string, boolean, date, double, float, long, integer and list names count as basic
		// here.
		return jType.isString() || jType.isBoolean() ||
		       jType.isDate() || jType.isDouble() || 
		       jType.isFloat() || jType.isLong() || 
		       jType.isInteger() || jType.isList(); 
	}
	
	/**
	 * 获得常规类型
	 * @param valueType
	 * @return 类型toString
	 */
	public String getBasicJavaType(String valueType) {
		// Returns null for any name isBasicJavaType rejects, and for a list type that isTypedList
		// does not match.
		if(!isBasicJavaType(valueType)) return null;
		JavaType jType = new JavaType(valueType);
		if(jType.isBoolean()) {
			return "java.lang.Boolean";
		} else if(jType.isShort()) {
			return "java.lang.Short";
		} else if(jType.isInteger()) {
			return "java.lang.Integer";
		} else if(jType.isLong()) {
			return "java.lang.Long";
		} else if(jType.isFloat()) {
			return "java.lang.Float";
		} else if(jType.isDouble()) {
			return "java.lang.Double";
		} else if(jType.isDate()) {
			return "java.util.Date";
		} else if(jType.isTime()) {
			return "java.sql.Time";
		} else if(jType.isDateTime()) {
			return "java.sql.Timestamp";
		} else if(jType.isString()) {
			return "java.lang.String";
		} else if(jType.isTypedList()) {
			return "java.util.List";
		} 
		return null;
	}
	
	/**
	 * 将String字符串wrap成指定格式的String
	 * @param valueType
	 * @param context
	 * @return wrap后的String
	 */
	public String getWrapperTypeString(String valueType, RuleContext context, boolean isFromVar) {
		// The vocabulary lookup comes first, so a business-object name resolves to that object's
		// value type before any built-in mapping; context and its vocabulary must not be null.
		IBusinessObject obj = context.getVocabulary().getBusinessObject(valueType);
		if(obj != null) return obj.getValueType();
		
		JavaType jType = new JavaType(valueType);
		if(jType.isBoolean()) {
			return "java.lang.Boolean";
		} else if(jType.isShort()) {
			return "java.lang.Short";
		} else if(jType.isInteger()) {
			return "java.lang.Integer";
		} else if(jType.isLong()) {
			return "java.lang.Long";
		} else if(jType.isFloat()) {
			return "java.lang.Float";
		} else if(jType.isDouble()) {
			return "java.lang.Double";
		} else if(jType.isDate()) {
			return "java.util.Date";
		} else if(jType.isTime()) {
			return "java.sql.Time";
		} else if(jType.isDateTime()) {
			return "java.sql.Timestamp";
		} else if(jType.isString()) {
			return "java.lang.String";
		} else {
			// For a typed list, the container type java.util.List is returned unless isFromVar is
			// set. If it is set, the element type is resolved instead: "list<int>" gives
			// substring(5, 8) = "int", then "java.lang.Integer". The recursive call passes false,
			// so at most one list level is unwrapped.
			if(jType.isTypedList()) {
				String typeName = jType.getTypeName();
				if(!isFromVar) return "java.util.List";
				// strip the "list<" prefix and ">" suffix to get the element type
				return getWrapperTypeString(typeName.substring(5, typeName.length() - 1), context, false);
			}
			// Any other name that is not a business object falls back to java.lang.String.
			return "java.lang.String";
		}		
	}
	
	/**
	 * 新建一个String字符串
	 * @param valueType
	 * @param argName
	 * @return 新String
	 */
	public String getNewString(String valueType, String argName) {
		// Works like getNewString(String), but the caller picks the placeholder name; string types
		// and unmatched types give the same output.
		JavaType jType = new JavaType(valueType);
		if(jType.isBoolean()) {
			return "new Boolean( {" + argName + "})";
		}
		if(jType.isShort()) {
			return "new Short( {" + argName + "})";
		}
		if(jType.isInteger()) {
			return "new Integer( {" + argName + "})";
		}
		if(jType.isLong()) {
			return "new Long( {" + argName + "})";
		}
		if(jType.isFloat()) {
			return "new Float( {" + argName + "})";
		}
		if(jType.isDouble()) {
			return "new Double( {" + argName + "})";
		}
		if(jType.isDate()) {
			return "new java.sql.Date(( {" + argName + "}).getTime())";
		}
		if(jType.isTime()) {
			return "new java.sql.Time(( {" + argName + "}).getTime())";
		}
		if(jType.isDateTime()) {
			return "new java.sql.Timestamp(( {" + argName + "}).getTime())";
		}
		if(jType.isString()) {
			return " {" + argName + "}";
		}	
		return " {" + argName + "}";
		
	}
	
	/**
	 * 获得指定类型的默认值
	 * @param valueType 类型名称
	 * @return 默认值
	 */
	public Object getDefaultValue(String valueType) {		
		// Numeric types default to zero in their own boxed class, and string types to "". Boolean
		// types default to true.
		JavaType jt = new JavaType(valueType);
		if(jt.isBoolean()) {
			return true;
		}
		if(jt.isShort()) {
			return Short.valueOf("0");
		}
		if(jt.isInteger()) {
			return Integer.valueOf("0");
		}
		if(jt.isLong()) {
			return Long.valueOf("0");
		}
		if(jt.isFloat()) {
			return Float.valueOf("0");
		}
		if(jt.isDouble()) {
			return Double.valueOf("0");
		}
		if(jt.isDate()) {
			// Each date kind takes the current time at the moment of the call, so repeated calls
			// give different values.
			return new Date(new java.util.Date().getTime());
		}
		if(jt.isTime()) {
			return new Time(new java.util.Date().getTime());
		}
		if(jt.isDateTime()) {
			return new Timestamp(new java.util.Date().getTime());
		}
		if(jt.isString()) {
			return "";
		}
		if(jt.isList()) {
			// A list whose element type is numeric defaults to the autoboxed Integer 0; any other
			// list defaults to "".
			if(jt.getArrayElementType().isNumber()) return 0;
			return "";
		}
		// Unmatched types get a two-character string of single quotes, not an empty string.
		return "''";
	}
	
	
	/**
	 * All three date kinds collapse to java.util.Date. A list maps to java.util.List only when its
	 * name starts with "list". Any other name passes through unchanged, so "int" stays "int".
	 */
	public String getJavaTypeName(JavaType jt) {
		if(jt.isString()) return "java.lang.String";
		if(jt.isDate() || jt.isTime() || jt.isDateTime()) return "java.util.Date"; 
		if(jt.isList() && jt.getTypeName().startsWith("list")) return "java.util.List";
		if(jt.isDecimal()) return "java.math.BigDecimal";
		return jt.getTypeName();
	}
	
	/**
	 * Primitive kinds map to unqualified boxed class names; everything else is handled by
	 * getJavaTypeName.
	 */
	public String getJavaObjectTypeName(JavaType jt) {
		if(jt.isBoolean()) return "Boolean";
		if(jt.isShort()) return "Short";
		if(jt.isLong()) return "Long";
		if(jt.isInteger()) return "Integer";
		if(jt.isFloat()) return "Float";
		if(jt.isDouble()) return "Double";
		return getJavaTypeName(jt);
	}
	
	/**
	 * Returns the opening half of a conversion expression, or "" when castType is a supertype of
	 * originType and no conversion is needed. For example, string to int gives
	 * "com.renrirex.eqrd.brl.util.NumberUtil.parseInt(" and an Object origin adds
	 * "String.valueOf(". The generated text calls Property unqualified, so the generated code must
	 * be able to resolve that name.
	 */
	public String getCastTypePre(JavaType originType, JavaType castType) {
		if(castType.isSuperType(originType)) return ""; 
		if(castType.isString()) {
			if(originType.isNumber() || originType.isBoolean()) return "String.valueOf(";
			if(originType.isDate()) return "new java.text.SimpleDateFormat(Property.getInstance().getDateFormat()).format(";
			if(originType.isTime()) return "new java.text.SimpleDateFormat(Property.getInstance().getTimeFormat()).format(";
			if(originType.isDateTime()) return "new java.text.SimpleDateFormat(Property.getInstance().getDatetimeFormat()).format(";
			if(originType.isClass()) return "String.valueOf(";
		} else if(castType.isShort()) {
			if(originType.isString()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseShort(";
			if(originType.isObject()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseShort(String.valueOf(";
		} else if(castType.isInteger()) {
			if(originType.isString()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseInt(";
			if(originType.isObject()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseInt(String.valueOf(";
		} else if(castType.isLong()) {
			if(originType.isString()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseLong(";
			if(originType.isObject()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseLong(String.valueOf(";
		} else if(castType.isFloat()) {
			if(originType.isString()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseFloat(";
			if(originType.isObject()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseFloat(String.valueOf(";
		} else if(castType.isDouble()) {
			if(originType.isString()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseDouble(";
			if(originType.isObject()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseDouble(String.valueOf(";
		} else if(castType.isBoolean()) {
			if(originType.isString()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseBoolean(";
			if(originType.isObject()) return "com.renrirex.eqrd.brl.util.NumberUtil.parseBoolean(String.valueOf(";
		} else if(castType.isDate()) {
			if(originType.isString()) return "new java.text.SimpleDateFormat(Property.getInstance().getDateFormat()).parse(";
		} else if(castType.isTime()) {
			if(originType.isString()) return "new java.text.SimpleDateFormat(Property.getInstance().getTimeFormat()).parse(";
		} else if(castType.isDateTime()) {
			if(originType.isString()) return "new java.text.SimpleDateFormat(Property.getInstance().getDatetimeFormat()).parse(";
		}
		return "";
	}
	
	/**
	 * Must close what getCastTypePre opened: one ")" after a String origin, and "))" after an
	 * Object origin because String.valueOf( was also opened.
	 */
	public String getCastTypePos(JavaType originType, JavaType castType) {
		if(castType.isSuperType(originType)) return ""; 
		if(castType.isString()) {
			return ")";
		} else if(castType.isShort() || castType.isInteger() || castType.isLong() || castType.isFloat() ||
				castType.isDouble() || castType.isBoolean()) {
			if(originType.isString()) return ")";
			if(originType.isObject()) return "))";
		} else if(castType.isDate()) {
			if(originType.isString()) return ")";
		} else if(castType.isTime()) {
			if(originType.isString()) return ")";
		} else if(castType.isDateTime()) {
			if(originType.isString()) return ")";
		}
		return "";
	}
	
	/**
	 * Opens an expression that reads a list element as the given type. For int the full form is
	 * "Integer.valueOf(String.valueOf(" + expr + ")).intValue()", so the element goes through its
	 * string form. Class types other than Object get a cast "((Foo)", and Object gets no wrapping
	 * at all.
	 */
	public String getGetListObjectPre(JavaType jt) {
		if(jt.isBoolean()) return "Boolean.valueOf(String.valueOf(";
		if(jt.isShort()) return "Short.valueOf(String.valueOf(";
		if(jt.isLong()) return "Long.valueOf(String.valueOf(";
		if(jt.isInteger()) return "Integer.valueOf(String.valueOf(";
		if(jt.isFloat()) return "Float.valueOf(String.valueOf(";
		if(jt.isDouble()) return "Double.valueOf(String.valueOf(";
		if(jt.isString()) return "String.valueOf(";
		if(jt.isDate() || jt.isTime() || jt.isDateTime()) return "((java.util.Date)";
		if(jt.isList()) return "((java.util.List)";
		if(jt.isDecimal()) return "((java.math.BigDecimal)";
		if(jt.isClass() && !jt.getTypeName().equalsIgnoreCase("Object")) return "((" + jt.getTypeName() + ")";
		return "";
	}
	
	/**
	 * The checks run in the same order as getGetListObjectPre, so each suffix closes the
	 * parentheses its prefix opened.
	 */
	public String getGetListObjectPos(JavaType jt) {
		if(jt.isBoolean()) return ")).booleanValue()";
		if(jt.isShort()) return ")).shortValue()";
		if(jt.isLong()) return ")).longValue()";
		if(jt.isInteger()) return ")).intValue()";
		if(jt.isFloat()) return ")).floatValue()";
		if(jt.isDouble()) return ")).doubleValue()";
		if(jt.isString()) return ")";
		if(jt.isDate() || jt.isTime() || jt.isDateTime()) return ")";
		if(jt.isList()) return ")";
		if(jt.isDecimal()) return ")";
		if(jt.isClass() && !jt.getTypeName().equalsIgnoreCase("Object")) return ")";
		return "";
	}
	
	/**
	 * Primitive kinds are boxed with a constructor before being added to a list; other values are
	 * added unchanged.
	 */
	public String getAddListObjectPre(JavaType jt) {
		if(jt.isBoolean()) return "new Boolean(";
		if(jt.isShort()) return "new Short(";
		if(jt.isLong()) return "new Long(";
		if(jt.isInteger()) return "new Integer(";
		if(jt.isFloat()) return "new Float(";
		if(jt.isDouble()) return "new Double(";
		return "";
	}
	
	/**
	 * Closes the constructor call opened by getAddListObjectPre; both return "" for the same
	 * types.
	 */
	public String getAddListObjectPos(JavaType jt) {
		if(jt.isBoolean()) return ")";
		if(jt.isShort()) return ")";
		if(jt.isLong()) return ")";
		if(jt.isInteger()) return ")";
		if(jt.isFloat()) return ")";
		if(jt.isDouble()) return ")";
		return "";
	}

	
}
