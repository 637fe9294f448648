/*
 * Declares a minimal untyped iterator: callers check hasNext before each next.
 */
package com.renrirex.iplatrules.commons.brlutils.collection;

/**
 * 迭代器接口。
 */
public interface IIterator {
	boolean hasNext();
	Object  next();
}
