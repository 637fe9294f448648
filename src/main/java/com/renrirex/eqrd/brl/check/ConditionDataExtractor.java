/*
 * Turns the conditions of business rules into per-variable constraints and rejects rules whose
 * conditions cannot be expressed that way. extractAndVerifyConstraintData wraps raw rule texts as
 * artifacts and hands them to preHandle, which runs extract on each rule and then the cross-rule
 * CheckHelper checks. extract parses one rule, vets each condition with verifyBaseConstraint, and
 * dispatches it through extractConstraintData to a number/date builder or an enum builder.
 * Problems are reported by appending to the instance's two message lists rather than by throwing.
 * Several steps decide whether to go on by looking at constraintErrMsg, so messages left by
 * earlier calls on the same instance also stop later ones.
 */
package com.renrirex.eqrd.brl.check;

import com.renrirex.eqrd.brl.df.IJudgeToken;
import com.renrirex.eqrd.brl.df.IValueToken;
import com.renrirex.eqrd.brl.df.condition.ConditionToken;
import com.renrirex.eqrd.brl.df.condition.DateJudgeToken;
import com.renrirex.eqrd.brl.df.condition.MultiConditionToken;
import com.renrirex.eqrd.brl.df.condition.NumberJudgeToken;
import com.renrirex.eqrd.brl.df.condition.StringJudgeToken;
import com.renrirex.eqrd.brl.df.predefinition.PredefinitionToken;
import com.renrirex.eqrd.brl.df.rule.Rule;
import com.renrirex.eqrd.brl.df.value.ConstantToken;
import com.renrirex.eqrd.brl.df.value.EnumerationToken;
import com.renrirex.eqrd.brl.df.value.MemberToken;
import com.renrirex.eqrd.brl.df.value.ParamToken;
import com.renrirex.eqrd.brl.df.value.ValueToken;
import com.renrirex.eqrd.brl.parsering.RuleParseHelper;
import com.renrirex.eqrd.brl.parsering.RuleParser;
import com.renrirex.eqrd.brl.translation.JavaType;
import com.renrirex.eqrd.brl.translation.RuleTranslateHelper;
import com.renrirex.eqrd.check.Bound;
import com.renrirex.eqrd.check.Constraint;
import com.renrirex.eqrd.check.EnumConstraint;
import com.renrirex.eqrd.check.Equalness;
import com.renrirex.eqrd.check.RangeConstraint;
import com.renrirex.eqrd.check.SingleValueContraint;
import com.renrirex.eqrd.check.Value;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.iplatrules.commons.brlutils.NumberUtil;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 
 * 提取规则条件项的约束数据
 *
 *
 */
public class ConditionDataExtractor {

	/**
	 * 日志对象
	 */
	private static Logger logger = Logger.getLogger(ConditionDataExtractor.class);

	private RuleParseHelper parseHelper = new RuleParseHelper();

	private RuleTranslateHelper translateHelper = new RuleTranslateHelper();

	/**
	 * Filled by extract from the per-rule CheckHelper checks; nothing in this class reads it back,
	 * so its messages never change what extract or preHandle return.
	 */
	private List<String> validateErrMsg = new ArrayList<String>();

	/**
	 * Collects blocking errors; extract and preHandle return null once it is non-empty, and it is
	 * never cleared here, so it accumulates across calls on one instance.
	 */
	private List<String> constraintErrMsg = new ArrayList<String>();

	/**
	 * Builds one artifact per map entry, named by the key with the rule text as content, and
	 * stamps each with type "2" so that preHandle's type check passes; the result is whatever
	 * preHandle returns, including null on any constraint error.
	 */
	public Map<String, List<Constraint>> extractAndVerifyConstraintData(String ruleBaseId, Map<String, String> rulesMap) {
		List<TRdDRuleArtifact> rules = new ArrayList<TRdDRuleArtifact>();
		Set<String> ruleNames = rulesMap.keySet();
		TRdDRuleArtifact rule = null;
		for (String ruleName : ruleNames) {
			rule = new TRdDRuleArtifact();
			rule.setRuleBaseId(ruleBaseId);
			rule.setName(ruleName);
			rule.setRuleType("2");
			// Content is stored as bytes because extract turns it back into a string with
			// EncodingHelper before parsing.
			rule.setContent(EncodingHelper.getBytes(rulesMap.get(ruleName)));
			rules.add(rule);
		}

		return preHandle(rules);

	}

