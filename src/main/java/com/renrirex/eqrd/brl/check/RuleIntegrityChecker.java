/*
 * Checks a parsed rule's predefinitions, conditions and actions for incomplete definitions. Each
 * method returns its messages concatenated into one string, an empty string when nothing is wrong,
 * and null in some cases where there is nothing to check.
 */
package com.renrirex.eqrd.brl.check;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.action.ActionToken;
import com.renrirex.eqrd.brl.df.action.MultiActionToken;
import com.renrirex.eqrd.brl.df.condition.ConditionToken;
import com.renrirex.eqrd.brl.df.condition.MultiConditionToken;
import com.renrirex.eqrd.brl.df.predefinition.LocalParamToken;
import com.renrirex.eqrd.brl.df.predefinition.LocalVariableToken;
import com.renrirex.eqrd.brl.df.predefinition.PredefinitionToken;
import com.renrirex.eqrd.brl.df.predefinition.VariableSetToken;

import java.util.Iterator;

/**
 * 
 * 规则完整性检查
 * 
 *
 */
public class RuleIntegrityChecker {

	/**
	 * Returns null when there is no variable set; otherwise walks its children and reports unnamed
	 * variables, variables with neither a value token nor a type id, and parameters missing a
	 * name, type or value, checked in that order so each parameter gets at most one message.
	 */
	public String checkPredefinition(PredefinitionToken pdt) {
		StringBuilder sb = new StringBuilder();
		VariableSetToken vst = pdt.getVariableSetToken();
		if (vst == null) {
			return null;
		}
		Iterator itr = vst.getChildrenIterator();
		while (itr.hasNext()) {
			IRuleElement elt = (IRuleElement) itr.next();
			// 检查局部变量与常量属性
			if (elt instanceof LocalVariableToken) {
				LocalVariableToken lvt = (LocalVariableToken) elt;

				if (lvt.getVariableName() != null && !lvt.getVariableName().equals("")) {
					if (lvt.getValueToken() == null && lvt.getValueTypeId() == null) {
						sb.append("规则变量:[" + lvt.getVariableName() + "]没有定义完整!");
					}
				} else {
					sb.append("[变量名]没有定义完整!");
				}

			}
			if (elt instanceof LocalParamToken) {
				LocalParamToken lpt = (LocalParamToken) elt;
				if (lpt.getParamName() != null && !lpt.getParamName().equals("")) {
					if (lpt.getParamTypeToken().getValueType() != null && !lpt.getParamTypeToken().getValueType().equals("")) {
						if (lpt.getParamValueToken().getValue() != null && !lpt.getParamValueToken().getValue().equals("")) {

						} else {
							sb.append("规则常量参数:[" + lpt.getParamName() + "]没有定义参数值!");
						}
					} else {
						sb.append("规则常量参数:[" + lpt.getParamName() + "]没有定义类型!");
					}
				} else {
					sb.append("[参数名]没有定义完整!");
				}
			}

		}
		return sb.toString();

	}

	/**
	 * Null input yields null; a lone condition with no value type also yields null, while in the
	 * loop below the same case adds a message.
	 */
	public String checkMultiCondition(MultiConditionToken mct) {
		if (mct == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		ConditionToken ct = null;

		// 只有一个条件时
		if (mct.getChildrenCount() == 1) {
			ct = (ConditionToken) mct.getChildrenList().get(0);
			if (ct.getValueType() == null) {
				return null;
			}
			// A condition passes only when its value type is "bool".
			if (ct.getValueType() != null && !ct.getValueType().equals("bool")) {
				sb.append("规则条件没有定义完整!");
			}
		}
		// 其他情况，逐个检查条件项
		else {
			Iterator itr = mct.getChildrenIterator();
			// Each ConditionToken that fails adds its own message, so n failing conditions give n
			// copies; other child kinds are skipped.
			while (itr.hasNext()) {
				IRuleElement elt = (IRuleElement) itr.next();				
				if (elt instanceof ConditionToken) {					
					ct = (ConditionToken) elt;
					if (ct.getValueType() == null) {
						sb.append("规则条件没有定义完整!");
					}
					if (ct.getValueType() != null && !ct.getValueType().equals("bool")) {
						sb.append("规则条件没有定义完整!");
					}
				}
			}
		}

		return sb.toString();

	}

	/**
	 * A missing action block is reported as an error, unlike the null results of the other two
	 * checks.
	 */
	public String checkMultiAction(MultiActionToken mat) {
		StringBuilder sb = new StringBuilder();
		if (mat == null) {
			sb.append("没有规则操作!");
			return sb.toString();
		}
		ActionToken at = null;
		Iterator itr = mat.getChildrenIterator();
		while (itr.hasNext()) {
			IRuleElement elt = (IRuleElement) itr.next();
			if (elt instanceof ActionToken) {
				at = (ActionToken) elt;
				// An action counts as defined when it has at least one of a helper method, member
				// or instance method token; the first one with none ends the loop, so at most one
				// message is added.
				if (at.getHelperMethodToken() == null && at.getMemberToken() == null
						&& at.getInstanceMethodToken() == null) {
					sb.append("规则操作没有定义完整!");
					break;
				}
			}
		}
		return sb.toString();
		
	}
}
