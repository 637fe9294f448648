/*
 * List type whose element type is fixed at construction; the no-argument form uses TypeFactory's
 * root type. Both its id and its equality follow the element type, so a list of int has id
 * "list:int".
 */
package com.renrirex.eqrd.vocabulary;

public class VocList implements DynamicType {

	protected final TypeBase elementType;
	
	protected VocList(){
		this(TypeFactory.rootType);
	}
	
	protected VocList(TypeBase elementType){
		this.elementType=elementType;
	}
	
	public TypeBase getElementType(){
		return this.elementType;
	}
	
	@Override
	public String getTypeId() {
		return TypeFactory.toTypeId(this);
	}

	@Override
	public StaticType getAbstractType() {
		return StaticType.List;
	}
	
	public boolean equals(Object obj){
		return (obj instanceof VocList) && this.elementType.equals(((VocList)obj).elementType);
	}
}
