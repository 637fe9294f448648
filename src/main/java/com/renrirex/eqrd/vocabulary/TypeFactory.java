/*
 * Converts between type id strings and type objects. An id is a code name, optionally followed by
 * ':' and detail: "int", "list:int" or "bom:qualifiedName:uuid". toTypeId builds these ids and
 * fromTypeId parses them, looking up business-object and enumeration types in the given
 * Vocabulary. fromJavaType maps Java class names instead. Older forms such as "List<String>" go
 * through backCompParsing.
 */
package com.renrirex.eqrd.vocabulary;

import java.util.HashMap;
import java.util.Map;

public class TypeFactory {

	protected final static char delimChar=':';
	
	/**
	 * Element type of an untyped list; toTypeId writes such a list as plain "list".
	 */
	protected static final TypeBase rootType=new TypeBase(){
		public String getTypeId(){
			return "object";
		}
	};
	
	private static Map<StaticType,VocObjectType> typeVocObjectMap=new HashMap<StaticType,VocObjectType>();
	
	static{
		typeVocObjectMap.put(StaticType.Bom, VocObjectType.Bom);
		typeVocObjectMap.put(StaticType.Enumeration, VocObjectType.EnumDomain);
	}
	
	private static Map<String,StaticType> backCompMap=new HashMap<String,StaticType>();
	
	static{
		backCompMap.put("String", StaticType.String);
		backCompMap.put("Date", StaticType.Date);
		backCompMap.put("boolean", StaticType.Bool);
	}
	
	/**
	 * For "List<String>" the prefix and last character are stripped, "String" becomes
	 * StaticType.String and is wrapped in a VocList. Other names try the legacy map, then a Bom
	 * and then an EnumDomain keyed by the name. If none matches, IllegalArgumentException is
	 * thrown.
	 */
	private static TypeBase backCompParsing(String typeName,Vocabulary voc){
		
		TypeBase t;
		if(typeName.startsWith(oldListPrefix)){
			return new VocList(backCompParsing(typeName.substring(oldListPrefix.length(), typeName.length()-1),voc));
		}else{
			t=backCompMap.get(typeName);
			if(t!=null) return t;
		}
		
		t=(TypeBase)voc.getVocObject(VocObjectType.Bom, typeName);
		if(t!=null) return t;
		
		t=(TypeBase)voc.getVocObject(VocObjectType.EnumDomain, typeName);
		if(t!=null) return t;
		
		throw new IllegalArgumentException(typeName);
		
	}
	
	public static TypeBase fromTypeId(String typeName,Vocabulary voc){
		if(typeName==null) throw new IllegalArgumentException();
		// Without a ':' the name is a bare code name, a legacy name, or "list", which becomes a
		// list of the root type.
		int delimIndex=typeName.indexOf(delimChar);
		if(delimIndex<0){
			StaticType sType=StaticType.fromCodeName(typeName);
			if(sType==null)
				return backCompParsing(typeName, voc);
			else{
				if(sType==StaticType.List)
					return new VocList();
				else
					return sType;
			}
		}else{
			StaticType st=StaticType.fromCodeName(typeName.substring(0,delimIndex));
			if(st==null)
				throw new IllegalArgumentException(typeName);
			else{
				switch(st){
				case Enumeration:
				case Bom:
					// "enum:a.Color:u1" splits into qName a.Color and uuid u1. With no second ':'
					// the uuid is null and only the qualified name reaches the vocabulary.
					int sndDelimIndex=typeName.indexOf(delimChar, delimIndex+1);
					final String qName;
					final String uuid;
					if(sndDelimIndex<0){
						qName=typeName.substring(delimIndex+1);
						uuid=null;
					}else{
						qName=typeName.substring(delimIndex+1, sndDelimIndex);
						uuid=typeName.substring(sndDelimIndex+1);
					}
					return (TypeBase)voc.getVocObject(typeVocObjectMap.get(st), uuid, qName);
				case List:
					// The remainder after the first ':' is parsed recursively, so "list:list:int"
					// gives a list of lists of int.
					return new VocList(TypeFactory.fromTypeId(typeName.substring(delimIndex+1), voc));
				default:
					throw new IllegalArgumentException(typeName);	
				}
			}
			
		}
	}
	
	private final static String oldListPrefix="List<";
	private final static Map<String,StaticType> java2StaticType=new HashMap<String,StaticType>();
	
	static{
		
		java2StaticType.put("boolean", StaticType.Bool);
		java2StaticType.put("java.lang.Integer", StaticType.Integer);
		java2StaticType.put("java.lang.Long", StaticType.Long);
		java2StaticType.put("java.lang.Double", StaticType.Double);
		java2StaticType.put("java.lang.Boolean", StaticType.Bool);
		java2StaticType.put("java.lang.String", StaticType.String);
		java2StaticType.put("java.util.Date", StaticType.Date);
	}
	private final static String javaList="java.util.List";
	public static TypeBase fromJavaType(String javaType,Vocabulary voc){
		TypeBase type;
		
		// Code names such as "int" are tried first, then Java class names, then lists, then a Bom
		// found by qualified name.
		if((type=StaticType.fromCodeName(javaType))!=null){
			return type;
		}else if((type=java2StaticType.get(javaType))!=null){
			return type;
		}else if(javaType.startsWith(javaList)){
			// "java.util.List<java.lang.Long>" skips the prefix and its '<', drops the final
			// character and recurses on java.lang.Long.
			return javaList.length()==javaType.length()?new VocList():new VocList(fromJavaType(javaType.substring(javaList.length()+1,javaType.length()-1), voc));
		}else if((type=(DynamicType)voc.getVocObjectByQName(VocObjectType.Bom, javaType))!=null){
			return type;
		}else
			throw new IllegalArgumentException(javaType);
	}
	
	private static String toTypeId(StaticType sType,String uuid,String qName){
		// Produces typeName:qName:uuid, the three-part form that fromTypeId splits apart again.
		return new StringBuffer().append(sType.typeName).append(delimChar).append(qName).append(delimChar).append(uuid).toString();
	}
	
	static String toTypeId(VocBom bom){
		return toTypeId(StaticType.Bom, bom.getUuid(), bom.getQName());
	}
	
	static String toTypeId(VocEnumDomain enumeration){
		return toTypeId(StaticType.Enumeration, enumeration.getUuid(), enumeration.getQName());
	}
	
	static String toTypeId(VocList list){
		// The root element type is written as "list"; any other element id is appended, as in
		// "list:int".
		if(list.elementType==rootType)
			return StaticType.List.typeName;
		else
			return new StringBuffer().append(StaticType.List.typeName).append(delimChar).append(list.elementType.getTypeId()).toString();
	}
	
	public static VocBom getVocBom(String uuid,Vocabulary voc){
		return (VocBom)voc.getVocObject(VocObjectType.Bom, uuid);
	}
	
	public static VocEnumDomain getVocEnumDomain(String uuid,Vocabulary voc){
		return (VocEnumDomain)voc.getVocObject(VocObjectType.EnumDomain, uuid);
	}
	
	public static VocList getVocList(TypeBase elementType){
		return new VocList(elementType);
	}
}
