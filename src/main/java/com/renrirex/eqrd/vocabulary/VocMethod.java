package com.renrirex.eqrd.vocabulary;

public interface VocMethod extends VocObject{

	/**
	 * Returns Void for setters, as PropertyAccessor shows.
	 */
	TypeBase getReturnType();
	
	String getMethodName();
	
	TypeBase[] getParameterTypes();
	
	/**
	 * implementation of vocabulary method is abstract, grounding template
	 * is information for implementation side
	 * 
	 * @return grounding template
	 */
	Object[] getGroundingTemplate();
	
}
