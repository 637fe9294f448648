package com.renrirex.eqrd.brl.vocabulary;

/**
 * IMemberObject interface specifies a business object that is a member
 * (such as a field or a method) of another IBusinessObject.
 */
public interface IMemberObject extends IBusinessObject {
    /**
     * Returns the IBusinessObject that this IMemberObject belongs to.
     * 
     * @return the business object that owns this member.
     */
	IBusinessObject getClassObject();

    /**
     * Returns the name of the member represented by this IMemberObject.
     * 
     * @return the name of the member represented by this IMemberObject.
     */
    String getMemberName();
}