	/**
	 * Returns rule name mapped to its flattened constraints, or null when any rule is not of type
	 * "2" or any constraint error was recorded, either here or earlier on this instance.
	 */
	public Map<String, List<Constraint>> preHandle(List<TRdDRuleArtifact> rules) {
		// 规则分块项
		Map<String, List<Constraint>> rulePartitionItems = new HashMap<String, List<Constraint>>();
		for (TRdDRuleArtifact rule : rules) {
			// Runs over all rules before extracting any, so one wrong type rejects the whole batch
			// with no partial result.
			if (!rule.getRuleType().equals("2")) {
				constraintErrMsg.add("规则[" + rule.getName() + "]不是业务规则,区间检测只针对业务规则!");
				return null;
			}
		}
		// 解析规则，获取条件项，再将规则切分
		for (TRdDRuleArtifact rule : rules) {
			List<Constraint> consts = extract(rule);
			logger.debug(constraintErrMsg);
			// A null from extract can mean no content, no condition block, or an error; the rule
			// is just left out of the map, and a recorded error still forces null at the end.
			if (consts == null) {
				continue;
			}
			rulePartitionItems.put(rule.getName(), consts);

		}
		// 检查同一变量不同范围约束,依赖的变量与变量的根源变量
		CheckHelper checkHelper = new CheckHelper();
		// These checks compare constraints across rules, so they can only run after every rule has
		// been extracted.
		constraintErrMsg.addAll(checkHelper.isContainSameRootVariable(rulePartitionItems));
		constraintErrMsg.addAll(checkHelper.isContainSameDependedPath(rulePartitionItems));
		logger.debug(constraintErrMsg);
		if (constraintErrMsg.size() == 0) {
			return rulePartitionItems;
		}
		return null;
	}

	/**
	 * 
	 * 将规则分割为多个区间<取出规则的每个条件项，检查条件项的合法性，存放至PartitionItem项中>
	 * 
	 * 步骤：1.检查规则的合法性，若非法提示错误 2.提取规则，拼接出条件区间(按照条件项中的内容拼接变量的区间)
	 * 
	 * @param ruleArtifact
	 * @return 规则区间对象List 当前只支持 简单的枚举变量，数字变量，数字，枚举常量的截取
	 */
	public List<Constraint> extract(TRdDRuleArtifact ruleArtifact) {
		// Artifacts without content yield null rather than an empty list, so preHandle leaves them
		// out of its map.
		if (ruleArtifact == null || ruleArtifact.getContent() == null) {
			return null;
		}
		String ruleXml = EncodingHelper.getString(ruleArtifact.getContent());
		RuleParser parser = new RuleParser(ruleArtifact);
		Rule rule = parser.parseToRule(ruleXml);
		PredefinitionToken pdt = rule.getRuleToken().getPredefinitionToken();

		// 解析常量名与其值类型的对应关系表
		rule.getRuleContext().setLocalParamList(translateHelper.parseLocalParam(pdt));

		// A rule with no condition block also yields null, not an empty list.
		MultiConditionToken mulCon = rule.getRuleToken().getMultiConditionToken();
		// 判断规则上是否拖拽了条件项
		if (mulCon == null) {
			return null;
		}

		List<ConditionToken> conList = mulCon.getConditionList();

		List<PartitionItem> items = new ArrayList<PartitionItem>();
		// Conditions are handled in order, and the loop stops at the first one that leaves
		// constraintErrMsg non-empty, dropping items already built for this rule.
		for (ConditionToken con : conList) {
			// 此条件项没有子项，抛弃
			if (con.getChildrenCount() == 0) {
				continue;
			}
			// 校验
			verifyBaseConstraint(rule, con);
			// 有错误则返回
			if (constraintErrMsg.size() > 0) {
				return null;
			}
			ValueToken leftToken = con.getLeftCompareValue();
			String varName = null;
			String varTypeId = leftToken.getValueType();
			IValueToken vle = null;
			// The name used to group constraints comes from the left side: a member path through
			// parseHelper, or a bound variable's name; a member element that is not a MemberToken
			// leaves varName null.
			if (leftToken.isMemberContainerToken()) {
				// 变量项
				vle = leftToken.getMemberElement();
				if (vle != null && vle instanceof MemberToken) {
					String bomVarUuid = parseHelper.getBomVarUuid(leftToken);

					((MemberToken) vle).setBomVarUuid(bomVarUuid);
					// 获取变量的根源变量名和全路径，以便之后根据变量的路径区分变量
					varName = parseHelper.getVarName((MemberToken) vle);

				}

			} else if (leftToken.isVarBindContainerToken()) {
				// 左边主体是绑定变量，直接获取变量名
				varName = translateHelper.getVarNameOfBindVar(leftToken);
			} else {
				constraintErrMsg.add("规则[" + rule.getDisplayName() + "]存在比较主体为常量的条件!");
				return null;
			}

			// A null item means extractConstraintData found no right-hand value or recorded an
			// error; the error is caught by the check after the loop.
			PartitionItem item = extractConstraintData(con, varName, varTypeId, rule);
			if (item != null) {
				items.add(item);
			}

		}

		// 检查错误
		CheckHelper helper = new CheckHelper();
		// These per-rule findings go to validateErrMsg and do not stop extraction.
		validateErrMsg.addAll(helper.isContainServalSameEnumVarConstraint(items, rule.getDisplayName()));
		validateErrMsg.addAll(helper.checkConstraintsConflictOfSameVariable(items, rule.getDisplayName()));

		// Checked again because extractConstraintData may have added a message inside the loop
		// without any early return.
		if (constraintErrMsg.size() > 0) {
			return null;
		}

		// 数字和日期类型有范围的区间项合并
		items = helper.mergePartitionItemConstraint(items);

		// Flattening loses the item grouping, but each constraint was built with its variable
		// name, so that link is kept inside the constraint.
		List<Constraint> consts = new ArrayList<Constraint>();
		for (PartitionItem it : items) {
			consts.addAll(it.getConstraints());
		}
		return consts;
	}

