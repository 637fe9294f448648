/*
 * A shared iterator over nothing whose next returns null instead of throwing, matching
 * TreeLeafSelectIterator.
 */
package com.renrirex.eqrd.brl.util;

import java.util.Iterator;

/**
 * 没有元素的迭代器；next() 与 TreeLeafSelectIterator 一样返回 null，不抛异常
 */
public class EmptyIterator implements Iterator {
	private static final EmptyIterator instance = new EmptyIterator();

	private EmptyIterator() {
	}

	public static Iterator getInstance() {
		return instance;
	}

	public boolean hasNext() {
		return false;
	}

	public Object next() {
		return null;
	}

	/**
	 * Does nothing, since there is never an element to remove.
	 */
	public void remove() {
	}
}
