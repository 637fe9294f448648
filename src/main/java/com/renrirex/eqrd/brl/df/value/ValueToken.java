package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IJudgeToken;
import com.renrirex.eqrd.brl.df.IOperatorToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.IValueContainerToken;
import com.renrirex.eqrd.brl.df.IValueToken;
import com.renrirex.eqrd.brl.df.predefinition.VarBindToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;
import com.renrirex.eqrd.brl.translation.JavaType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 值对象
 */
public class ValueToken extends AbstractRuleElement implements IValueContainerToken {
    // 左括号所用的计数器
	private int leftParenthesisNumber;	

	// 右括号所用的计数器
	private int rightParenthesisNumber;
	
	// 变量参数名称-伪值，方便生成drl文件的变量-以arg开头如：arg0,arg1等
	private String argName;
	
	// 如果此元素充当参数需要保存值的类型
	private String valueType;
	
	/**
	 * constructor of the token element.
	 */
	public ValueToken() {
		super();
	}

	/**
	 * Copies the base-class state and the parenthesis counts, argName and valueType of this
	 * class, so a deepClone keeps them.
	 */
	public ValueToken(ValueToken copyToken) {
        super(copyToken);
        this.leftParenthesisNumber = copyToken.leftParenthesisNumber;
        this.rightParenthesisNumber = copyToken.rightParenthesisNumber;
        this.argName = copyToken.argName;
        this.valueType = copyToken.valueType;
    }
	
	public String getArgName() {
		return argName;
	}

	public void setArgName(String argName) {
		this.argName = argName;
	}

	/**
	 * add one left parenthesis.
	 */
	public void addOneLeftParenthesis() {
		leftParenthesisNumber++;
	}

	/**
	 * delete one left parenthesis.
	 */
	public void deleteOneLeftParenthesis() {
		// Deleting never takes the count below zero; extra deletes are ignored.
		if (leftParenthesisNumber > 0) {
			leftParenthesisNumber--;
		}
	}

	/**
	 * add one right parenthesis.
	 */
	public void addOneRightParenthesis() {
		rightParenthesisNumber++;
	}

	/**
	 * delete one right parenthesis.
	 */
	public void deleteOneRightParenthesis() {
		if (rightParenthesisNumber > 0) {
			rightParenthesisNumber--;
		}
	}

	/**
	 * get Java Type.
	 * 
	 * @return JavaType element.
	 */
	public JavaType getJavaType() {
		// Resolved on every call from the valueType string through the type manager, so changing
		// valueType changes the result.
		return getTypeManager().getType(getValueType());
	}

	/**
	 * get Left Parenthesis Number of this constant.
	 * 
	 * @return the number of the left parenthesis.
	 */
	public int getLeftParenthesisNumber() {
		return leftParenthesisNumber;
	}

	/**
	 * get next value context element.
	 * 
	 * @return a node of this element.
	 */
	public IValueContainerToken getNextValue() {
		 // The next value is the first child ValueToken that holds no MemberToken.
		 return getNonMemberContainerValueElement();
	}

