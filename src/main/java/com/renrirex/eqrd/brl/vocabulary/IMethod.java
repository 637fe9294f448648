package com.renrirex.eqrd.brl.vocabulary;

import java.lang.reflect.Method;

/**
 * The IMethod interface describes a reflective function (i.e. method or constructor) in
 * an object model.
 */
public interface IMethod extends IMember {
    /**
     * Returns the java method associated with this
     * IMethod. If no java method is associated with the
     * IMethod, then null is returned.  Not all
     * IMethods have an associated java method.  For example,
     * an IMethod embodying a select statement on a database code
     * table does not have an associated java method.
     * 
     * @return the java method associated with this
     *         IMethod, or null if no java method is
     *         associated with the method.
     */
    Method getJavaMethod();
    
    /**
     * Retrieves an overloaded method from the object model or from a 
     * superclass only if the selector's acceptsMethod(IMethod)
     * returns true; return null if no overloaded method satisfying 
     * the selector is available, or the method is not overloaded.
     * 
     * @param selector is the selector of the overloaded method; the value 
     *            must not be null.
     * 
     * @return an overloaded method from the object model or a 
     *         superclass only if the selector's acceptsMethod(IMethod)
     *         returns true; return null if no overloaded method satisfying the selector
     *         is available, or the method is not overloaded.
     */
    IMethod getOverloadedMethod(IObjectModel.Selector selector);

    /**
     * Retrieves an overloaded method from an IObjectModel or a superclass, but 
     * goes up the inheritance chain so as to retrieve the overloaded 
     * method that is the uppermost if there are more than one, only if the
     * selector's acceptsMethod(IMethod)
     * returns true; return null if no 
     * overloaded method can be found that satisfies the selector, or the 
     * method is not overloaded.  If a java method is associated with this 
     * method, then the Java class name contained in that method will be used
     * for the search, versus searching using the declaring class of this
     * method.
     * 
     * @param selector is the selector of the overloaded method; the value must
     *            not be null.
     * 
     * @return an overloaded method from an IObjectModel or a superclass, 
     *         but goes up the inheritance chain so as to retrieve the 
     *         overloaded method that is the uppermost if there are more than 
     *         one, only if the selector's acceptsMethod(IMethod)
     *         return true; return null if no overloaded method can be found that 
     *         satisfies the selector or the method is not overloaded.
     */
    IMethod getUppermostOverloadedMethod(IObjectModel.Selector selector);
    
    /**
     * Returns true if the method is abstract.
     * 
     * @return true if the method is abstract.
     */
    boolean isAbstract();

    /**
     * Returns true if the method is a constructor.
     * 
     * @return true if the method is a constructor.
     */
    boolean isConstructor();
    
    /**
     * Returns true if the method is an instance method.
     * 
     * @return true if the method is an instance method.
     */
    boolean isMethod();
    
    /**
     * Returns true if the method is defined synchronized.
     * 
     * @return true if the method is defined synchronized.
     */
    boolean isSynchronized();

    /**
     * Visits this method with the specified visitor.
     * 
     * @param v is the visitor performing the visit; the value must not be null.
     * 
     * @return true if the visit is completed without aborting.
     */
    boolean visit(IObjectModel.Visitor v);
    
    /**
     * The IMethodIterator interface describes an iteration over IMethods.
     * The interface extends from the IMemberIterator interface.  It iterates 
     * similar to an iterator introduced in the Collections framework, but 
     * specifically contains three additional methods for retrieving 
     * specific methods in the iteration.  The methods, nextMethod(), 
     * nextMethod(java.lang.String), and nextMethodByAlternateName(java.lang.String), 
     * provide the power to retrieve methods by the method's name or 
     * fully qualified name.  The methods hasNext() and remove() are 
     * inherited from the IIterator interface.  For more information, 
     * refer to the descriptions in com.renrirex.iplatrules.commons.brlutils.collection.IList.
     */
    public interface IMethodIterator extends IMemberIterator {
		/**
		 * Returns the next method in the iteration.
		 * 
		 * @return the next method in the iteration.
		 * 
		 * @throws NoSuchElementException -
		 *             if no more methods are left in the iteration.
		 */
		IMethod nextMethod();

		/**
		 * Returns the next method in the iteration for the specified name.
		 * 
		 * @param name is the name of the method to be returned in the 
		 *        iteration; the value must not be null or the empty string.
		 * 
		 * @return the next method in the iteration for the specified name.
		 * 
		 * @throws NoSuchElementException - is thrown if the next element
		 *         in the iteration is null, the method with the specified name 
		 *         does not exist in the iteration, or no more methods are left
		 *         in the iteration.
		 */
		IMethod nextMethod(String name);

		/**
		 * Returns the next method in the iteration for the specified name.
		 * 
		 * @param name is the name of the method to be returned in the 
		 *        iteration; the value must not be null or the empty string.
		 * 
		 * @return the next method in the iteration for the specified name.
		 * 
		 * @throws NoSuchElementException - is thrown if the next element
		 *         in the iteration is null, the method with the specified name 
		 *         does not exist in the iteration, or no more methods are left
		 *         in the iteration.
		 */
		IMethod nextMethodByAlternateName(String name);
    }
}
