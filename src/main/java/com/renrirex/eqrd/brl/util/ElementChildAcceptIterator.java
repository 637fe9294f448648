/*
 * Tree walk that takes children only from IElementList nodes, through getChildrenIterator(). Which
 * nodes are yielded is still decided by the given ChildAcceptor.
 */
package com.renrirex.eqrd.brl.util;

import com.renrirex.eqrd.brl.df.IElementList;

import java.util.Iterator;

import org.apache.log4j.Logger;

/** 
 * 该类用来遍历想要的节点
 */
public class ElementChildAcceptIterator extends TreeLeafSelectIterator implements Iterator {
	private static final Logger logger = Logger.getLogger(ElementChildAcceptIterator.class);

	/**
	 * @param iter 待遍历的list.iterator()的对象
	 * @param selector 用于对过程进行符合条件等过滤
	 */
    public ElementChildAcceptIterator(Iterator iter, ChildAcceptor selector) {
		super(iter, selector);
	}

	/**
	 * 获取节点的子节点
	 */
	public Iterator getSubIterator(Object parent) {
		if (parent != null && parent instanceof IElementList) {
			return ((IElementList)parent).getChildrenIterator();
		}
		// Returning null stops descent, so a node that is not a list is treated as a leaf even
		// when hasChildren said true.
		return null;
	}
}
