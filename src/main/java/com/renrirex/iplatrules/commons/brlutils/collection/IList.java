/*
 * Declares an index-based, untyped list contract whose bulk operations and iteration use the
 * sibling IList and IIterator types instead of java.util collections, plus an isMutable query
 * alongside the usual mutators.
 */
package com.renrirex.iplatrules.commons.brlutils.collection;

/**
 * 列表接口。
 */
public interface IList
{
    void add(int index, Object element);
    boolean add(Object o);
    boolean addAll(int index, IList c);
    boolean addAll(IList c);
    void clear();
    boolean contains(Object o);
    boolean containsAll(IList c);
    Object get(int index);
    int indexOf(Object o);
    boolean isEmpty();
    boolean isMutable();
    IIterator iterator();
    int lastIndexOf(Object o);
    Object remove(int index);
    boolean remove(Object o);
    boolean removeAll(IList c);
    boolean retainAll(IList c);
    Object set(int index, Object element);
    int size();
}