	/**
	 * 
	 * 校验
	 * 
	 * @param rule
	 * @param con
	 */
	private void verifyBaseConstraint(Rule rule, ConditionToken con) {
		// 检验的基本逻辑
		// 检查比较主体为单一变量项并且数据类型是数字或日期或枚举 IValueToken
		IJudgeToken compareOperator = con.getCompareOperator();

		// 操作符
		if (!(compareOperator instanceof NumberJudgeToken) && !(compareOperator instanceof DateJudgeToken) && !(compareOperator instanceof StringJudgeToken)) {
			// Messages are appended without returning, so one condition can produce several; the
			// caller looks at the list only after this method ends.
			constraintErrMsg.add("规则[" + rule.getDisplayName() + "]存在非数值，日期，枚举类型的条件项!\n");
		}
		// 比较的主体
		ValueToken leftToken = con.getLeftCompareValue();
		// Only a member or bound-variable left side passes, that is, a single variable.
		if (!leftToken.isMemberContainerToken() && !leftToken.isVarBindContainerToken()) {
			constraintErrMsg.add("规则[" + rule.getDisplayName() + "]存在比较主体非单一变量的条件项!\n");
		}

		// 右主体
		ValueToken rightToken = con.getRightCompareValue();
		// A condition without a right side is not checked further; extractConstraintData then
		// returns null for it.
		if (rightToken == null) {
			return;
		}
		List rightChildrens = rightToken.getChildrenList();
		// 当右边有两个以上值时,提示不是单一常量的错误
		if (rightChildrens != null) {
			// Two or more right-hand values are rejected; zero children skips the type checks
			// below entirely.
			if (rightChildrens.size() > 1) {
				constraintErrMsg.add("规则[" + rule.getDisplayName() + "]存在比较值不是单一常量!\n");
			}
			// 右边情况，常量，参数
			if (rightChildrens != null && rightChildrens.size() == 1) {

				// 常量
				Object rc = rightChildrens.get(0);
				if (rc instanceof ConstantToken) {
				
					// 检查类型id

					ConstantToken constant = (ConstantToken) rightChildrens.get(0);

					JavaType type = constant.getJavaType();
					// Constants and parameters must be date, number or string typed; a right-hand
					// token of any other kind, such as an enumeration, is not type-checked here.
					if (!type.isDate() && !type.isNumber() && !type.isString()) {
						constraintErrMsg.add("规则[" + rule.getDisplayName() + "]存在比较值非数值，日期，枚举常量的条件项!\n");
					}
				}
				// 参数
				if (rc instanceof ParamToken) {
					
					ParamToken paramToken = (ParamToken) rc;
					JavaType type = paramToken.getJavaType();
					if (!type.isDate() && !type.isNumber() && !type.isString()) {
						constraintErrMsg.add("规则[" + rule.getDisplayName() + "]存在比较值非数值，日期，枚举常量的条件项!\n");
					}
				}
			}
		}

	}

