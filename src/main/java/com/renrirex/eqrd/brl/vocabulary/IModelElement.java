package com.renrirex.eqrd.brl.vocabulary;

import com.renrirex.iplatrules.commons.brlutils.collection.IIterator;
import com.renrirex.iplatrules.commons.brlutils.collection.IList;

/**
 * The IModelElement interface represents a model element in the object model.
 */
public interface IModelElement {
    /**
     * IModelElementIterator interface represents an iteration over 
     * model elements.  The interface extends from the IIterator 
     * interface, containing methods that iterate over the model 
     * elements.  This interface also introduces two method definitions,
     * nextModelElement(java.lang.String) & nextModelElementByAlternateName(java.lang.String),
     * for extracting a particular model element by name.  For information
     * on the inherited methods, hasNext() and remove(), refer to the
     * information in the IList interface.
     */
    public interface IModelElementIterator extends IIterator {
		/**
		 * Returns the next model element in the iteration.
		 * 
		 * @return the next model element in the iteration.
		 * 
		 * @throws NoSuchElementException - no more model elements are left in
		 *         the iteration.
		 */
		IModelElement nextModelElement();

		/**
		 * Returns the next model element with the specified name in the
		 * iteration.
		 * 
		 * @param name
		 *            is the name of the model element to be returned in the 
		 *            iteration; must not be null or the empty string.
		 * 
		 * @return the next model element with the specified name in the 
		 *            iteration.
		 * 
		 * @throws NoSuchElementException
		 *             - is thrown if the next element in the iteration is null,
		 *             the object with the specified name does not exist in the
		 *             iteration, or no more model elements are left in the
		 *             iteration.
		 */
		IModelElement nextModelElement(String name);

		/**
		 * Returns the next model element with the specified name in the 
		 * iteration.
		 * 
		 * @param name
		 *            is the name of the model element to be returned in the
		 *            iteration; must not be null or the empty string.
		 * 
		 * @return the next model element with the specified name in the 
		 *            iteration.
		 * 
		 * @throws NoSuchElementException
		 *             - is thrown if the next element in the iteration is null,
		 *             the object with the specified name does not exist in the 
		 *             iteration, or no more model elements are left in the 
		 *             iteration.
		 */
		IModelElement nextModelElementByAlternateName(String name);
    }

    /**
     * IModelElementList interface represents a list of model elements.  The 
     * model elements are populated during the brl bom modeling process.
     * The list contains methods for retrieving a particular model element 
     * based upon the index in which the model element exists in the list, 
     * the element's name, or the element's fully qualified name.  This interface 
     * extends methods from the IList interface.  For more information on methods
     * addChild(java.lang.Object), remove(java.lang.Object), and reset(java.lang.Object[]), 
     * refer to the descriptions in IList.
     */
    public interface IModelElementList extends IList {
		/**
		 * Returns the model element at the specified position of the model
		 * element list.
		 * 
		 * @param idx
		 *            is the position in the list of the model element which to
		 *            be retrieved and to be returned by this method. The value must
		 *            be >= 0 and <= getChildCount() - 1.
		 * 
		 * @return the model element at the specified position, or null if a
		 *         model element does not exist at the specified position.
		 * 
		 * @throws IndexOutOfBoundsException
		 *             is thrown if an invalid position is specified.
		 */
		IModelElement getModelElement(int idx);

		/**
		 * Returns the model element of the specified name.
		 * 
		 * @param name is the name of the element to be returned; the value must not
		 *            be null.
		 * 
		 * @return the model element of the specified name or null is returned if
		 *         a model element is not found for the specified name.
		 */
		IModelElement getModelElement(String name);

		/**
		 * Returns the model element of the specified alternate name.
		 * 
		 * @param name
		 *            is the name of the element to be returned; must not be
		 *            null.
		 * 
		 * @return the model element of the specified alternate name or null is 
		 *         returned if a model element is not found for the specified 
		 *         name.
		 * 
		 *  @throws IllegalArgumentException
		 *             is thrown if a JavaClassLookupStrategy is unable to
		 *             instantiate the class.
		 */
		IModelElement getModelElementByAlternateName(String name);

		/**
		 * Returns the model element iterator for this model element list.
		 * 
		 * @return model element iterator for this model element list.
		 */
		IModelElementIterator modelElementIterator();
    }
    
    /**
     * Retrieves the name of the model element that is in a human readable form.
     * 
     * @return the name of the model element that is in a human readable form.
     */
    String getDisplayName();

	/**
	 * Retrieves the name of the model element.
	 * 
	 * @return the name of the model element.
	 */
	String getName();

	/**
	 * Retrieves the short, but human readable name of the model element.
	 * This name is less verbose than the getDisplayName() and is used
	 * in places where less text is desired.
	 * 
	 * @return the short human readable name of the model element.
	 */
	String getShortDisplayName();
}
