/*
 * Root of the business vocabulary tree. getBusinessObject walks the tree depth-first with an
 * ElementChildAcceptIterator and returns the first IBusinessObject whose uuid equals the argument,
 * or null when none does.
 */
package com.renrirex.eqrd.brl.vocabulary;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;
import com.renrirex.eqrd.brl.util.ChildAcceptor;
import com.renrirex.eqrd.brl.util.ElementChildAcceptIterator;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * vocabulary业务规则词汇模型类
 */
public class Vocabulary extends BusinessObjectClass{
	private static final Logger logger=Logger.getLogger(Vocabulary.class);

    /**
     * 词汇的默认构造函数
     */
	public Vocabulary() {
	}
	
	/**
	 * 复制构造函数
	 * @param voc
	 */
	public Vocabulary(Vocabulary voc){
		super(voc);
	}

	public IBusinessObject getBusinessObject(String uuid) {
		// The walk starts from this object's children, so the Vocabulary itself is never compared
		// against the uuid.
		Iterator uuidIterator = new ElementChildAcceptIterator(this.getChildrenIterator(),new ChildAcceptor(){
			@Override
			public boolean accept(Object o) {
				 if (o instanceof IBusinessObject
				     && ((IBusinessObject) o).getUuid().equals(uuid)) {}
				// The node's own uuid is the receiver of equals, so every business object visited
				// before the match must have a non-null uuid.
				return (o instanceof IBusinessObject)
				   && ((IBusinessObject) o).getUuid().equals(uuid);
			}

			// Descent also requires the node to be an IElementList, since
			// ElementChildAcceptIterator only supplies children for lists.
			@Override
			public boolean hasChildren(Object o) {
				//如果是节点而且有子节点则返回true
				return o instanceof IBusinessObject && ((IBusinessObject) o).hasChildren();
			}
			
		});
		
		// The body returns on its first pass, so the first match in pre-order wins and any later
		// node with the same uuid is never reached.
		while(uuidIterator.hasNext()){
			IBusinessObject obj = (IBusinessObject)uuidIterator.next();
			return obj;
		}
		return null;
	}
	
	/**
	 * 模型深度克隆
	 */
	public IRuleElement deepClone() {
		return new Vocabulary(this);
	}
	
	/* (non-Javadoc)
	 * @see com.renrirex.eqrd.brl.df.IRuleElement#acceptVisitor(com.renrirex.eqrd.brl.translation.BusinessRuleTranslator)
	 */
	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		return null;
	}
}
