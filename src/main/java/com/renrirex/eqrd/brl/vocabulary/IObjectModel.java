package com.renrirex.eqrd.brl.vocabulary;

/**
 * An IObjectModel represents the model of a vocabulary for an application.
 */
public interface IObjectModel {
    /**
     * Returns the class loader for this object model.  Additionally, 
     * this is the default class loader for java classes accessed for this object.
     * 
     * @return default class loader for classes accessed by this object model.
     */
    ClassLoader getClassLoader();

	/**
	 * Retrieves an IModelElement by name.
     * 
     * @param fullyQualifiedName is the fully qualified name of the IModelElement; 
     *             passing null is the same as passing the empty string, in which 
     *             case it is looking for the default package name within a certain
     *             scope.
     * 
     * @return IModelElement by the fullyQualifiedName 
     * 
     * @throws IllegalArgumentException
     * 				is thrown if a JavaClassLookupStrategy is unable to
     * 				instantiate the class.
	 */
	IModelElement getModelElement(String fullyQualifiedName);
	
	/**
	 * Retrieves an IModelElement by name.
     * 
     * @param name
     * 				is a name to retrieve a specific IModelElement object; 
     * 				passing null returns no object.
     * 
     * @return model element identified by the specified, unique name.
     * 
     * @throws IllegalArgumentException
     * 				is thrown if a JavaClassLookupStrategy is unable to
     * 				instantiate the class.
	 */
	IModelElement getModelElementByAlternateName(String name);
	
	/**
	 * Determines if Java class lookup is enabled for the object model.
	 * 
	 * @return true if Java class lookup is enabled for the object model.
	 */
	boolean isJavaClassLookupEnabled();
	
	/**
	 * Removes methods from this object model according to the specified selector.
	 * 
     * @param selector is the selector used to choose the methods  
     *             to remove in the object model; the value must not be null.
 	 */
	void remove(Selector selector);
	
	/**
	 * Specifies the class loader to be used for this object model.
	 * This sets it on all existing model elements and it sets it
	 * as the default for any sub elements that are created after
	 * the call to this method is performed.
	 * 
	 * @param classLoader is the class loader to use for this object model.
	 */
	void setClassLoader(ClassLoader classLoader);
	
	/**
	 * Determines whether Java class lookup is enabled for the object 
	 * model. If it is enabled, then it looks for the java class file 
	 * to locate the object.
	 * 
	 * @param b specifies whether Java class lookup is enabled
	 */
	void setJavaClassLookupEnabled(boolean b);
	
	/**
	 * Visits this object model with the specified visitor.
	 * 
     * @param v is the visitor performing the visit; the value must not be null.
     * 
     * @return true if the visit is completed without aborting.
	 */
	boolean visit(Visitor v);
	
	
    /**
     * A Selector is used to select methods contained in the object model.
     */
    public interface Selector {
		/**
		 * Indicates if the method, specified as an argument, is a method to be
		 * selected. Returns true if the method is to be selected; if not, false
		 * is returned.
		 * 
		 * @param m
		 *            is the method to be tested; the value must not be null.
		 * 
		 * @return true if the method is to be selected; if not, false is
		 *         returned.
		 */
		boolean acceptsMethod(IMethod m);
    }

    /**
     * A Visitor is used to visit methods (or methods & constructors) 
     * contained within the object model.
     */
    public interface Visitor {
		/**
		 * Visits the method, specified as an argument, and returns true if the
		 * method is to be visited; if not, it returns false.
		 * 
		 * @param m
		 *            is the method to be visited.
		 * 
		 * @return true if the method is selected; if not, false is returned.
		 */
		boolean visitMethod(IMethod m);
    }
}
