/*
 * Fixed set of built-in types, each with a short code name that TypeFactory uses in type ids.
 * List, Bom and Enumeration only name abstract kinds. Their concrete ids come from the dynamic
 * types, so fromTypeId and getTypeId reject those three.
 */
package com.renrirex.eqrd.vocabulary;

import java.util.HashMap;
import java.util.Map;

public enum StaticType implements TypeBase {

	Integer("int"),
	Long("long"),
	String("string"),
	Double("double"),
	Bool("bool"),
	Date("date"),
	List("list"),
	Enumeration("enum"),
	Bom("bom"),
	Void("void");

	protected final String typeName;

	/**
	 * Filled after all constants exist, mapping each code name such as "int" to its constant; an
	 * unknown name gives null from fromCodeName.
	 */
	private static Map<String,StaticType> nameMap=new HashMap<String,StaticType>();

	static{
		for(StaticType st:StaticType.values())
			nameMap.put(st.typeName, st);
	}

	StaticType(String typeName){
		this.typeName=typeName;
	}

	static StaticType fromCodeName(String name){
		return nameMap.get(name);
	}
	
	public static StaticType fromTypeId(String typeId){
		
		StaticType stype=fromCodeName(typeId);
		if(stype==null)
			throw new IllegalArgumentException("unknown static type: "+typeId);
		else if(stype==StaticType.Enumeration || stype==StaticType.Bom || stype==StaticType.List)
			throw new IllegalArgumentException("dynamic type is not supported: "+typeId);
		else
			return stype;
	}

	@Override
	public String getTypeId() {
		if(this==StaticType.Enumeration || this==StaticType.Bom || this==StaticType.List)
			throw new UnsupportedOperationException();
		else
			return typeName;
	}
}
