/*
 * Depth-first, pre-order walk over nested iterators that yields only the nodes the ChildAcceptor
 * accepts. hasNext() pulls nodes from the current iterator and buffers an accepted one in
 * nextObject. When a node has children, it pushes the parent iterator on the stack and carries on
 * in the child iterator, and an exhausted iterator is replaced by the popped parent. next() hands
 * out and clears the buffered node, so hasNext() may be called repeatedly between calls.
 * Subclasses decide how children are obtained.
 */
package com.renrirex.eqrd.brl.util;

import java.util.Iterator;
import java.util.Stack;

/**
 * 树相关的遍历器，该遍历器用于取出父节点同时也去取出相关有效子节点。
 */
public abstract class TreeLeafSelectIterator implements Iterator {

	// 该数据栈用于保存父节点
    private Stack subIterators; 
    private Iterator currentIterator; // 保存当前操作对象

    private Object nextObject; // 下一个对象
    private ChildAcceptor selector = null; // 符合条件节点过滤器
    /**
     * 构造器，通过该构造器生成遍历器对象。
     * @param iter java.util.Iterator.iterator() 的结果
     * @param selector 执行子节点过滤的类
     */
    public TreeLeafSelectIterator(Iterator iter, ChildAcceptor selector) {
        subIterators = new Stack();
        nextObject = null;
        currentIterator = iter;
        this.selector = selector;
    }

    /**
     * 该方法用来获取要遍历的父节点的子节点集合
     * @return 要遍历的子节点的iterator对象
     */
    abstract public Iterator getSubIterator(Object parent);

    /**
     * 该方法用来获取是否包含有符合有效节点
     * 
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
    	
    	// Runs until a node is buffered or both the current iterator and the stack are used up; a
    	// null element never ends the loop, since a null nextObject means nothing is buffered.
    	while ((nextObject == null) && (currentIterator != null || !subIterators.empty())) {
        	
            if (currentIterator != null && currentIterator.hasNext()) {
            	
                Object o = currentIterator.next();
                Iterator subIter = null;
                
                // The selector must be non-null here, because the constructor does not check it.
                if (selector.accept(o)) {
                    nextObject = o; // 符合条件
                }
                if (selector.hasChildren(o)) { // 对象是可遍历的
                    subIter = getSubIterator(o); // 通过子类来获取该节点所有的有效子节点
                }
                
				// A node's children are visited right after the node itself. Example: root A with
				// children B and C yields A, then B and C; once that child iterator runs dry, the
				// parent iterator is popped. Empty child iterators are never pushed.
				if (subIter != null && subIter.hasNext()) {
					// 该节点有遍历价值。
					subIterators.push(currentIterator); // 将父节点入栈
					currentIterator = subIter; // 对子节点的递归遍历
				}
            } else {
            	
                if (subIterators.size() > 0) {// 节点出栈，找上一级节点
                	currentIterator = (Iterator) subIterators.pop(); 
                } else {
                	currentIterator = null; // 结束遍历
                }
            }
        }
		return nextObject != null;
    }

    /**
     * @see java.util.Iterator#next()
     */
    public Object next() {
        // Once the walk is exhausted this returns null instead of throwing NoSuchElementException.
        if (nextObject == null && !hasNext()) {
            return null;
        }
        Object o = nextObject;
        nextObject = null;
        return o;
    }

    /**
     * @see java.util.Iterator#remove()
     */
    public void remove() {}

}
