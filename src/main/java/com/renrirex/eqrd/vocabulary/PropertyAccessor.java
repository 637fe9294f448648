/*
 * Models a business-object property's getter or setter as a vocabulary instance method. Setter and
 * Getter differ only in accessor type, name prefix, parameters and return type. Both take their
 * uuid from the property and return the grounding template array as it was passed in. Equality and
 * hash combine the property with the accessor type, so a getter and a setter on one property are
 * distinct.
 */
package com.renrirex.eqrd.vocabulary;

abstract class PropertyAccessor implements VocMethod {

	/**
	 * Upper-cases the first character, so "amount" gives "Amount"; an empty name throws
	 * StringIndexOutOfBoundsException.
	 */
	static String captalFirstChar(String propName){
		return Character.toUpperCase(propName.charAt(0))+propName.substring(1);
	}
	
	protected final VocBomProperty property;
	
	protected final Object[] template;
	
	protected abstract PropertyAccessorType getAccessorType();
	
	public PropertyAccessor(VocBomProperty property,Object[] template){
		this.property=property;
		this.template=template;
	}
	
	@Override
	public Object[] getGroundingTemplate() {
		return template;
	}

	@Override
	public String getLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getName() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getUuid() {
		return property.getUuid();
	}

	@Override
	public VocObjectType getVocObjectType() {
		return VocObjectType.InstanceMethod;
	}

	@Override
	public boolean equals(Object obj) {
		return ( (obj instanceof PropertyAccessor) && (property.equals(((PropertyAccessor)obj).property)) && ((((PropertyAccessor)obj).getAccessorType()==getAccessorType()) ));
	}

	@Override
	public int hashCode() {
		return property.getUuid().hashCode()*31+getAccessorType().hashCode();
	}
	
	public static class Setter extends PropertyAccessor{

		public Setter(VocBomProperty property,Object[] template) {
			super(property,template);
		}

		@Override
		protected PropertyAccessorType getAccessorType() {
			return PropertyAccessorType.Setter;
		}

		public TypeBase getReturnType(){
			return StaticType.Void;
		}
		
		@Override
		public String getMethodName() {
			// A property labelled amount yields setAmount, taking one argument of the property's
			// type.
			return PropertyAccessorType.Setter.prefix+PropertyAccessor.captalFirstChar(property.getLabel());
		}

		@Override
		public TypeBase[] getParameterTypes() {
			return new TypeBase[]{this.property.getType()};
		}
	}
	
	public static class Getter extends PropertyAccessor{

		public Getter(VocBomProperty property,Object[] template) {
			super(property,template);
		}

		@Override
		protected PropertyAccessorType getAccessorType() {
			return PropertyAccessorType.Getter;
		}
		
		public TypeBase getReturnType(){
			return property.getType();
		}
		
		@Override
		public String getMethodName() {
			// The same label gives getAmount, with no parameters and the property's type as return
			// type.
			return PropertyAccessorType.Getter.prefix+PropertyAccessor.captalFirstChar(property.getLabel());
		}

		@Override
		public TypeBase[] getParameterTypes() {
			return new TypeBase[0];
		} 
	}
}
