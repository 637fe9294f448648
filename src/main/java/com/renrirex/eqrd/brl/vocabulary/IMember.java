package com.renrirex.eqrd.brl.vocabulary;

/**
 * Describes common information to all members of an object model.
 */
public interface IMember extends IModelElement {
    /**
     * Returns true if the IMember is a final member; if not, false is returned.
     * 
     * @return true if the IMember is final; if not, false is returned.
     */
    boolean isFinal();
    
    /**
     * Returns true if the IMember is a private member; if not, false is
     * returned.
     * 
     * @return true if the IMember is private; if not, false is returned.
     */
    boolean isPrivate();
    
    /**
     * Returns true if the IMember is a protected member; if not, false is
     * returned.
     * 
     * @return true if the IMember is protected; if not, false is returned.
     */
    boolean isProtected();
    
    /**
     * Returns true if the IMember is a public member; if not, false is
     * returned.
     * 
     * @return true if the IMember is public; if not, false is returned.
     */
    boolean isPublic();
    
    /**
     * Returns true if the IMember is a static member; if not, false is
     * returned.
     * 
     * @return true if the IMember is a static member; if not, false is
     *         returned.
     */
    boolean isStatic();

    /**
     * IMemberIterator interface is an iterator over members.  This
     * interface extends methods from the IIterator interface.  For more
     * information on methods hasNext() and remove(), refer to the
     * descriptions in com.renrirex.iplatrules.commons.brlutils.collection.IList.
     */
    public interface IMemberIterator extends IModelElementIterator {
		/**
		 * Returns the next member in the iteration in which this IMember resides.
		 * 
		 * @return the next member in the iteration in which this IMember
		 *         resides.
		 * 
		 * @throws NoSuchElementException
		 *             - no more members are left in the iteration.
		 */
		IMember nextMember();

		/**
		 * Returns the next member with the specified name in the iteration in
		 * which this IMember resides.
		 * 
		 * @param name
		 *            is the name of the IMember to be returned in the iteration;
		 *            must not be null or the empty string.
		 * 
		 * @return the next member with the specified name in the iteration in
		 *         which this IMember resides.
		 * 
		 * @throws NoSuchElementException
		 *             is thrown if the next element in the iteration is null,
		 *             the member with the specified name does not exist in the
		 *             iterator, or no more members are left in the iteration.
		 */
		IMember nextMember(String name);

		/**
		 * Returns the next member with the specified name in the iteration in
		 * which this IMember resides.
		 * 
		 * @param name
		 *            is the name of the IMember to be returned in the iteration;
		 *            must not be null or the empty string.
		 * 
		 * @return the next member with the specified name in the iteration in
		 *         which this IMember resides.
		 * 
		 * @throws NoSuchElementException
		 *             is thrown if the next element in the iteration is null,
		 *             the member with the specified name does not exist in the
		 *             iterator, or no more members are left in the iteration.
		 */
		IMember nextMemberByAlternateName(String name);
    }
    
    /**
     * IMemberList interface represents a list of members.  The members are
     * populated into an object model during the brl bom modeling process.
     * The list contains methods for retrieving a particular member based 
     * upon the index in which the member exists in the list, the member's 
     * name, or the member's fully qualified name.  This interface extends 
     * methods from the IList interface.  For more information on methods
     * addChild(java.lang.Object), remove(java.lang.Object), and 
     * reset(java.lang.Object[]), refer to the descriptions in 
     * com.renrirex.iplatrules.commons.brlutils.collection.IList.
     */
    public interface IMemberList extends IModelElementList {
		/**
		 * Returns the member at the specified position of the member list.
		 * 
		 * @param idx
		 *            is the position in the list of the member, which to be
		 *            retrieved and to be returned by this method. The value
		 *            must be >= 0 and <= getChildCount() - 1.
		 * 
		 * @return the member at the specified position or null if the position
		 *         has no member.
		 * 
		 * @throws IndexOutOfBoundsException
		 *             thrown if an invalid position is specified.
		 */
		IMember getMember(int idx);

		/**
		 * Returns the member of the specified name.
		 * 
		 * @param name
		 *            is the name of the member to be returned; the value must
		 *            not be null or the empty string.
		 * 
		 * @return the member of the specified name or null if the name has no
		 *         member.
		 */
		IMember getMember(String name);

		/**
		 * Returns the member of the specified name.
		 * 
		 * @param name
		 *            is the name of the member to be returned; the value must
		 *            not be null or the empty string.
		 * 
		 * @return the member of the specified name or null if the name has no
		 *         member.
		 */
		IMember getMemberByAlternateName(String name);

		/**
		 * Returns the member iterator for this member list.
		 * 
		 * @return the member iterator for this member list.
		 */
		IMemberIterator memberIterator();
    }
}