	// 目前只支持简单的变量比较，就是一个变量和一个条件值的比较;区分数字块,日期块,枚举块
	private PartitionItem extractConstraintData(ConditionToken con, String varName, String varTypeId, Rule rule) {
		ValueToken rightToken = con.getRightCompareValue();
		if (rightToken == null) {
			return null;
		}
		JavaType type = null;
		// The type comes from the parameter or the constant; if both container checks hold, the
		// constant's type is the one kept.
		if (rightToken.isParamContainerToken()) {
			type = rightToken.getParamToken().getJavaType();
		}
		if (rightToken.isConstantContainerToken()) {
			type = rightToken.getConstantToken().getJavaType();
		}

		PartitionItem item = null;
		// Number or date goes to the range builder whatever the token kind; a string parameter is
		// treated as an enum parameter; an enumeration container as an enum variable; anything
		// else, such as a string constant outside an enumeration container, is recorded as an
		// error.
		if (type != null && (type.isNumber() || type.isDate())) {
			item = extractNumberAndDateVarConstraintData(con, varName, varTypeId);
		} else if (rightToken.isParamContainerToken() && type != null && type.isString()) {
			// 对Enum类型的常量判断
			item = extractEnumerationParamConstraintData(con, varName);
		} else if (rightToken.isEnumerationContainerToken()) {

			item = extractEnumerationVarConstraintData(con, varName);
		} else {
			constraintErrMsg.add("规则[" + rule.getDisplayName() + "]存在比较值非数值，日期，枚举类型常量的条件项!\n");
			return null;
		}
		return item;
	}

	/**
	 * 数字，日期类型的常量或参数
	 * 
	 * @param con
	 * @param varName
	 * @param varTypeId
	 * @return
	 */
	private PartitionItem extractNumberAndDateVarConstraintData(ConditionToken con, String varName, String varTypeId) {
		// Reads the single right-hand value from a constant or parameter; with zero or several
		// children, right stays null and is passed to Value.create as it is.
		ValueToken rightToken = con.getRightCompareValue();
		List rightChildrens = rightToken.getChildrenList();

		IJudgeToken judgeToken = con.getCompareOperator();

		String left = null;
		String right = null;
		PartitionItem item = null;

		item = new PartitionItem();
		item.setVarName(varName);
		item.setVarType(varTypeId);

		// 存储本行规则占有的上下界
		Bound lowerBound = null;
		Bound upperBound = null;
		if (rightChildrens != null) {
			if (rightChildrens.size() == 1) {
				Object rc = rightChildrens.get(0);
				if (rc instanceof ConstantToken) {
					ConstantToken csToken = (ConstantToken) rc;
					right = csToken.getValue();
				}
				if (rc instanceof ParamToken) {
					ParamToken paramToken = (ParamToken) rc;
					right = paramToken.getValue();
				}
				// 按类型处理数值字符串
				right = handleValueString(right, varTypeId);
				
			}
		}
		Constraint constr;
		// The operator index picks the constraint; for ranges only the bound on the operator's
		// side is set and the other stays null, e.g. index 3 with value 10 gives a lower bound 10
		// of type Close and no upper bound. An index outside 0 to 5 returns the item with no
		// constraints.
		switch (judgeToken.getIndex()) {
		case 0:
			// 起始和结束一样
			constr = new SingleValueContraint(varName, varTypeId, Value.create(varTypeId, right), Equalness.Yes);
			item.getConstraints().add(constr);
			break;
		case 1:
			// 排除一个值
			constr = new SingleValueContraint(varName, varTypeId, Value.create(varTypeId, right), Equalness.No);
			item.getConstraints().add(constr);
			break;
		case 2:
			// In the lower-bound cases left is just a copy of right; both hold the same string.
			left = right;
			// 开下界
			lowerBound = new Bound(Value.create(varTypeId, left), Bound.Type.Open);
			constr = new RangeConstraint(varName, varTypeId, lowerBound, upperBound);
			item.getConstraints().add(constr);
			break;
		case 3:
			left = right;
			// 闭下界
			lowerBound = new Bound(Value.create(varTypeId, left), Bound.Type.Close);
			constr = new RangeConstraint(varName, varTypeId, lowerBound, upperBound);
			item.getConstraints().add(constr);
			break;
		case 4:
			// 开上界
			upperBound = new Bound(Value.create(varTypeId, right), Bound.Type.Open);
			constr = new RangeConstraint(varName, varTypeId, lowerBound, upperBound);
			item.getConstraints().add(constr);
			break;
		case 5:
			// 闭上界
			upperBound = new Bound(Value.create(varTypeId, right), Bound.Type.Close);
			constr = new RangeConstraint(varName, varTypeId, lowerBound, upperBound);
			item.getConstraints().add(constr);
			break;
		}
		return item;
	}

