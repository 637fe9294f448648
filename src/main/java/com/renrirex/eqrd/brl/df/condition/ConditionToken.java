/*
 * Holds one condition of a rule as a list of child elements, such as values, a comparison operator
 * and a logical connector, together with counts of the parentheses opening and closing around it.
 * Most queries walk the children in order and return the first child of the wanted class, so child
 * order decides which operand is left and which is right. getCompareOperator resolves the
 * operator's type through the rule context and returns a new operator of the matching typed
 * subclass. Visitors translate it through BusinessRuleTranslator.translateConditionToken, and a
 * parent implementing IMultiConditionToken serves as its container.
 */
package com.renrirex.eqrd.brl.df.condition;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IConditionToken;
import com.renrirex.eqrd.brl.df.IJudgeToken;
import com.renrirex.eqrd.brl.df.ILogicalToken;
import com.renrirex.eqrd.brl.df.IMultiConditionToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.IValueContainerToken;
import com.renrirex.eqrd.brl.df.IValueToken;
import com.renrirex.eqrd.brl.df.JudgeToken;
import com.renrirex.eqrd.brl.df.action.HelperMethodToken;
import com.renrirex.eqrd.brl.df.action.InstanceMethodToken;
import com.renrirex.eqrd.brl.df.value.ConstantToken;
import com.renrirex.eqrd.brl.df.value.ValueToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;
import com.renrirex.eqrd.brl.vocabulary.BOM;
import com.renrirex.eqrd.brl.vocabulary.EnumDomain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConditionToken extends AbstractRuleElement implements IConditionToken{
    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    /**
     * Only set and read through its accessors and copied by the copy constructor; nothing in this
     * class interprets it.
     */
    private String valueType;
    private int leftParenthesisNumber;      // 左括号个数
	private int rightParenthesisNumber;     // 右括号个数
	
	public ConditionToken() {
	}
	/**
	 * Copies the three fields declared here; children and other state are left to
	 * AbstractRuleElement's copy constructor, which deepClone relies on.
	 */
	public ConditionToken(ConditionToken conditiontoken) {
        super(conditiontoken);
        valueType = conditiontoken.valueType;
        leftParenthesisNumber = conditiontoken.leftParenthesisNumber;
        rightParenthesisNumber = conditiontoken.rightParenthesisNumber;
    }

	public void addOneLeftParenthesis() {
		leftParenthesisNumber++;
	}

	public void deleteOneLeftParenthesis() {
		// The count never drops below zero, so extra deletes are ignored.
		if(leftParenthesisNumber>0) 
			leftParenthesisNumber--;
	}

	public void addOneRightParenthesis() {
		rightParenthesisNumber++;
	}

	public void deleteOneRightParenthesis() {
		// Same floor of zero as the left count.
		if(rightParenthesisNumber>0) 
			rightParenthesisNumber--;
	}
    
    public int getLeftParenthesisNumber()
    {
        return leftParenthesisNumber;
    }
    
    public int getRightParenthesisNumber()
    {
        return rightParenthesisNumber;
    }
    
    public void setLeftParenthesisNumber(int number)
    {
    	// Unlike the delete methods there is no check here, so any number is stored as given.
    	leftParenthesisNumber = number ;
    }
    
    public void setRightParenthesisNumber(int number)
    {
    	rightParenthesisNumber = number ;
    }
    /**
     * If the rule context holds a node named by the operator's type and it is an EnumDomain, the
     * result is "string"; if it is a BOM, "object"; otherwise, or with no context, the raw type
     * comes back, e.g. "int" stays "int".
     */
    private String handleJudgeType(JudgeToken jt) {
        String type = null;
        IRuleElement re = null;
        if (jt.getRuleContext() != null)
            re = jt.getRuleContext().findNode(jt.getType());
        if (re != null && re instanceof EnumDomain) {
            type = "string";
        } else if (re != null && re instanceof BOM) {
            type = "object";
        } else {
            type = jt.getType();
        }
        return type;
    }
    /**
     * Returns a fresh operator of a typed subclass built from the first IJudgeToken child whose
     * resolved type matches, not the child itself; only type and index are carried over. Children
     * with an unmatched type are skipped, and null comes back when none matches.
     */
    public IJudgeToken getCompareOperator() {
        for(Iterator iterator = getChildrenIterator(); iterator.hasNext();) {
            Object object = iterator.next();
            //所有的比较运算符都是从JudgeToken派生出来的
            if(object instanceof IJudgeToken) {
            	
                JudgeToken jt=(JudgeToken) object;
                String compareType=handleJudgeType(jt);
                // Matching ignores case except for the List test, which is case-sensitive:
                // "Double" gives a NumberJudgeToken, "ArrayList" a ClassJudgeToken, and "list"
                // matches nothing.
                if (compareType.equalsIgnoreCase("string"))
                    return new StringJudgeToken(jt.getType(), jt.getIndex());
                else if (compareType.equalsIgnoreCase("date"))
                    return new DateJudgeToken(jt.getType(), jt.getIndex());
                else if (compareType.equalsIgnoreCase("double")
                        || compareType.equalsIgnoreCase("int")
                        || compareType.equalsIgnoreCase("long"))
                    return new NumberJudgeToken(jt.getType(), jt.getIndex());
                else if (compareType.equalsIgnoreCase("bool"))
                    return new BooleanJudgeToken(jt.getType(), jt.getIndex());
                else if (compareType.equalsIgnoreCase("object")
                        || compareType.contains("List"))
                    return new ClassJudgeToken(jt.getType(), jt.getIndex());
            }
            

        }

        return null;
    }
    
    /**
     * First IValueToken child in child order, or null if there is none.
     */
    public IValueToken getFirstValue() {
        IValueToken memberToken = null;;
        for(Iterator iterator = getChildrenIterator(); iterator.hasNext();) {
            Object object = iterator.next();
            if(object instanceof IValueToken) {
            	
               memberToken=(IValueToken) object;
               break;
            }
            

        }

        return memberToken;
    }

    // 只有一个boolean型的操作数
    public ConstantToken getSingleBoolenConstantValue() {
        // Returns the first ConstantToken child or null; the two methods below do the same for
        // helper and instance method calls.
        for (Iterator iterator = getChildrenIterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof ConstantToken) {
                return (ConstantToken) object;
            }


        }

        return null;
    }

    public HelperMethodToken getSingleBoolenHelperMethodValue() {
        for (Iterator iterator = getChildrenIterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof HelperMethodToken) {
                return (HelperMethodToken) object;
            }


        }

        return null;
    }

    public InstanceMethodToken getSingleBoolenInstanceMethodValue() {
        for (Iterator iterator = getChildrenIterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof InstanceMethodToken) {
                return (InstanceMethodToken) object;
            }


        }

        return null;
    }

    public ValueToken getLeftCompareValue() {
        List<ValueToken> list = new ArrayList<>();
        for (Iterator iterator = getChildrenIterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof ValueToken) {
                list.add((ValueToken) object);
            }
        }

        // Throws IndexOutOfBoundsException when no ValueToken child exists, rather than returning
        // null.
        return list.get(0);
    }

    public ValueToken getRightCompareValue() {
        List<ValueToken> list = new ArrayList<>();
        for(Iterator iterator = getChildrenIterator(); iterator.hasNext();) {
            Object object = iterator.next();
            if(object instanceof ValueToken) {
               list.add((ValueToken) object);
            }
        }

        // A right operand exists only with exactly two ValueToken children; with one, or three or
        // more, this returns null.
        if(list!=null&&list.size()==2)
            return list.get(1);

        return null;
    }

    /**
     * Looks only for LogicalJudgeToken children and returns the first one found.
     */
    public ILogicalToken getLogicalOperator() {
        for(Iterator iterator = getChildrenIterator(); iterator.hasNext();) {
            Object object = iterator.next();
            if(object instanceof LogicalJudgeToken) {
                return (LogicalJudgeToken) object;
            }
            

        }

        return null;
    }

    /**
     * The parent is returned only when it is a multi-condition container; under any other parent
     * this gives null.
     */
    public IMultiConditionToken getConditionContainer() {
        if(getParent() != null && (getParent() instanceof IMultiConditionToken)) {
            return (IMultiConditionToken)getParent();
        } else {
            return null;
        }
    }

    /**
     * Decided only by the absence of a LogicalJudgeToken child, not by position in the container.
     */
    public boolean isFirstCondition() {
        return (getLogicalOperator()==null);
    }

    /**
     * First child that holds values, or null.
     */
    public IValueContainerToken getComparedValue() {
        for(Iterator iterator = getChildrenIterator(); iterator.hasNext();) {
            Object object = iterator.next();
            if(object instanceof IValueContainerToken) {
                return (IValueContainerToken)object;
            }
            

        }

        return null;
    }


    /**
     * The translator's condition method does the work and its result is returned unchanged.
     */
    public Object acceptVisitor(BusinessRuleTranslator repositoryvisitor) {
        return repositoryvisitor.translateConditionToken(this);
    }

    public IRuleElement deepClone() {
        return new ConditionToken(this);
    }

}