	/**
	 * get operator element.
	 * 
	 * @return a operator element.
	 */
	public IOperatorToken getOperator() {
		// Returns the first operator child, or null if there is none.
		Iterator iterator = getChildrenIterator();
		IOperatorToken ce = null;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof IOperatorToken) {
				ce = (IOperatorToken) next;
				break;
			}
		}
		// For string, date and number types a new typed token is built from the child's type and
		// index, so changes to the returned object do not reach the tree. Other types return the
		// child itself.
		if(ce != null){
		    String type = ce.getType();
		    if(type.equals("string")){
		        ce = new StringOperatorToken(ce.getType(),ce.getIndex());
		    }else if(type.equals("date")){
		        ce = new DateOperatorToken(ce.getType(),ce.getIndex());
		    }else if(type.equals("int")||type.equals("long")||type.equals("double")){
		        ce = new NumberOperatorToken(ce.getType(),ce.getIndex());
		    }
		}
		return ce;
	}

	/**
	 * get Right Parenthesis Number of this constant.
	 * 
	 * @return the number of the right parenthesis.
	 */
	public int getRightParenthesisNumber() {
		return rightParenthesisNumber;
	}

	/**
	 * get value container element or token.
	 * 
	 * @return a value.
	 */
	public IValueContainerToken getValueContainerElement() {
		// Any container child matches, including a child ValueToken; only the first in child order
		// is returned.
		Iterator iterator = getChildrenIterator();
		IValueContainerToken vct = null;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof IValueContainerToken) {
				vct = (IValueContainerToken) next;
				break;
			}
		}
		return vct;
	}

	/**
	 * get Child value element.
	 * 
	 * @return a value.
	 */
	public List<ValueToken> getChildValueElement() {
		// A new list on each call, in child order; empty when there are no child values.
		List values = new ArrayList();
		Iterator iterator = getChildrenIterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof ValueToken) {
				values.add((ValueToken) next);
			}
		}
		return values;
	}
	
	/**
	 * get Member Container Value Element element.
	 * 
	 * @return a value.
	 */
	public ValueToken getMemberContainerValueElement() {
		// Null when no child value holds a MemberToken.
		Iterator iterator = getChildrenIterator();
		ValueToken vct = null;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof ValueToken) {
				if(((ValueToken) next).isMemberContainerToken()){
					vct = (ValueToken) next;
					break;
				}
			}
		}
		return vct;
	}
	
	/**
	 * get Non Member Container Value Element element.
	 * 
	 * @return a value.
	 */
	public ValueToken getNonMemberContainerValueElement() {
		Iterator iterator = getChildrenIterator();
		ValueToken vct = null;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof ValueToken) {
				if(!((ValueToken) next).isMemberContainerToken()){
					vct = (ValueToken) next;
					break;
				}
			}
		}
		return vct;
	}
	
	/**
	 * get the child value element whose first child is a VarBindToken.
	 * 
	 * @return a value.
	 */
	public ValueToken getVarBindContainerValueElement() {
		// Each child ValueToken must have at least one child, since its first child is read
		// without a hasNext check. Only that first child is tested for VarBindToken.
		Iterator iterator = getChildrenIterator();
		ValueToken vct = null;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof ValueToken) {
				if(((ValueToken) next).getChildrenIterator().next() instanceof VarBindToken){
					vct = (ValueToken) next;
					break;
				}
			}
		}
		return vct;
	}
	/**
	 * get VarBindToken element.
	 * 
	 * @return a VarBindToken.
	 */
	public VarBindToken getVarBindToken() {
		Iterator iterator = getChildrenIterator();
		VarBindToken vbt = null;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof VarBindToken) {
				vbt = (VarBindToken) next;
				break;
			}
		}
		return vbt;
	}
	/**
	 * get ParamToken element.
	 * 
	 * @return a ParamToken.
	 */
	public ParamToken getParamToken() {
		Iterator iterator = getChildrenIterator();
		ParamToken vbt = null;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof ParamToken) {
				vbt = (ParamToken) next;
				break;
			}
		}
		return vbt;
	}
	
	/**
	 * get ConstantToken element.
	 * 
	 * @return a ConstantToken.
	 */
	public ConstantToken getConstantToken() {
		Iterator iterator = getChildrenIterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof ConstantToken) {
				return (ConstantToken) next;
			}
		}
		return null;
	}
	/**
	 * get Member element.
	 * 
	 * @return a value.
	 */
	public IValueToken getMemberElement() {
		// Same search as getValueElement: the first IValueToken child, or null.
		Iterator iterator = getChildrenIterator();
		IValueToken vct = null;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof IValueToken) {
				vct = (IValueToken) next;
				break;
			}
		}
		return vct;
	}
	
	/**
	  * Here to verify the type of the container element.
	  */
	public boolean isMemberContainerToken(){
		// All direct children are checked, not only the first, so one token can pass several of
		// these is...ContainerToken checks.
		Iterator iterator = getChildrenIterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof MemberToken) {
				return true;
			}
		}
		return false;
	}
	
	/**
	  * get MemberToken element.
	  */
	public MemberToken getMemberToken(){
		Iterator iterator = getChildrenIterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof MemberToken) {
				return (MemberToken) next;
			}
		}
		return null;
	}
	
	/**
	  * Here to verify the type of the container element.
	  */
	public boolean isConstantContainerToken(){
		Iterator iterator = getChildrenIterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof ConstantToken) {
				return true;
			}
		}
		return false;
	}
	
	/**
	  * Here to verify the type of the container element.
	  */
	public boolean isParamContainerToken(){
		Iterator iterator = getChildrenIterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof ParamToken) {
				return true;
			}
		}
		return false;
	}
	
	/**
	  * Here to verify the type of the container element.
	  */
	public boolean isPlaceHolderContainerToken(){
		Iterator iterator = getChildrenIterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof PlaceHolderToken) {
				return true;
			}
		}
		return false;
	}
	
	/**
	  * Here to verify the type of the container element.
	  */
	public boolean isVarBindContainerToken(){
		Iterator iterator = getChildrenIterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof VarBindToken) {
				return true;
			}
		}
		return false;
	}
	
	/**
	  * Here to verify the type of the container element.
	  */
	public boolean isEnumerationContainerToken(){
		Iterator iterator = getChildrenIterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof EnumerationToken) {
				return true;
			}
		}
		return false;
	}

	/**
	 * visitor design pattern.
	 * 
	 * @param visitor
	 *            translation visitor.
	 * @return result.
	 */
	public Object acceptVisitor(BusinessRuleTranslator visitor) {
		// Double dispatch: the translator chooses the handling for a value token.
		return visitor.translateValueToken(this);
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public void setLeftParenthesisNumber(int leftParenthesisNumber) {
		this.leftParenthesisNumber = leftParenthesisNumber;
	}

	public void setRightParenthesisNumber(int rightParenthesisNumber) {
		this.rightParenthesisNumber = rightParenthesisNumber;
	}

	@Override
	public IRuleElement deepClone() {
		return new ValueToken(this);
	}
	/**
	 * get the first child value element.
	 * 
	 * @return a value.
	 */
	public ValueToken getFirstOperatorValue() {
		// Needs at least one child ValueToken; with none, get(0) throws IndexOutOfBoundsException.
		List values = new ArrayList();
		Iterator iterator = getChildrenIterator();
		ValueToken vct = null;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof ValueToken) {
				values.add((ValueToken) next);
			}
		}
		vct = (ValueToken) values.get(0);
		return vct;
	}
	
	/**
	 * Returns the second child ValueToken, so at least two are needed or get(1) throws.
	 */
	public ValueToken getNextOperatorValue() {
		List values = new ArrayList();
		Iterator iterator = getChildrenIterator();
		ValueToken vct = null;
		while (iterator.hasNext()) {
			Object next = iterator.next();
			if (next instanceof ValueToken) {
				values.add((ValueToken) next);
			}
		}
		vct = (ValueToken) values.get(1);
		return vct;
	}
	
	public IValueToken getValueElement(){
		Iterator iterator = getChildrenIterator();
		IValueToken valueToken = null;
		while(iterator.hasNext()){
			Object next = iterator.next();
			if(next instanceof IValueToken){
				valueToken = (IValueToken) next;
				break;
			}
		}
		return valueToken;
	}
	
	public IJudgeToken getJudge(){
		Iterator iterator = getChildrenIterator();
		IJudgeToken judgeToken = null;
		while(iterator.hasNext()){
			Object next = iterator.next();
			if(next instanceof IJudgeToken){
				judgeToken = (IJudgeToken) next;
				break;
			}
		}
		return judgeToken;
	}
	
}
