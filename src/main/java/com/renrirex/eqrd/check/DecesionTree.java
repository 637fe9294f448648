/*
 * Builds a tree from rules given as ordered constraint lists and checks it for gaps and conflicts.
 * addRule goes down one level per constraint, reusing a sibling node with the same variable name
 * and an interval with an equal constraint, so rules sharing a prefix share a path. ruleMap
 * records each constraint's rule so warnings can name rules. check visits each node before its
 * children and reports overlapping intervals, intervals with several child variables, rules ending
 * where others continue, identical leaf conditions, and values no interval covers.
 */
package com.renrirex.eqrd.check;

import com.renrirex.eqrd.regulation.EqrdEnumDomain;
import com.renrirex.eqrd.regulation.EqrdEnumItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DecesionTree {
	
	/**
	 * Top-level nodes, one per distinct first variable name across all rules.
	 */
	private List<DecesionNode> roots = new ArrayList<DecesionNode>();
	private final String trustCode;
	/**
	 * Filled by addRule; getRule returns null for constraints created during checking.
	 */
	Map<Constraint, String> ruleMap = new HashMap<Constraint, String>();
	
    
	public DecesionTree(String trustCode) {
		this.trustCode = trustCode;
	}
	
	String getRule(Constraint cons)
	{
		return ruleMap.get(cons);
	}
	
	/**
	 * Constraints must come in path order, each attached under the interval returned for the one
	 * before. For rule R with [a=1, b>2], root node a gets interval a=1, and a node b under that
	 * interval gets b>2.
	 */
	public void addRule(String ruleName, List<Constraint> orderedConstrains)
	{
		DecesionInterval parent = null;
		for (int i = 0; i < orderedConstrains.size(); i ++)
		{
			Constraint cons = orderedConstrains.get(i);
			if (i < orderedConstrains.size() - 1)
			{
				// Linking successors lets checkCommon tell whether a rule ends at an interval; the
				// last constraint keeps a null successor.
				cons.successor = orderedConstrains.get(i + 1);
			}
			ruleMap.put(cons, ruleName);
			parent = addConstraint(cons, parent);
		}
	}
    
	private DecesionInterval addConstraint(Constraint cons, DecesionInterval parent)
    {
        DecesionNode thisVar = null;
        
        // A null parent means the constraint is the first of its rule and belongs among the roots.
        List<DecesionNode> subNodes = (parent == null ? roots : parent.subVars);
        
        for (DecesionNode node : subNodes)
        {
            if (node.varName.equals(cons.varName))
            {
                thisVar = node;
                break;
            }
        }

        if (thisVar == null)
        {
            thisVar = new DecesionNode(parent, cons.varName);
            subNodes.add(thisVar);
        }
        
        // Equal constraints from different rules collapse into one interval, whose list then holds
        // one constraint per rule.
        for (int i = 0; i < thisVar.intervals.size(); i ++)
        {
        	DecesionInterval interval = thisVar.intervals.get(i);
        	if (interval.isSameInterval(cons))
        	{
        		interval.constraints.add(cons);
        		return interval;
        	}
        }
        
        DecesionInterval interval = new DecesionInterval(thisVar, cons);
        thisVar.intervals.add(interval);
        // The returned interval becomes the parent of the rule's next constraint.
        return interval;
    }

    /// <summary>
    /// 执行静态检查
    /// </summary>
    /// <returns></returns>
    public List<CheckWarning> check()
    {
        // With no rules added the list stays empty.
        List<CheckWarning> result = new ArrayList<CheckWarning>();
        
        for (DecesionNode root : roots)
        {
            recursiveCheck(root, result);
        }

        return result;
    }
    
    /// <summary>
    /// 遍历决策树结构进行checking
    /// </summary>
    /// <param name="node">需要检查的节点</param>
    /// <param name="result">检查结果</param>
    private void recursiveCheck(DecesionNode node, List<CheckWarning> result)
    {
        //一般检查(同变量的区间之间交叉检查)
        checkCommon(node, result);

        //变量区间分割检查(连续检查: 所有变量范围必须(1)区间连续, (2)区间端点无遗漏; 枚举检查:所有可能的枚举项都有对应的区间)
        if (node.isEnumeration())
        {
            // The choice rests on the first interval only; both coverage checks then cast every
            // interval's constraint to that same kind.
            checkEnumeration(node, result);
        }
        else
        {
            checkValue(node, result);
        }

        // 递归
        for (DecesionInterval interval : node.intervals)
        {
            for (DecesionNode subVar : interval.subVars)
            {
                // Child variables are checked after their parent, in the order intervals and
                // subVars were added.
                recursiveCheck(subVar, result);
            }
        }
    }

    /// <summary>
    /// 一般检查(同变量的区间之间交叉检查)
    /// </summary>
    /// <param name="node">需要检查的节点</param>
    /// <param name="result">检查结果</param>
    private void checkCommon(DecesionNode node, List<CheckWarning> result)
    {
        //检查交叉区间
        for (int i = 0; i < node.intervals.size() - 1; i++)
        {
            // Each unordered pair is tested once: with three intervals the pairs are (0,1), (0,2)
            // and (1,2).
            for (int j = i + 1; j < node.intervals.size(); j++)
            {
                DecesionInterval interval1 = node.intervals.get(i);
                DecesionInterval interval2 = node.intervals.get(j);
                if (interval1.getConstraint().isOverlap(interval2.getConstraint()))
                {
                    result.add(new OverlapInterval(this, node, interval1, interval2));
                }
            }
        }

        for (DecesionInterval interval : node.intervals)
        {
            //一个分支中同一个变量不能作为多个变量(不同路径下的变量不必是同一个变量)
            if (interval.subVars.size() > 1)
            {
                // More than one distinct child variable under one interval means rules differ on
                // which variable comes next.
                result.add(new SingleIntMultiVar(this, interval));
            }

            //规则长度一致: 有子变量时不应有规则在此结束
            if (interval.subVars.size() >= 1)
            {
                boolean isPartialPath = false;
                for (Constraint cons : interval.constraints)
                {
                    // A constraint with no successor is the last of its rule, so that rule stops
                    // here while other rules go on below.
                    if (cons.successor == null)
                    {
                    	isPartialPath = true;
                    	break;
                    }
                }

                if (isPartialPath)
                {
                    result.add(new PartialPath(this, interval));
                }
            }

            //无子约束则不应该有相同的interval
            if (interval.subVars.size() == 0 && interval.constraints.size() > 1)
            {
                // A leaf interval holding several constraints means two or more rules end in the
                // same condition along the same path.
                result.add(new OverlapConstraint(this, interval));
            }
        }
    }

    /// <summary>
    /// 变量区间分割检查(枚举检查:所有可能的枚举项都有对应的区间)
    /// </summary>
    /// <param name="node">需要检查的节点</param>
    /// <param name="result">检查结果</param>
    private void checkEnumeration(DecesionNode node, List<CheckWarning> result)
    {
        //枚举检查:所有可能的枚举项都有对应的区间
    	EqrdEnumDomain enumDomain = ((EnumConstraint)node.intervals.get(0).constraints.get(0)).getEnumItem().getEnumDomain();
        // Starts from the UUID of every item in the domain of the first interval's item for this
        // trustCode, then removes what each interval covers.
        Set<String> items = new HashSet<String>();
        for (EqrdEnumItem item : enumDomain.getEnumItems(trustCode))
        {
            items.add(item.getUuid());
        }
        
        for (DecesionInterval interval : node.intervals)
        {
            EnumConstraint constraint = (EnumConstraint)interval.getConstraint();
            if (constraint.equalness == Equalness.No)
            {
                // A not-equal constraint covers every item but its own, so at most that item stays
                // uncovered, and only if it was still uncovered. Domain {A,B,C} with intervals =A
                // then ≠B: =A leaves {B,C}, ≠B leaves {B}, and B is reported.
                boolean restore = items.contains(constraint.enumItemId);
                items.clear();
                if (restore)
                {
                    items.add(constraint.enumItemId);
                }
            }
            else
            {
                items.remove(constraint.enumItemId);
            }
            
            if (items.size() == 0)
            {
                // Once every item is covered, later intervals cannot change the outcome.
                break;
            }            
        }

        if (items.size() > 0)
        {
        	Iterator<String> it = items.iterator();
            // One warning lists all uncovered items as equal-constraints, in HashSet iteration
            // order, which is not fixed.
            NonContinuous intEmnu = new NonContinuous(this, node, new EnumConstraint(node.varName, it.next(), Equalness.Yes));
            while (it.hasNext())
            {
            	intEmnu.addMissingInterval(new EnumConstraint(node.varName, it.next(), Equalness.Yes));
            }
            
            result.add(intEmnu);
        }
    }

    /// <summary>
    /// 变量区间分割检查(连续检查: 所有变量范围必须(1)区间连续, (2)区间端点无遗漏)
    /// </summary>
    /// <param name="node">需要检查的节点</param>
    /// <param name="result">检查结果</param>
    private void checkValue(DecesionNode node, List<CheckWarning> result)
    {
    	// mergeRangeConstraint keeps this list in ascending order, combining ranges that
    	// RangeConstraint.merge can join.
    	List<RangeConstraint> mergedConstraints = new ArrayList<RangeConstraint>();
        for (int i = 0; i < node.intervals.size(); i++)
        {
        	mergeValueConstraint((ValueConstraint)node.intervals.get(i).getConstraint(), mergedConstraints);
        }
        // Zero or one merged range leaves no space between ranges to report.
        if (mergedConstraints.size() <= 1)
        {
            return;
        }
        
        NonContinuous warn = null;
        for (int i = 0; i < mergedConstraints.size() - 1; i++)
        {
        	// Each adjacent pair of merged ranges yields one missing range, and all of them go
        	// into a single warning.
        	Constraint missing = createConstraint(mergedConstraints.get(i), mergedConstraints.get(i + 1));
            if (warn == null)
            {
                warn = new NonContinuous(this, node, missing);
            }
            else 
            {
            	warn.addMissingInterval(missing);
            }
        }
        
        result.add(warn);
    }
    
    private void mergeValueConstraint(ValueConstraint vc, List<RangeConstraint> mergedConstraints)
    {
    	// Range constraints merge as they are; a single value is first turned into ranges.
    	if (vc instanceof RangeConstraint)
    	{
    		mergeRangeConstraint((RangeConstraint)vc, mergedConstraints);
    		return;
    	}
    	
    	SingleValueContraint sc = (SingleValueContraint)vc;
    	if (sc.equalness == Equalness.Yes)
		{
			// Equal to v becomes the closed range [v, v].
			RangeConstraint rc = new RangeConstraint(sc.varName, sc.varTypeId, new Bound(sc.value, Bound.Type.Close), new Bound(sc.value, Bound.Type.Close));
			mergeRangeConstraint(rc, mergedConstraints);
		}
		else 
		{
			// Not equal to v becomes the ranges below and above v, each open at v, with a null
			// bound meaning no limit.
			RangeConstraint rc = new RangeConstraint(sc.varName, sc.varTypeId, null, new Bound(sc.value, Bound.Type.Open));
			mergeRangeConstraint(rc, mergedConstraints);
			
			rc = new RangeConstraint(sc.varName, sc.varTypeId, new Bound(sc.value, Bound.Type.Open), null);
			mergeRangeConstraint(rc, mergedConstraints);
		}
    }
    
    private void mergeRangeConstraint(RangeConstraint nw, List<RangeConstraint> mergedConstraints)
    {
    	for (int i = 0; i < mergedConstraints.size();)
        {
            RangeConstraint rc = mergedConstraints.get(i);
            // A null result means the ranges were not combined, the same rc object back means nw
            // adds nothing, and any other object is a combined range.
            RangeConstraint ret = RangeConstraint.merge(mergedConstraints.get(i), nw);
            if (ret == null)
            {
                // nw goes before rc only when both bounds exist and nw's upper value is less than
                // or equal to rc's lower value; otherwise the scan moves on. With list [5,10] and
                // an uncombined nw [1,3], 3 < 5 puts nw at index 0.
                if (rc.lowerBound == null || nw.upperBound == null ||
                	!(nw.upperBound.value.lessThan(rc.lowerBound.value) || nw.upperBound.value.equalTo(rc.lowerBound.value)))
                {
                    i++;
                    continue;
                }
                else
                {
                    mergedConstraints.add(i, nw);
                    return;
                }
            }
            else if (ret == rc)
            {
                return;
            }
            else
            {
            	// The combined range replaces rc and is merged again from the start, since it may
            	// now reach ranges further on.
            	mergedConstraints.remove(i);
                mergeRangeConstraint(ret, mergedConstraints);
                return;
            }
        }
        
        // No range lies above nw, so it goes at the end.
        mergedConstraints.add(nw);
    }
    
    private Constraint createConstraint(RangeConstraint lower, RangeConstraint upper)
    {
        // The gap runs from the lower range's upper value to the upper range's lower value, each
        // bound kind flipped so values a neighbour includes are excluded. For [1,3] and (5,10] the
        // gap is (3,5]; both bounds read here must be non-null.
        return new RangeConstraint(
        		lower.varName, lower.varTypeId, 
        		new Bound(lower.upperBound.value, (lower.upperBound.boundType == Bound.Type.Close ? Bound.Type.Open : Bound.Type.Close)), 
        		new Bound(upper.lowerBound.value, (upper.lowerBound.boundType == Bound.Type.Close ? Bound.Type.Open : Bound.Type.Close)));
    }
}
