package com.renrirex.eqrd.vocabulary;

/**
 * The uuid identifies an object everywhere; the label does so only within its owner, e.g. a
 * property within its bom.
 */
public interface VocObject {

	/**
	 * get the UUID of the vocabulary object, which is assured globally unique
	 * 
	 * @return the UUID of the vocabulary object
	 */
	String getUuid();
	
	/**
	 * get the name of the vocabulary object, which is identifiable in some scope, not globally
	 * 
	 * @return the name of the vocabulary object
	 */
	String getLabel();
	
	/**
	 * get Name of the vocabulary object, which is not to identify the object but just to
	 * express it in some manner, it's not unique
	 * 
	 * @return the name of the vocabulary object
	 */
	String getName();
	
	/**
	 * get type information of the vocabulary object
	 * 
	 * @return the type information of the vocabulary object
	 */
	VocObjectType getVocObjectType();
}
