/*
 * Classifies types: list, business object and enumeration by a DynamicType's abstract type, and
 * primitives as the remaining StaticType constants.
 */
package com.renrirex.eqrd.vocabulary;

public class TypeHelper {

	public static boolean isList(TypeBase t){
		return (t instanceof DynamicType) && (((DynamicType)t).getAbstractType()==StaticType.List);
	}
	
	public static boolean isBom(TypeBase t){
		return (t instanceof DynamicType) && (((DynamicType)t).getAbstractType()==StaticType.Bom);
	}
	
	public static boolean isEnumDomain(TypeBase t){
		return (t instanceof DynamicType) && (((DynamicType)t).getAbstractType()==StaticType.Enumeration);
	}
	
	/**
	 * StaticType.Void also counts as primitive here.
	 */
	public static boolean isPrimitive(TypeBase t){
		if(!(t instanceof StaticType))
			return false;
		else
			return (t!=StaticType.List && t!=StaticType.Bom && t!=StaticType.Enumeration);
	}
	
	public static boolean isEqual(TypeBase t1,TypeBase t2){
		// Any null argument gives false, even when both are null.
		if(t1==null || t2==null) return false;
		return t1.equals(t2);
	}
}
