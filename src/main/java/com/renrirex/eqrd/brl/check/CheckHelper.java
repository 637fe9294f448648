/*
 * Checks the conditions of a set of rules and merges the conditions that constrain the same
 * variable. The first two public methods take a map from rule name to its Constraint list and
 * compare the rules with each other. They report rules that use the same variables in a different
 * order, and rules whose first variable differs from the first one seen. The other public methods
 * work on one rule's PartitionItem list: they group the items by variable name in order of first
 * appearance and pass each group to merge, which folds the group's range constraints into one by
 * pairwise intersection. A null from merge marks a conflict, and the four checking methods return
 * their findings as message strings, with an empty list when nothing is found.
 */
package com.renrirex.eqrd.brl.check;

import com.renrirex.eqrd.check.Bound;
import com.renrirex.eqrd.check.Constraint;
import com.renrirex.eqrd.check.RangeConstraint;
import com.renrirex.eqrd.check.Value;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckHelper {
	/**
	 * 校验规则的入口条件项是否相同
	 * 
	 * @param rulePartitionItems
	 *            1个测试项对应的所有规则的分区项
	 */
	public List<String> isContainSameDependedPath(
			Map<String, List<Constraint>> rulePartitionItems) {
		// Returns an empty list when the map holds fewer than two rules, because the inner loop
		// skips a rule paired with itself.
		List<String> errMsg = new ArrayList<String>();
		Set<String> rulesList = rulePartitionItems.keySet();
		List<Constraint> items1 = null;
		List<Constraint> items2 = null;
		List<String> hasNoSameDependedRules = new ArrayList<String>();
		for (String ruleName1 : rulesList) {
			items1 = rulePartitionItems.get(ruleName1);
			for (String ruleName2 : rulesList) {
				if (ruleName1.equals(ruleName2)) {
					continue;
				}
				items2 = rulePartitionItems.get(ruleName2);
				if (verifyDependedPath(items1, items2)) {
					continue;
				}
				// Both orders of each pair are visited, so "a#b" is stored when a pair is
				// reported. When the loop later reaches b against a, the reverse key is found, and
				// each mismatching pair gives exactly one message.
				if (!hasNoSameDependedRules.contains(ruleName2 + "#"
						+ ruleName1)) {
					hasNoSameDependedRules.add(ruleName1 + "#" + ruleName2);
					// 匹配不上
					errMsg.add("规则[" + ruleName1 + "]与规则[" + ruleName2
							+ "]的条件顺序不一致!");
				}
			}
		}
		return errMsg;
	}

	/**
	 * Returns false only when both lists have the same length, every name of the second is found
	 * in the first, and some position holds a different name. Null lists, different lengths or a
	 * name missing from the first all count as a match. Example: [a, b] against [b, a] passes
	 * containsAll and differs at index 0, so the result is false; [a, b] against [a, c] gives
	 * true.
	 */
	private boolean verifyDependedPath(List<Constraint> items1,
			List<Constraint> items2) {
		if (items1==null||items2==null||items1.size() != items2.size()) {
			return true;
		}
		List<String> paramNameList1 = new ArrayList<String>();
		List<String> paramNameList2 = new ArrayList<String>();
		for (int i = 0; i < items1.size(); i++) {
			paramNameList1.add(items1.get(i).varName);
			paramNameList2.add(items2.get(i).varName);
		}
		if (paramNameList1.containsAll(paramNameList2)) {
			// 校验顺序是否一致顺序
			for (int i = 0; i < paramNameList1.size(); i++) {
				if (!paramNameList1.get(i).equals(paramNameList2.get(i))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 校验每个区间检测的规则的第一个变量是否相同
	 */
	public List<String> isContainSameRootVariable(
			Map<String, List<Constraint>> rulePartitionItems) {
		// The reference name is the first variable of whichever non-empty rule the key set yields
		// first, so the rule blamed in a message depends on the map's iteration order. A null list
		// is reported as a rule with no conditions, while an empty list is skipped and neither
		// sets the reference nor is checked against it.
		List<String> errMsg = new ArrayList<String>();
		Set<String> rulesList = rulePartitionItems.keySet();
		String rootVariableName = null;
		List<Constraint> items = null;
		for (String ruleName : rulesList) {
			items = rulePartitionItems.get(ruleName);
			if(items==null){
				errMsg.add("规则["+ruleName+"]不存在条件项\n");
				continue;
			}
			if(items!=null&&items.size()==0){
				continue;
			}
			
			if (rootVariableName == null) {
				rootVariableName = items.get(0).varName;
			} else {
				Constraint item = items.get(0);
				if (!rootVariableName.equals(item.varName)) {
					errMsg.add("规则[" + ruleName + "]的第一个变量名不是["
							+ rootVariableName + "]!区间检测的规则第一个变量必须相同!\n");
				}
			}
		}
		return errMsg;
	}

	/**
	 * 检查是否包含多个条件项引用相同的枚举变量
	 */
	public List<String> isContainServalSameEnumVarConstraint(List<PartitionItem> items,String ruleName) {
		// Only names that appear on an item of type "enum" are collected, but the count for each
		// such name includes every item with that name, of any type. One message is added per name
		// held by two or more items; it carries the rule name but not the variable name.
		List<String> errMsgs = new ArrayList<String>();
		List<PartitionItem> tempItems = new ArrayList<PartitionItem>();
		List<String> varNames = new ArrayList<String>();
		for (PartitionItem item : items) {
			if (item.getVarType().equals("enum") && !varNames.contains(item.getVarName())) {
				varNames.add(item.getVarName());
			}
		}
		for (String varName : varNames) {
			for (PartitionItem item : items) {
				if (varName.equals(item.getVarName())) {
					tempItems.add(item);
				}
			}
			if(tempItems.size()>1){
				errMsgs.add("规则["+ruleName+"]的枚举变量包含多个冲突的条件项!");
			}
			tempItems = new ArrayList<PartitionItem>();
		}
		return errMsgs;
	}
	
	/**
	 * 校验是否存在相同的变量引用它们的值产生矛盾
	 */
	public List<String> checkConstraintsConflictOfSameVariable(
			List<PartitionItem> items, String ruleName) {
		// Groups the items by variable name in order of first appearance and reports each group
		// that merge cannot fold into one interval. For example, two ranges on one variable that
		// do not overlap give one message for that variable.
		List<String> errMsgs = new ArrayList<String>();
		List<PartitionItem> tempItems = new ArrayList<PartitionItem>();
		List<String> varNames = new ArrayList<String>();
		for (PartitionItem item : items) {
			if (!varNames.contains(item.getVarName())) {
				varNames.add(item.getVarName());
			}
		}
		PartitionItem newItem = null;
		for (String varName : varNames) {
			for (PartitionItem item : items) {
				if (varName.equals(item.getVarName())) {
					tempItems.add(item);
				}
			}
			newItem = merge(tempItems);
			if (newItem == null) {
				// Collects the constraints of every item in the group, so the message shows the
				// whole set that failed to merge rather than only the pair where merging stopped.
				List constraints = new ArrayList();
				for (PartitionItem item : tempItems) {
					constraints.addAll(item.getConstraints());
				}
				errMsgs.add("规则[" + ruleName + "]的变量[" + varName + "]包含条件项"
						+ constraints + "冲突!");
			}
			tempItems = new ArrayList<PartitionItem>();
		}
		return errMsgs;
	}

	/**
	 * 把条件项按变量合并，形成每个变量的分区项
	 */
	public List<PartitionItem> mergePartitionItemConstraint(
			List<PartitionItem> items) {
		// Uses the same grouping as checkConstraintsConflictOfSameVariable, but a group whose
		// merge fails is dropped without a message. The result can therefore hold fewer items than
		// there are distinct names.
		List<PartitionItem> newItems = new ArrayList<PartitionItem>();
		List<PartitionItem> tempItems = new ArrayList<PartitionItem>();
		List<String> varNames = new ArrayList<String>();
		for (PartitionItem item : items) {
			if (!varNames.contains(item.getVarName())) {
				varNames.add(item.getVarName());
			}
		}
		PartitionItem newItem = null;
		for (String varName : varNames) {
			for (PartitionItem item : items) {
				if (varName.equals(item.getVarName())) {
					tempItems.add(item);
				}
			}
			newItem = merge(tempItems);
			if (newItem != null) {
				newItems.add(newItem);
			}
			tempItems = new ArrayList<PartitionItem>();
		}
		return newItems;
	}

	/**
	 * 把每个变量的取值范围合并，计算变量的分区项
	 */
	public PartitionItem merge(List<PartitionItem> items) {
		// Folds all constraints of all given items from left to right: the first becomes the
		// running interval and each later one is intersected with it. varType is reset from each
		// item, so a pairwise merge uses the type of the item that holds the second constraint. A
		// group with a single constraint is returned as it is, with no type check or cast. The
		// result sets only the name, taken from the merged constraint, and a one-element
		// constraint list.
		PartitionItem item = new PartitionItem();
		List<Constraint> intvals = new ArrayList<Constraint>();
		Constraint interval = null;
		String varType = null;
		for (PartitionItem it : items) {
			varType = it.getVarType();
			// When a pairwise merge returns null, this method returns null at once, so the
			// conflict is not lost.
			for (Object constr : it.getConstraints()) {
				if (interval == null) {
					interval = (Constraint) constr;
				} else {
					interval = merge(interval, (Constraint) constr, varType);
					if (interval == null) {
						return null;
					}
				}
			}
		}
		// A null result here means that no constraints were given. checkConstraintsConflictOfSameVariable
		// reports this case, like a failed merge, as a conflict.
		if (interval == null) {
			return null;
		}
		intvals.add(interval);
		item.setVarName(interval.varName);
		item.setConstraints(intvals);
		return item;
	}

	/**
	 * "double", "int" and "long" are all compared as double values.
	 */
	private RangeConstraint merge(Constraint constr, Constraint constr1, String varType) {
		// Only double, int, long and date can be merged. Any other type returns null, and callers
		// treat that as a conflict.
		if (varType.equals("double")||varType.equals("int")||varType.equals("long")) {
			return mergeNumberConstraint(constr,constr1);
		}else if (varType.equals("date")) {
			return mergeDateConstraint(constr,constr1);
		}
		return null;
	}
	
	/**
	   * 把两个区间条件合并成一个
	 */
	private RangeConstraint mergeNumberConstraint(Constraint constr, Constraint constr1) {
		// Intersects two ranges, with both constraints cast to RangeConstraint. A missing bound
		// becomes an open, infinite end. Example: [1,3] with [2,10] gives [2,3].
		double left = 0;
	    double left1 = 0;
	    double right = 0;
	    double right1 = 0;
	    boolean rightIncluded = false;
	    boolean leftIncluded = false;
	    boolean rightIncluded1 = false;
	    boolean leftIncluded1 = false;
	    Bound lowerBound = ((RangeConstraint)constr).lowerBound;
	    Bound upperBound = ((RangeConstraint)constr).upperBound;
	    Bound lowerBound1 = ((RangeConstraint)constr1).lowerBound;
	    Bound upperBound1 = ((RangeConstraint)constr1).upperBound;
	    String valueTypeId = "double";
	    if (lowerBound == null) {
	      left = Double.NEGATIVE_INFINITY;
	      leftIncluded = false;
	    } else {
	      left = Double.parseDouble(lowerBound.value.valueString);
	      leftIncluded = lowerBound.boundType == Bound.Type.Close;
	    }
	    if (upperBound == null) {
	      right = Double.POSITIVE_INFINITY;
	      rightIncluded = false;
	    } else {
	      right = Double.parseDouble(upperBound.value.valueString);
	      rightIncluded = upperBound.boundType == Bound.Type.Close;
	    }
	    if (lowerBound1 == null) {
	      left1 = Double.NEGATIVE_INFINITY;
	      leftIncluded1 = false;
	    } else {
	      left1 = Double.parseDouble(lowerBound1.value.valueString);
	      leftIncluded1 = lowerBound1.boundType == Bound.Type.Close;
	    }
	    if (upperBound1 == null) {
	      right1 = Double.POSITIVE_INFINITY;
	      rightIncluded1 = false;
	    } else {
	      right1 = Double.parseDouble(upperBound1.value.valueString);
	      rightIncluded1 = upperBound1.boundType == Bound.Type.Close;
	    }
	    String varName = constr1.varName;
	    String varTypeId = null;
	    Bound lBound = null;
	    Bound uBound = null;
	    // The ranges overlap when either one's lower end lies at or above the other's lower end
	    // and is below the other's upper end, or equals that upper end with both ends closed.
	    // Example: [1,5] with [5,9] passes the second half because 5 equals 5 and both ends are
	    // closed, while [1,5] with (5,9] fails and returns null.
	    if (((left >= left1) && ((left < right1) || ((left == right1) && (leftIncluded && rightIncluded1)))) || 
	    		((left1 >= left) && ((left1 < right) || ((left1 == right) && (leftIncluded1 && rightIncluded))))) {
	      // The larger lower end and the smaller upper end are kept by reusing the original Bound
	      // objects. For [1,5] and [5,9] the lower bound comes from the second range and the upper
	      // bound from the first, giving [5,5].
	      if (left < left1) {
	        lBound = lowerBound1;
	      } else if (left > left1) {
	        lBound = lowerBound;
	      } else {
	        // Equal lower ends build a new bound that is closed only when both were closed, so
	        // [2,… and (2,… give (2. Two missing lower bounds leave the result unbounded below.
	        double lowerValue = left;
	        boolean lowerIncluded = leftIncluded && leftIncluded1;
	        if (lowerValue != Double.NEGATIVE_INFINITY) {
	          lBound = new Bound(Value.create(valueTypeId, lowerBound.value.valueString), lowerIncluded ? Bound.Type.Close : Bound.Type.Open);
	        }
	      }
	      if (right > right1) {
	        uBound = upperBound1;
	      } else if (right < right1) {
	        uBound = upperBound;
	      } else {
	        // Same rule for equal upper ends: …,7] and …,7) give 7), and two missing upper bounds
	        // leave the result unbounded above.
	        double upperValue = right;
	        boolean upperIncluded = rightIncluded && rightIncluded1;
	        if (upperValue != Double.POSITIVE_INFINITY) {
	          uBound = new Bound(Value.create(valueTypeId, upperBound.value.valueString), upperIncluded ? Bound.Type.Close : Bound.Type.Open);
	        }
	      }
	      // The result takes its variable name from the second constraint and has a null type id.
	      RangeConstraint cstr = new RangeConstraint(varName, varTypeId, lBound, uBound);
	      return cstr;
	    }
	    return null;
	  }
	
	/**
	 * Turns yyyy-MM-dd text into epoch milliseconds in the default time zone. Null or empty text
	 * gives null, and unparseable text is wrapped in GenericEqException. A new SimpleDateFormat is
	 * made per call, so no formatter instance is shared between calls.
	 */
	private Long parseDate(String value) {
		if (value == null || value.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(value).getTime();
		} catch (ParseException e) {
			throw new GenericEqException(e);
		}
	}
	
	/**
	   * 把两个日期的区间条件合并成一个
	 */
	private RangeConstraint mergeDateConstraint(Constraint constr, Constraint constr1) {
		// Follows the same overlap and intersection steps as mergeNumberConstraint, but first
		// converts each bound's text to milliseconds with parseDate, so ranges are compared by
		// calendar day. A bound rebuilt for equal ends keeps the original date text but is tagged
		// with type id "double".
		double left = 0;
	    double left1 = 0;
	    double right = 0;
	    double right1 = 0;
	    boolean rightIncluded = false;
	    boolean leftIncluded = false;
	    boolean rightIncluded1 = false;
	    boolean leftIncluded1 = false;
	    Bound lowerBound = ((RangeConstraint)constr).lowerBound;
	    Bound upperBound = ((RangeConstraint)constr).upperBound;
	    Bound lowerBound1 = ((RangeConstraint)constr1).lowerBound;
	    Bound upperBound1 = ((RangeConstraint)constr1).upperBound;
	    String valueTypeId = "double";
	    if (lowerBound == null) {
	      left = Double.NEGATIVE_INFINITY;
	      leftIncluded = false;
	    } else {
	      left = parseDate(lowerBound.value.valueString);
	      leftIncluded = lowerBound.boundType == Bound.Type.Close;
	    }
	    if (upperBound == null) {
	      right = Double.POSITIVE_INFINITY;
	      rightIncluded = false;
	    } else {
	      right = parseDate(upperBound.value.valueString);
	      rightIncluded = upperBound.boundType == Bound.Type.Close;
	    }
	    if (lowerBound1 == null) {
	      left1 = Double.NEGATIVE_INFINITY;
	      leftIncluded1 = false;
	    } else {
	      left1 = parseDate(lowerBound1.value.valueString);
	      leftIncluded1 = lowerBound1.boundType == Bound.Type.Close;
	    }
	    if (upperBound1 == null) {
	      right1 = Double.POSITIVE_INFINITY;
	      rightIncluded1 = false;
	    } else {
	      right1 = parseDate(upperBound1.value.valueString);
	      rightIncluded1 = upperBound1.boundType == Bound.Type.Close;
	    }
	    String varName = constr1.varName;
	    String varTypeId = null;
	    Bound lBound = null;
	    Bound uBound = null;
	    if (((left >= left1) && ((left < right1) || ((left == right1) && (leftIncluded && rightIncluded1)))) || 
	    		((left1 >= left) && ((left1 < right) || ((left1 == right) && (leftIncluded1 && rightIncluded))))) {
	      if (left < left1) {
	        lBound = lowerBound1;
	      } else if (left > left1) {
	        lBound = lowerBound;
	      } else {
	        double lowerValue = left;
	        boolean lowerIncluded = leftIncluded && leftIncluded1;
	        if (lowerValue != Double.NEGATIVE_INFINITY) {
	          lBound = new Bound(Value.create(valueTypeId, lowerBound.value.valueString), lowerIncluded ? Bound.Type.Close : Bound.Type.Open);
	        }
	      }
	      if (right > right1) {
	        uBound = upperBound1;
	      } else if (right < right1) {
	        uBound = upperBound;
	      } else {
	        double upperValue = right;
	        boolean upperIncluded = rightIncluded && rightIncluded1;
	        if (upperValue != Double.POSITIVE_INFINITY) {
	          uBound = new Bound(Value.create(valueTypeId, upperBound.value.valueString), upperIncluded ? Bound.Type.Close : Bound.Type.Open);
	        }
	      }
	      RangeConstraint cstr = new RangeConstraint(varName, varTypeId, lBound, uBound);
	      return cstr;
	    }
	    return null;
	  }

}