	/**
	 * 将valueString 根据类型处理:long类型去掉L，非日期类型按数字解析
	 * 
	 * @param valueStr
	 * @param valueTypeId
	 * @return
	 */
	private String handleValueString(String valueStr, String valueTypeId) {
		// 长整型Long处理
		if (valueTypeId.equals("long")) {
			// Removes every "L", so the long literal "100L" becomes "100" before parsing.
			valueStr = valueStr.replace("L", "");

		}
		// 非日期型数值按数字解析
		if (!valueTypeId.equals("date")) {

			// Every type other than "date", long included, goes through NumberUtil.parseNumber;
			// date strings come back unchanged.
			return NumberUtil.parseNumber(valueStr, true);
		}
		return valueStr;

	}

	/**
	 * 枚举变量
	 * 
	 * @param con
	 * @param varName
	 * @return
	 */
	private PartitionItem extractEnumerationVarConstraintData(ConditionToken con, String varName) {
		ValueToken rightToken = con.getRightCompareValue();
		List rightChildrens = rightToken.getChildrenList();

		IJudgeToken judgeToken = con.getCompareOperator();

		String enumItemId = null;

		PartitionItem item = null;

		item = new PartitionItem();
		item.setVarName(varName);
		item.setVarType("enum");

		// 先储存枚举项
		// 存储本行规则占有的区间
		if (rightChildrens != null) {
			if (rightChildrens.size() == 1) {
				// The enum item is identified by its uuid; if the single child is not an
				// EnumerationToken, enumItemId stays null and the constraint is built with null.
				if (rightChildrens.get(0) instanceof EnumerationToken) {
					EnumerationToken valueToken = (EnumerationToken) rightChildrens.get(0);
					// 枚举常量uuid
					enumItemId = valueToken.getEnumItemUuid();
				}
			}
		}
		EnumConstraint constr;
		// Only index 0 (Equalness.Yes) and index 1 (Equalness.No) build a constraint; any other
		// operator leaves the item empty.
		switch (judgeToken.getIndex()) {
		case 0:
			constr = new EnumConstraint(varName, enumItemId, Equalness.Yes);
			item.getConstraints().add(constr);
			break;
		case 1:
			constr = new EnumConstraint(varName, enumItemId, Equalness.No);
			item.getConstraints().add(constr);
			break;
		}
		return item;
	}

	/**
	 * 枚举常量
	 * 
	 * @param con
	 * @param varName
	 * @return
	 */
	private PartitionItem extractEnumerationParamConstraintData(ConditionToken con, String varName) {
		ValueToken rightToken = con.getRightCompareValue();
		IJudgeToken judgeToken = con.getCompareOperator();

		String enumItemId = null;

		PartitionItem item = null;

		item = new PartitionItem();
		item.setVarName(varName);
		item.setVarType("enum");

		// 先储存枚举项
		// 存储本行规则占有的区间

		ParamToken pt = rightToken.getParamToken();
		// Unlike the enum-variable case, the item id comes straight from the parameter token
		// rather than from the children list.
		enumItemId = pt.getEnumItemId();

		EnumConstraint constr;
		switch (judgeToken.getIndex()) {
		case 0:
			constr = new EnumConstraint(varName, enumItemId, Equalness.Yes);
			item.getConstraints().add(constr);
			break;
		case 1:
			constr = new EnumConstraint(varName, enumItemId, Equalness.No);
			item.getConstraints().add(constr);
			break;
		}
		return item;
	}

	public List<String> getValidateErrMsg() {
		return validateErrMsg;
	}

	public void setValidateErrMsg(List<String> validateErrMsg) {
		this.validateErrMsg = validateErrMsg;
	}

	public List<String> getConstraintErrMsg() {
		return constraintErrMsg;
	}

	public void setConstraintErrMsg(List<String> constraintErrMsg) {
		this.constraintErrMsg = constraintErrMsg;
	}
}
