/*
 * Turns one business rule's token tree into DRL rule text, printing into a StringWriter through
 * the inherited writer field. translateRule drives the sequence: imports, the rule header and its
 * attributes, then a "when" part with the variable declarations and one eval(...) over all
 * conditions, then a "then" part with the action statements, update statements and "end". Nested
 * tokens are mostly printed through printElement, which passes each one to its acceptVisitor with
 * this writer, and the translate methods reached that way call printElement again for their own
 * children. Problems found while printing are added to errMsg instead of being thrown, and
 * translateRule returns null whenever that list is not empty. varIdAndVarMap is filled when the
 * variable set is translated and is read later by the customization step, the update statements
 * and the root-variable lookup, so the predefinition must be translated before the conditions and
 * actions.
 */
package com.renrirex.eqrd.brl.translation;

import com.renrirex.eqrd.brl.check.RuleIntegrityChecker;
import com.renrirex.eqrd.brl.df.IConditionToken;
import com.renrirex.eqrd.brl.df.IJudgeToken;
import com.renrirex.eqrd.brl.df.IOperatorToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.IValueContainerToken;
import com.renrirex.eqrd.brl.df.IValueToken;
import com.renrirex.eqrd.brl.df.JudgeToken;
import com.renrirex.eqrd.brl.df.action.ActionToken;
import com.renrirex.eqrd.brl.df.action.HelperMethodToken;
import com.renrirex.eqrd.brl.df.action.InstanceMethodToken;
import com.renrirex.eqrd.brl.df.action.MultiActionToken;
import com.renrirex.eqrd.brl.df.condition.BooleanJudgeToken;
import com.renrirex.eqrd.brl.df.condition.ClassJudgeToken;
import com.renrirex.eqrd.brl.df.condition.ConditionToken;
import com.renrirex.eqrd.brl.df.condition.DateJudgeToken;
import com.renrirex.eqrd.brl.df.condition.LogicalJudgeToken;
import com.renrirex.eqrd.brl.df.condition.MultiConditionToken;
import com.renrirex.eqrd.brl.df.condition.NumberJudgeToken;
import com.renrirex.eqrd.brl.df.condition.StringJudgeToken;
import com.renrirex.eqrd.brl.df.predefinition.LocalVariableToken;
import com.renrirex.eqrd.brl.df.predefinition.PredefinitionToken;
import com.renrirex.eqrd.brl.df.predefinition.VarBindToken;
import com.renrirex.eqrd.brl.df.predefinition.VarSetTree;
import com.renrirex.eqrd.brl.df.predefinition.VariableSetToken;
import com.renrirex.eqrd.brl.df.rule.Rule;
import com.renrirex.eqrd.brl.df.rule.RuleToken;
import com.renrirex.eqrd.brl.df.value.ConstantToken;
import com.renrirex.eqrd.brl.df.value.DateOperatorToken;
import com.renrirex.eqrd.brl.df.value.EnumerationToken;
import com.renrirex.eqrd.brl.df.value.MemberToken;
import com.renrirex.eqrd.brl.df.value.NumberOperatorToken;
import com.renrirex.eqrd.brl.df.value.ParamToken;
import com.renrirex.eqrd.brl.df.value.PlaceHolderToken;
import com.renrirex.eqrd.brl.df.value.StringOperatorToken;
import com.renrirex.eqrd.brl.df.value.ValueToken;
import com.renrirex.eqrd.brl.vocabulary.EnumConstant;
import com.renrirex.eqrd.brl.vocabulary.IBusinessObject;
import com.renrirex.eqrd.brl.vocabulary.Vocabulary;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.helper.EqrdConfigProperty;
import com.renrirex.eqrd.helper.HuaBaoRuleCustomizeHelper;
import com.renrirex.eqrd.helper.RulePropHelper;
import com.renrirex.iplatrules.commons.brlutils.NumberUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * drl文件转换器，用drl的语法输出规则定义
 * 
 */
public class BusinessRuleDrlWriter extends DrlWriter implements BusinessRuleTranslator {
    private static Logger logger = Logger.getLogger(BusinessRuleDrlWriter.class);

    /**
     * Builds the extra condition that translateRule appends inside eval when the customization
     * flag in EqrdConfigProperty is on.
     */
    private HuaBaoRuleCustomizeHelper customizeHelper = new HuaBaoRuleCustomizeHelper();

    /**
     * Shared helper for BOM variable names and uuids, local parameters, attribute labels and the
     * variable-set trees; most translate methods depend on it.
     */
    private RuleTranslateHelper translateHelper = new RuleTranslateHelper();

    /**
     * Checks the predefinition, the conditions and the actions just before each of them is
     * printed; a non-empty message stops translateRule.
     */
    private RuleIntegrityChecker ruleChecker = new RuleIntegrityChecker();

    /**
     * Messages gathered during one translation. translateRule replaces the list at its start, and
     * any entry makes it return null. Callers read it through getErrMsg.
     */
    private List<String> errMsg = new ArrayList();

    /**
     * Maps a local variable id to its LocalVariableToken. It stays empty until
     * translateVariableSet replaces it, and is then read by printVarUpdateStatement,
     * getRootBindVariableName and the customization step.
     */
    private Map varIdAndVarMap = new HashMap();

    /**
     * Receives all output. It is created once per writer and never cleared, so every rule
     * translated by the same instance adds to the same text.
     */
    private StringWriter stringWriter;

    public StringWriter getStringWriter() {
        return stringWriter;
    }

    /**
     * The PrintWriter wraps stringWriter and becomes the inherited writer, so whatever print and
     * println emit can be read back from stringWriter.
     */
    public BusinessRuleDrlWriter() {
        stringWriter = new StringWriter();
        PrintWriter printwriter = new PrintWriter(stringWriter);
        this.writer = printwriter;
    }

    /**
     * Entry point for printing any nested token; a token that isPrintable rejects prints nothing
     * and records no error.
     */
    protected void printElement(IRuleElement token) {
        if (!isPrintable(token)) {
            return;
        }
        // 首先检查当前ruleElement所对应的BOM的uuid和BOM变量的uuid是否一致，如果不一致，则将BOM类节点的uuid设置为BOM变量的uuid
        translateHelper.changeMemberElementUuid(token);
        token.acceptVisitor(this);
    }

    /**
     * 业务规则转换,将规则转换成drl文本,转换失败时返回null 重要内容：单一条件，操作
     */
    public Object translateRule(Rule rule) {
        // Output order: import lines, rule "name", the attribute lines, when, the variable
        // declarations, eval( conditions, optional extra condition );, then, the action
        // statements, the update lines, end. Each check below runs just before its own section, so
        // a rejected section leaves the earlier text in stringWriter and returns null.
        logger.debug("[" + rule.getDisplayName() + "]规则转译---Start");
        errMsg = new ArrayList();
        // 业务规则转换
        RuleToken rt = rule.getRuleToken();
        // 获取变量集合
        PredefinitionToken pdt = rt.getPredefinitionToken();
        // 条件集合
        MultiConditionToken mct = rt.getMultiConditionToken();
        // 操作集合
        MultiActionToken mat = rt.getMultiActionToken();

        // get import Token
        VariableSetToken vst = pdt.getVariableSetToken();
        // 转换业务规则import部分,包含bom分类对象
        translateImportHeader(vst);
        // 转换业务规则规则名
        translateRuleHeader(rule);
        // 转换业务规则属性部分
        translateRuleProperties(rule.getUuid());
        // 转换预定义部分
        print("when\n");

        // This local String named errMsg hides the errMsg field for the rest of the method, which
        // is why the field is reached through getErrMsg() and this.errMsg below.
        String errMsg = ruleChecker.checkPredefinition(pdt);
        if (errMsg != null && errMsg.length() != 0) {
            getErrMsg().add(errMsg);
            return null;
        }
        // Must come before the conditions and actions: it stores the local parameters on the rule
        // context and, through the variable set, fills varIdAndVarMap.
        translatePredefinitionToken(pdt);
        // All conditions share one eval. For two conditions a and b joined by and, the text reads
        // eval(a, a line break, && b, and the closing ); is printed only after the optional extra
        // condition.
        print("eval(");
        errMsg = ruleChecker.checkMultiCondition(mct);
        if (errMsg != null && errMsg.length() != 0) {
            this.errMsg.add(errMsg);
            return null;
        }
        translateMultiConditionToken(mct);
        // 如果启用了定制配置，规则会追加额外的条件
        logger.debug("customizable:" + EqrdConfigProperty.HBTRUST_CUSTOMIZE_ENABLE);
        // The flag is read on every call, so it decides per translation whether the extra
        // condition is considered.
        if (EqrdConfigProperty.HBTRUST_CUSTOMIZE_ENABLE) {
            // 获取受托方案的变量名
           
            String trustPlanVariableName = customizeHelper.getTrustPlanVariableName(varIdAndVarMap);

            // The helper receives the variable name it found in varIdAndVarMap and the rule uuid;
            // a null result means nothing is appended.
            String appendCondition = customizeHelper.getAppendTrustCodeAndRuleGroupConditionItem(
                    trustPlanVariableName, rule.getUuid());
            logger.debug("appendCondition:" + appendCondition);
            // 是否需要追加条件
            if (appendCondition != null) {
                // With extra condition x the eval text ends with a line break, then &&(x), then
                // the closing );.
                println();
                print("&&(");
                print(appendCondition);
                print(")");
            }
        }
        print(");\n");
        // Actions are checked only after the whole condition part has been printed.
        errMsg = ruleChecker.checkMultiAction(mat);
        if (errMsg != null && errMsg.length() != 0) {
            this.errMsg.add(errMsg);
            return null;
        }
        translateMultiActionToken(mat);
        // Catches errors recorded while printing rather than by the checker, such as a missing BOM
        // in the imports, a missing member or enum item, or an incomplete value; translation goes
        // on past them and fails only here.
        if (this.errMsg.size() > 0) {
            return null;
        }
        // 转换结束
        logger.debug("[" + rule.getDisplayName() + "]规则转译---End");
        // Returns all text in stringWriter, including any output from earlier calls on this
        // instance.
        return stringWriter.toString();
    }

    /**
     * 业务规则import部分(bom分类对象)转译
     * 
     * @param vst
     * @return
     */
    public Object translateImportHeader(VariableSetToken vst) {
        logger.debug("业务规则import部分转译---Start");
        // A null variable set prints no imports and records no error.
        if (vst == null) {
            return null;
        }
        // Ids come from each local variable's value type id; variables without one add nothing.
        List bomIdList = new ArrayList();
        List lvts = vst.getLocalVariableTokens();
        if (lvts != null) {
            for (Iterator it = lvts.iterator(); it.hasNext();) {
                LocalVariableToken lvt = (LocalVariableToken) it.next();
                if (lvt.getValueTypeId() != null) {
                    bomIdList.add(lvt.getValueTypeId());
                }
            }
        }
        BomHelper bomHelper = new BomHelper();
        // bom分类对象字符串
        bomIdList = bomHelper.getCompleteRefBomList(bomIdList);
        Vocabulary voc = vst.getRuleContext().getVocabulary();
        for (Iterator iterator = bomIdList.iterator(); iterator.hasNext();) {
            String bomId = (String) iterator.next();
            // Each id is looked up in the rule context's vocabulary; the node's value type is the
            // class name printed in the import line.
            IBusinessObject obj = (IBusinessObject) voc.findNode(bomId);
            // 检查bom分类对象在规则库中是否存在
            if (obj == null) {
                errMsg.add("规则库视图域中不存在业务对象模型[" + bomId + "]!");
                // Stops at the first unknown id. Imports already printed stay in the output, and
                // translateRule carries on until its final error check returns null.
                return null;
            }
            // 转译
            print("import " + obj.getValueType() + ";");
            println();
        }
        logger.debug("业务规则import部分转译---End");
        return null;
    }

    /**
     * 业务规则的相关属性输出
     */
    public Object translateRuleProperties(String ruleArtifactId) {
        RulePropHelper rulePropHelper = new RulePropHelper();
        // The map must hold salience, enabled, dateEffective and dateExpires; a missing date key
        // fails at toString below.
        Map rulePropMap = rulePropHelper.queryRuleProp(ruleArtifactId);

        StringBuilder sb = new StringBuilder();
        // no-loop属性设置始终为true
        sb.append("  no-loop ").append("true").append("\n");

        // salience and enabled are copied as the map holds them, so a null value prints the word
        // null.
        sb.append("  salience ").append(rulePropMap.get("salience")).append("\n");
        sb.append("  enabled ").append(rulePropMap.get("enabled")).append("\n");
        // Like no-loop, lock-on-active is fixed to true for every rule.
        sb.append("  lock-on-active ").append("true").append("\n");

        String dateEffectiveUserSelected = rulePropMap.get("dateEffective").toString();
        // A blank date skips the attribute; otherwise the date is reformatted by
        // RulePropHelper.transformDataFormat and written in double quotes.
        if (dateEffectiveUserSelected.trim().length() > 0) {
            String dateEffective = RulePropHelper.transformDataFormat(dateEffectiveUserSelected);
            sb.append("  date-effective ").append("\"" + dateEffective + "\"").append("\n");

        }
        String dateExpiresUserSelected = rulePropMap.get("dateExpires").toString();
        if (dateExpiresUserSelected.trim().length() > 0) {
            String dateExpires = RulePropHelper.transformDataFormat(dateExpiresUserSelected);
            sb.append("  date-expires ").append("\"" + dateExpires + "\"").append("\n");
        }

        // For salience 10, enabled true and both dates blank, the block is four indented lines:
        // no-loop true, salience 10, enabled true, lock-on-active true.
        print(sb.toString());
        return null;
    }

    /**
     * 业务规则中的规则名输出
     * 
     * @return
     */
    public Object translateRuleHeader(Rule rule) {
        logger.debug("业务规则规则名转译---Start");
        // The display name is placed between double quotes exactly as stored, with no escaping.
        print("rule \"" + rule.getDisplayName() + "\"");
        println();
        logger.debug("业务规则规则名转译---End");
        return null;
    }

    /**
     * 预定义部分转译(包含本地化参数,变量集)
     * 
     * @param pdt
     * @return
     */
    public Object translatePredefinitionToken(PredefinitionToken pdt) {
        logger.debug("预定义转译---Start");
        // Local parameters are parsed from the predefinition and stored on the rule context before
        // the variable set or any condition is printed.
        pdt.getRuleContext().setLocalParamList(translateHelper.parseLocalParam(pdt));

        VariableSetToken vst = pdt.getVariableSetToken();
        // Without a variable set nothing is declared and varIdAndVarMap keeps whatever it held
        // before.
        if (vst != null) {
            vst.acceptVisitor(this);
        }

        logger.debug("预定义转译---End");
        return null;
    }

    /**
     * 变量集部分转译
     * 
     * @return
     */
    public Object translateVariableSet(VariableSetToken vst) {
        // 转译
        logger.debug("业务规则变量集部分转译---Start");
        // Builds one VarSetTree per key; each tree prints its own DRL fragment through
        // translateDrl.
        Map treeMap = translateHelper.generateVarSetTree(vst);
        // Replaces the map that the update statements and the root lookups read later.
        varIdAndVarMap = translateHelper.getVarIdAndVarMap(vst);

        // Trees are printed in the order sortLocalVarTreeMap gives the keys, each followed by a
        // line break; the map is looked up by each key's toString form.
        List keys = translateHelper.sortLocalVarTreeMap(treeMap);
        for (Iterator it = keys.iterator(); it.hasNext();) {
            VarSetTree tree = (VarSetTree) treeMap.get(it.next().toString());
            print(tree.translateDrl());
            println();
        }
        logger.debug("业务规则变量集部分转译---End");
        // The returned map is the same object now held in varIdAndVarMap.
        return varIdAndVarMap;
    }

    /**
     * 单一条件转译
     * 
     * @return
     */
    public Object translateConditionToken(ConditionToken token) {
        if (logger.isDebugEnabled()) {
            logger.debug("单一条件转译---Start");
        }
        // A null token, or one with no children, prints nothing, not even its logical operator.
        if (token == null) {
            return null;
        }
        if (token != null && token.getChildrenCount() == 0) {
            return null;
        }
        if (token != null) {
            // Every condition after the first is prefixed with its logical judge, which
            // translateJudgeToken prints as a line break followed by || or &&.
            if (!token.isFirstCondition()) {
                token.getLogicalOperator().acceptVisitor(this);
            }
            // Example: a second condition joined by and, with one left and one right parenthesis,
            // prints a line break, " &&  ( ", the comparison, then " ) ".
            for (int i = 0; i < token.getLeftParenthesisNumber(); i++) {
                print(" ( ");
            }
            printConditionToken(token);
            for (int i = 0; i < token.getRightParenthesisNumber(); i++) {
                print(" ) ");
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("单一条件转译---End");
        }
        return null;
    }

    private void printConditionToken(IConditionToken token) {
        logger.debug("条件元素转译---Start");
        // Without a compare operator the condition is a lone boolean: a constant if present, else
        // a helper method, else an instance method, and nothing if all three are null.
        if (token.getCompareOperator() == null) {
            if (token.getSingleBoolenConstantValue() != null) {
                printElement(token.getSingleBoolenConstantValue());
            } else if (token.getSingleBoolenHelperMethodValue() != null) {
                printElement(token.getSingleBoolenHelperMethodValue());
            } else if (token.getSingleBoolenInstanceMethodValue() != null) {
                printElement(token.getSingleBoolenInstanceMethodValue());
            }
            return;
        } else {
            // String comparisons choose by operator index: 0 equals, 1 not equals, 2 and 3 indexOf
            // tests, 4 and 5 startsWith and endsWith, 6 and 7 null tests, 8 and 9 empty tests, 10
            // and 11 ListUtil.checkExits and its negation, 12 and 13 negated startsWith and
            // endsWith, 14 equalsRegular, 15 equalsNoCase. Any other index prints nothing.
            if (token.getCompareOperator() instanceof StringJudgeToken) {
                switch (token.getCompareOperator().getIndex()) {
                case 0:
                    printEqualsCondition(token);
                    break;

                case 1:
                    printNotEquesCondition(token);
                    break;

                case 2:
                    printIncludeCondition(token);
                    break;

                case 3:
                    printNotIncludeCondition(token);
                    break;

                case 4:
                    printStartWithCondition(token);
                    break;

                case 5:
                    printEndWithCondition(token);
                    break;

                case 6:
                    printElement(token.getLeftCompareValue());
                    print(" == null ");
                    break;

                case 7:
                    printElement(token.getLeftCompareValue());
                    print(" != null ");
                    break;

                // Index 8 is true for a null or zero-length left value; the null test comes first,
                // so length() is never reached on null.
                case 8:
                    print("(");
                    printElement(token.getLeftCompareValue());
                    print(" == null || ");
                    printElement(token.getLeftCompareValue());
                    print(".length() == 0 ");
                    print(")");
                    break;

                // Index 9 is the reverse: the left value must be non-null and hold at least one
                // character.
                case 9:
                    print("(");
                    printElement(token.getLeftCompareValue());
                    print(" != null && ");
                    printElement(token.getLeftCompareValue());
                    print(".length() > 0 ");
                    print(")");
                    break;

                case 10:
                    printStringIncludeCondition(token);
                    break;

                case 11:
                    printNotStringIncludeCondition(token);
                    break;
                case 12:
                    printNotStartWithCondition(token);
                    break;
                case 13:
                    printNotEndWithCondition(token);
                    break;
                case 14:
                    printEqualsRegularCondition(token);
                    break;
                case 15:
                    printEqualsNoCaseCondition(token);
                    break;

                }
            } else if (token.getCompareOperator() instanceof ClassJudgeToken) {
                // Class comparisons only test for null: index 6 prints == null, 7 prints != null,
                // and any other index leaves the bare left value.
                printElement(token.getLeftCompareValue());
                if (token.getCompareOperator().getIndex() == 6) {
                    print(" == null ");
                } else if (token.getCompareOperator().getIndex() == 7) {
                    print(" != null ");
                }
            } else if (token.getCompareOperator() instanceof BooleanJudgeToken) {
                // A helper or instance method value takes precedence; the compare operator is then
                // ignored and only the method call is printed.
                if (token.getSingleBoolenHelperMethodValue() != null) {
                    printElement(token.getSingleBoolenHelperMethodValue());
                } else if (token.getSingleBoolenInstanceMethodValue() != null) {
                    printElement(token.getSingleBoolenInstanceMethodValue());
                } else {
                    printElement(token.getLeftCompareValue());
                    // Indexes 0 and 1 compare with the right value, 6 and 7 compare the left value
                    // with true and false, and any other index leaves the bare left value.
                    if (token.getCompareOperator().getIndex() == 0) {
                        print(" == ");
                        printElement(token.getRightCompareValue());
                    } else if (token.getCompareOperator().getIndex() == 1) {
                        print(" !=  ");
                        ValueToken rightCV = token.getRightCompareValue();
                        // Only the not-equal case checks the right value, and " !=  " has already
                        // been printed when the error is recorded.
                        if (rightCV == null) {
                            errMsg.add("存在不完整的条件!");
                            return;
                        }
                        printElement(rightCV);
                    } else if (token.getCompareOperator().getIndex() == 6) {
                        print(" == true ");
                    } else if (token.getCompareOperator().getIndex() == 7) {
                        print(" == false ");
                    }
                }
            } else if (token.getCompareOperator() instanceof DateJudgeToken) {
                // Dates: 6 and 7 are null tests; 0 to 5 call DateUtil equals, negated equals,
                // moreThan, moreEqualsThan, lessThan and lessEqualsThan, passing left, right and a
                // literal 0.
                if (token.getCompareOperator().getIndex() == 7) {
                    printElement(token.getLeftCompareValue());
                    print(" != null ");
                } else if (token.getCompareOperator().getIndex() == 6) {
                    printElement(token.getLeftCompareValue());
                    print(" == null ");
                }

                else if (token.getCompareOperator().getIndex() == 0) {
                    // The left value's Java type picks the variant: isDate gives the Date form,
                    // isTime the Time form, any other type the Datetime form. For a time value,
                    // index 4 prints DateUtil.lessThanTime(left, right,0 ).
                    if (token.getLeftCompareValue().getJavaType().isDate()) {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.equalsDate(");
                    } else if (token.getLeftCompareValue().getJavaType().isTime()) {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.equalsTime(");
                    } else {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.equalsDatetime(");
                    }

                    printElement(token.getLeftCompareValue());
                    print(", ");
                    printElement(token.getRightCompareValue());
                    print(",0 )");
                } else if (token.getCompareOperator().getIndex() == 1) {
                    if (token.getLeftCompareValue().getJavaType().isDate()) {
                        print(" !com.renrirex.iplatrules.commons.brlutils.DateUtil.equalsDate(");
                    } else if (token.getLeftCompareValue().getJavaType().isTime()) {
                        print(" !com.renrirex.iplatrules.commons.brlutils.DateUtil.equalsTime(");
                    } else {
                        print(" !com.renrirex.iplatrules.commons.brlutils.DateUtil.equalsDatetime(");
                    }

                    printElement(token.getLeftCompareValue());
                    print(", ");
                    printElement(token.getRightCompareValue());
                    print(",0 )");
                } else if (token.getCompareOperator().getIndex() == 5) {
                    if (token.getLeftCompareValue().getJavaType().isDate()) {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.lessEqualsThanDate(");
                    } else if (token.getLeftCompareValue().getJavaType().isTime()) {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.lessEqualsThanTime(");
                    } else {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.lessEqualsThanDatetime(");
                    }

                    printElement(token.getLeftCompareValue());
                    print(", ");
                    printElement(token.getRightCompareValue());
                    print(",0 )");
                } else if (token.getCompareOperator().getIndex() == 4) {
                    if (token.getLeftCompareValue().getJavaType().isDate()) {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.lessThanDate(");
                    } else if (token.getLeftCompareValue().getJavaType().isTime()) {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.lessThanTime(");
                    } else {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.lessThanDatetime(");
                    }

                    printElement(token.getLeftCompareValue());
                    print(", ");
                    printElement(token.getRightCompareValue());
                    print(",0 )");
                } else if (token.getCompareOperator().getIndex() == 3) {
                    if (token.getLeftCompareValue().getJavaType().isDate()) {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.moreEqualsThanDate(");
                    } else if (token.getLeftCompareValue().getJavaType().isTime()) {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.moreEqualsThanTime(");
                    } else {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.moreEqualsThanDatetime(");
                    }

                    printElement(token.getLeftCompareValue());
                    print(", ");
                    printElement(token.getRightCompareValue());
                    print(",0 )");
                } else if (token.getCompareOperator().getIndex() == 2) {
                    if (token.getLeftCompareValue().getJavaType().isDate()) {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.moreThanDate(");
                    } else if (token.getLeftCompareValue().getJavaType().isTime()) {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.moreThanTime(");
                    } else {
                        print(" com.renrirex.iplatrules.commons.brlutils.DateUtil.moreThanDatetime(");
                    }

                    printElement(token.getLeftCompareValue());
                    print(", ");
                    printElement(token.getRightCompareValue());
                    print(",0 )");
                }
            } else {
                // Other operators, such as NumberJudgeToken, print infix: left value, the symbol
                // from translateJudgeToken, right value, giving left>=right for index 3.
                printElement(token.getLeftCompareValue());
                printElement(token.getCompareOperator());
                printElement(token.getRightCompareValue());
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("条件元素转译---End");
        }
    }

    private void printEqualsCondition(IConditionToken token) {
        if (logger.isDebugEnabled()) {
            logger.debug("字符串等于判断符转译---Start");
        }
        // Prints "(  com...StringUtil.equalsCase(left , right) )"; printNotEquesCondition differs
        // only by a ! before the call.
        print("( ");
        print(" com.renrirex.iplatrules.commons.brlutils.StringUtil.equalsCase(");
        printElement(token.getLeftCompareValue());
        print(" , ");
        printElement(token.getRightCompareValue());
        print(") )");
        if (logger.isDebugEnabled()) {
            logger.debug("字符串等于判断符转译---End");
        }
    }

    private void printIncludeCondition(IConditionToken token) {
        if (logger.isDebugEnabled()) {
            logger.debug("字符串包含判断符转译---Start");
        }
        print("( ");
        // The resulting text is "(  com...StringUtil.indexOf(left , right) !=-1)"; the not-include
        // form ends in ==-1 instead.
        printCondition(token, "indexOf");
        print("!=-1");
        print(")");
        if (logger.isDebugEnabled()) {
            logger.debug("字符串包含判断符转译---End");
        }
    }

    private void printNotEquesCondition(IConditionToken token) {
        if (logger.isDebugEnabled()) {
            logger.debug("字符串不等于判断符转译---Start");
        }
        print("( ");
        print(" !com.renrirex.iplatrules.commons.brlutils.StringUtil.equalsCase(");
        printElement(token.getLeftCompareValue());
        print(" , ");
        printElement(token.getRightCompareValue());
        print(") )");
        if (logger.isDebugEnabled()) {
            logger.debug("字符串不等于判断符转译---End");
        }
    }

    private void printNotIncludeCondition(IConditionToken token) {
        if (logger.isDebugEnabled()) {
            logger.debug("字符串不包含判断符转译---Start");
        }
        print("( ");
        printCondition(token, "indexOf");
        print("==-1");
        print(")");
        if (logger.isDebugEnabled()) {
            logger.debug("字符串不包含判断符转译---End");
        }
    }

    private void printStartWithCondition(IConditionToken token) {
        if (logger.isDebugEnabled()) {
            logger.debug("字符串开始于判断符转译---Start");
        }
        print("( ");
        printCondition(token, "startsWith");
        print(")");
        if (logger.isDebugEnabled()) {
            logger.debug("字符串开始于判断符转译---End");
        }
    }

    private void printNotStartWithCondition(IConditionToken token) {
        if (logger.isDebugEnabled()) {
            logger.debug("字符串非始于判断符转译---Start");
        }
        print("( ");
        // The ! sits inside the outer parentheses, directly before the StringUtil call printed by
        // printCondition.
        print(" !");
        printCondition(token, "startsWith");
        print(")");
        if (logger.isDebugEnabled()) {
            logger.debug("字符串非始于判断符转译---End");
        }
    }

    /**
     * Shared by the indexOf, startsWith and endsWith forms: prints StringUtil.<methodName>(left ,
     * right) with a trailing space; the callers add the outer parentheses and any comparison.
     */
    private void printCondition(IConditionToken token, String methodName) {
        print(" com.renrirex.iplatrules.commons.brlutils.StringUtil." + methodName + "(");
        printElement(token.getLeftCompareValue());
        print(" , ");
        printElement(token.getRightCompareValue());
        print(") ");
    }

    private void printEndWithCondition(IConditionToken token) {
        if (logger.isDebugEnabled()) {
            logger.debug("字符串结束于判断符转译---Start");
        }
        print("( ");
        printCondition(token, "endsWith");
        print(")");
        if (logger.isDebugEnabled()) {
            logger.debug("字符串结束于判断符转译---End");
        }
    }

    private void printNotEndWithCondition(IConditionToken token) {
        if (logger.isDebugEnabled()) {
            logger.debug("字符串非结束于判断符转译---Start");
        }
        print("( ");
        print(" !");
        printCondition(token, "endsWith");
        print(")");
        if (logger.isDebugEnabled()) {
            logger.debug("字符串非结束于判断符转译---Start");
        }
    }

    private void printEqualsRegularCondition(IConditionToken token) {
        logger.debug("字符串符合正则表达式判断符转译---Start");
        // Both sides are printed twice, once for the != null guards and once as arguments, so
        // equalsRegular runs only when both are non-null.
        print("( ");
        printElement(token.getLeftCompareValue());
        print(" != null && ");
        printElement(token.getRightCompareValue());
        print(" != null && ");
        print(" com.renrirex.iplatrules.commons.brlutils.StringUtil.equalsRegular(");
        printElement(token.getLeftCompareValue());
        print(" , ");
        printElement(token.getRightCompareValue());
        print(") )");
        logger.debug("字符串符合正则表达式判断符转译---End");
    }

    private void printEqualsNoCaseCondition(IConditionToken token) {
        logger.debug("字符串不分大小写等于判断符转译---Start");
        print("( ");
        print(" com.renrirex.iplatrules.commons.brlutils.StringUtil.equalsNoCase(");
        printElement(token.getLeftCompareValue());
        print(" , ");
        printElement(token.getRightCompareValue());
        print(") )");
        logger.debug("字符串不分大小写等于判断符转译---End");
    }

    private void printStringIncludeCondition(IConditionToken token) {
        if (logger.isDebugEnabled()) {
            logger.debug("字符串checkExitsNoCase判断符转译---Start");
        }
        print("( ");
        // No null guard on the left value here, unlike the negated form below.
        print(" com.renrirex.iplatrules.commons.brlutils.ListUtil.checkExits(");
        printElement(token.getLeftCompareValue());
        print(" , ");
        printElement(token.getRightCompareValue());
        print(") )");
        if (logger.isDebugEnabled()) {
            logger.debug("字符串checkExitsNoCase判断符转译---End");
        }
    }

    private void printNotStringIncludeCondition(IConditionToken token) {
        if (logger.isDebugEnabled()) {
            logger.debug("字符串checkExitsNoCase判断符转译---Start");
        }
        print("( ");
        // A null left value makes the negated test true without calling ListUtil.checkExits.
        printElement(token.getLeftCompareValue());
        print(" == null || ");
        print(" !com.renrirex.iplatrules.commons.brlutils.ListUtil.checkExits(");
        printElement(token.getLeftCompareValue());
        print(" , ");
        printElement(token.getRightCompareValue());
        print(") )");
        if (logger.isDebugEnabled()) {
            logger.debug("字符串checkExitsNoCase判断符转译---End");
        }
    }

    /**
     * 判断符转译,直接输出中序表达式
     * 
     * @param jt
     * @return
     */
    public Object translateJudgeToken(JudgeToken jt) {
        // Prints only the symbol; the caller prints the operands around it.
        if (jt == null) {
            return null;
        }
        // A string operator prints + only for index 0, so string values are joined by
        // concatenation.
        if (jt instanceof StringOperatorToken) {
            switch (jt.getIndex()) {
            case 0:
                print("+");
                break;
            }
        }
        

        else if (jt instanceof NumberOperatorToken) {
            // Number operators map indexes 0 to 4 onto + - * / %.
            switch (jt.getIndex()) {
            case 0:
                print("+");
                break;
            case 1:
                print("-");
                break;
            case 2:
                print("*");
                break;
            case 3:
                print("/");
                break;
            case 4:
                print("%");
                break;

            }
        }
        

        else if (jt instanceof NumberJudgeToken) {
            // Number judges map indexes 0 to 5 onto == != > >= < <=.
            switch (jt.getIndex()) {
            case 0:
                print("==");
                break;
            case 1:
                print("!=");
                break;
            case 2:
                print(">");
                break;
            case 3:
                print(">=");
                break;
            case 4:
                print("<");
                break;
            case 5:
                print("<=");
                break;

            }
        }
        

        else if (jt instanceof LogicalJudgeToken) {
            // Logical operators start a new line, so each condition in the eval appears on its own
            // line.
            switch (jt.getIndex()) {
            case 0:
                println();
                print(" || ");
                break;
            case 1:
                println();
                print(" && ");
                break;

            }
        }
        

        else if (jt instanceof BooleanJudgeToken) {
            // Used when a boolean judge is visited directly; printConditionToken writes its own ==
            // true and == false text instead.
            switch (jt.getIndex()) {
            case 6:
                println();
                print(" ==true ");
                break;
            case 7:
                println();
                print(" ==false ");
                break;

            }
        } else {
            // Any other judge type prints nothing, as does any index not listed in a switch above.
            print("");
        }
        return null;
    }

    public Object translateMemberToken(MemberToken mt) {
        if (mt == null) {
            return null;
        }
        logger.debug("MemberToken转译---Start");
        // 获取bom变量名
        String bomVarName = translateHelper.getBOMName(mt);
        // 获取成员变量名
        IRuleElement memElement = mt.getMemberElement();
        // With parameters, the member's template, prefixed by the BOM variable name and a dot, has
        // each {argN} replaced by the printed value token; without a member element the template
        // is just the variable name and a dot.
        if (mt.getParamCount() > 0) {
            String varValue = "";
            if (memElement != null) {
                varValue = ((IBusinessObject) memElement).getVarValue();
            }
            varValue = bomVarName + "." + varValue;
            HashMap map = new HashMap();
            List vec = mt.getValueTokens();
            // argSeq maps positions to names: with argSeq "1,0" and values [a, b], a is stored
            // under arg1 and b under arg0. Values beyond argSeq, or all values when it is null,
            // use their own position.
            String argSeq = mt.getArgSeq();
            // 建立参数名与参数值的对应关系，再将{argN}替换成相应的值
            String[] argSeqArray = null;
            if (argSeq != null) {
                argSeqArray = argSeq.split(",");
            }
            for (int i = 0; i < vec.size(); i++) {
                String argName = null;
                if (argSeqArray != null && i < argSeqArray.length) {
                    argName = "arg" + argSeqArray[i];
                    map.put(argName, vec.get(i));
                } else {
                    argName = "arg" + i;
                    map.put(argName, vec.get(i));
                }
            }

            // Trace for "v.f({arg0})" with arg0 bound: prints "v.f(", finds the closing brace at
            // 9, prints the token for arg0, finds no further {arg, then prints the rest ")".
            int start = varValue.indexOf("{arg");
            int end = 0;
            if (start >= 0) {
                do {
                    print(varValue.substring(end, start));
                    end = varValue.indexOf("}", start);
                    if (end > start) {
                        // The name between the braces is trimmed; a name absent from the map, such
                        // as {arg5} with two values, is printed as the bare text arg5.
                        String oneParam = varValue.substring(start + 1, end).trim();// 去掉“{和}”获得参数名
                        if (map.get(oneParam.trim()) != null) {
                            ValueToken value = (ValueToken) map.get(oneParam.trim());
                            printElement(value);
                        } else {
                            print(oneParam);
                        }
                        // end is incremented after indexOf uses it, so the next text chunk starts
                        // just after the closing brace.
                        start = varValue.indexOf("{arg", end++);
                    } else {
                        break;
                    }
                } while (start >= 0);
                print(varValue.substring(end));
            } else {
                print(varValue);
            }
        } else if (memElement != null) {
            // 获取成员变量值
            String varValue = ((IBusinessObject) memElement).getVarValue();

            // Without parameters, a member reached through a local variable token uses only the
            // label from getAttributeLabel, while other members keep their full var value; both
            // get the BOM variable name and a dot in front.
            String attributeLabel = translateHelper.getAttributeLabel(varValue);
            if (translateHelper.isLocalVariableTokenOffSpring(mt)) {
                varValue = bomVarName + "." + attributeLabel;
            } else {
                varValue = bomVarName + "." + varValue;
            }

            print(varValue);
        } else {
            // A member missing from the vocabulary is an error, as a missing enum item is.
            errMsg.add("规则库视图域中不存在业务对象成员[" + mt.getElementUuid() + "]!");
        }
        logger.debug("MemberToken转译---End");
        return null;
    }

    public Object translateValueToken(ValueToken vt) {
        logger.debug("ValueToken转译---Start");
        // A null token prints nothing; a token without a value type records an error and prints
        // nothing.
        if (vt == null) {
            return null;
        }
        if (vt != null && vt.getValueType() == null) {
            errMsg.add("值数据未填充完整!");
            return null;
        }
        List<ValueToken> childTokens = vt.getChildValueElement();
        // 如果是时间运算符
        if (vt.getOperator() != null && (vt.getOperator() instanceof DateOperatorToken)) {
            for (int i = 0; i < vt.getLeftParenthesisNumber(); i++) {
                print(" ( ");
            }
            // Date arithmetic: operator index 2 calls DateUtil.dateMinus, any other index calls
            // dateAdd.
            if (vt.getOperator().getIndex() == 2) {
                print("com.renrirex.iplatrules.commons.brlutils.DateUtil.dateMinus(");
            } else {
                print("com.renrirex.iplatrules.commons.brlutils.DateUtil.dateAdd(");
            }
            // A missing first operand leaves the call as dateAdd(,(next)).
            ValueToken vle = vt.getFirstOperatorValue();
            if (vle != null) {
                printElement(vle);
            }
            // The second operand is always wrapped in its own pair. The right parentheses close
            // after the whole call: " ( DateUtil.dateAdd(first,(next)) ) ".
            print(",(");
            printElement(vt.getNextOperatorValue());
            print("))");
            for (int i = 0; i < vt.getRightParenthesisNumber(); i++) {
                print(" ) ");
            }
        } else {
            for (int i = 0; i < vt.getLeftParenthesisNumber(); i++) {
                print(" ( ");
            }
            // 获取值类型
            if (vt.isMemberContainerToken()) {// 包含bom变量
                IValueToken vle = null;
                vle = vt.getMemberElement();
                if (vle instanceof MemberToken) {
                    // 获取该成员变量属于哪个bom变量
                    String bomVarUuid = translateHelper.getBomVarUuid(vt);
                    // When no BOM variable uuid is found, the container's value element is printed
                    // ahead of the member instead of setting the uuid; the member itself is
                    // printed in both cases.
                    if (bomVarUuid == null) {
                        printElement(vt.getMemberContainerValueElement());
                    } else {
                        ((MemberToken) vle).setBomVarUuid(bomVarUuid);
                    }
                }
                
                if (vle != null) {
                    printElement(vle);
                }
            }
            

            else if (vt.isConstantContainerToken()) {// 包含常量
                IValueToken vle = null;
                vle = vt.getMemberElement();
                // For constant containers the uuid is set even when getBomVarUuid returns null.
                if (vle instanceof MemberToken) {
                    // 获取该成员变量属于哪个bom变量
                    String bomVarUuid = translateHelper.getBomVarUuid(vt);
                    ((MemberToken) vle).setBomVarUuid(bomVarUuid);
                }
                if (vle != null) {
                    printElement(vle);
                }
            }
            

            else if (vt.isPlaceHolderContainerToken()) {
                IValueToken vle = null;
                vle = vt.getMemberElement();
                // Placeholder containers print their element without a type check.
                printElement(vle);
               
            }

            else if (vt.isEnumerationContainerToken()) {// 包含枚举
                IValueToken vle = null;
                vle = vt.getMemberElement();
                // Enumeration and var-bind containers print their element only if it has the
                // expected type; anything else prints nothing.
                if (vle instanceof EnumerationToken) {
                    // 转译
                    printElement((EnumerationToken) vle);
                }
            }

            else if (vt.isVarBindContainerToken()) {// 包含联动
                IValueToken vle = null;
                vle = vt.getMemberElement();
                if (vle instanceof VarBindToken) {
                    printElement((VarBindToken) vle);
                }
            }
           
            else if (vt.isParamContainerToken()) {// 包含本地化参数
                printElement(vt.getParamToken());

            }
            else {
                // Default case: the first child value is printed, so the child list must not be
                // empty.
                IValueContainerToken vle = childTokens.get(0);
                if (vle != null) {
                    printElement(vle);
                }
            }

            for (int i = 0; i < vt.getRightParenthesisNumber(); i++) {
                print(" ) ");
            }
            // A binary operator follows the right parentheses, then the second child. With a
            // number operator of index 2, which translateJudgeToken prints as *, children a and b
            // give a*b; the second child must exist.
            IOperatorToken operator = vt.getOperator();
            if (operator != null) {
                printElement(operator);
                printElement(childTokens.get(1));
            }
            // A judge, if present, is printed last, after any operator and second operand.
            IJudgeToken judge = vt.getJudge();
            if (judge != null) {
                printElement(judge);
            }
        }
        logger.debug("ValueToken转译---End");
        return null;
    }

    /**
     * 条件部分转译,没有条件时输出true
     * 
     * @param mct
     * @return
     */
    public Object translateMultiConditionToken(MultiConditionToken mct) {
        logger.debug("操作部分转译---Start");

        // Prints true when the condition set is null, has no children, or has exactly one
        // condition that itself has no children, so eval always receives an expression.
        if (mct != null && (mct == null || mct.getChildrenCount() != 0)) {
            if ((mct != null) && (mct.getChildrenCount() == 1)
                    && (mct.getCondition(0).getChildrenCount() == 0)) {
                print("true");
                return null;
            }
        } else {
            print("true");
            return null;
        }

        // Conditions are dispatched in order; translateConditionToken adds the joining operators
        // and parentheses.
        Iterator ite = mct.getConditions();
        while (ite.hasNext()) {
            ConditionToken testToken = (ConditionToken) ite.next();
            testToken.acceptVisitor(this);
        }

        logger.debug("操作部分转译---End");
        return null;
    }

    @SuppressWarnings("unchecked")
    public Object translateActionToken(ActionToken at) {
        // Only the last ValueToken among the action's children is kept, and it is printed before
        // the member call only if it has children.
        Iterator iterator = at.getChildrenIterator();
        ValueToken vt = null;
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof ValueToken) {
                vt = (ValueToken) obj;
            }
        }
        String bomVarUuid = "";
        if (vt != null && vt.getChildrenCount() > 0) {
            printElement(vt);
        }
        logger.debug("单一操作转译---Start");

        MemberToken st = at.getMemberToken();
        // The member call follows, and every action ends with ";\n" even when nothing was printed
        // before it.
        if (isPrintable(st)) {
            printElement(st);
        }
        print(";\n");
        logger.debug("单一操作转译---End");
        // 如果不是帮助方法，则返回所属的bom变量名，否则返回null
        if (st != null && !(st instanceof HelperMethodToken)) {
            // The uuid is set after the statement is printed and serves only the name lookup. The
            // returned name feeds the update list, while helper methods return null and add no
            // update.
            bomVarUuid = translateHelper.getBomVarUuid(at);
            st.setBomVarUuid(bomVarUuid);
            return translateHelper.getBOMName(st);
        }
        return null;
    }

    public void translateBindVar(LocalVariableToken lvt, Map localVarBindMap) {
        Map bindMap = null;

        // Only variables bound to another variable are printed, as the variable name and a colon
        // followed by the value token.
        if ((lvt != null) && (lvt.getBindVariableId() != null)) {
            print(lvt.getVariableName() + ":");
            translateValueToken(lvt.getValueToken());

            // The bind map of the parent id must exist. A comma is printed only when that map
            // holds more than two keys.
            bindMap = (Map) localVarBindMap.get(lvt.getBindVariableId());
            int keyCount = bindMap.keySet().size();
            int keyIndex = 0;
            if (keyIndex < keyCount - 2) {
                print(",");
                keyIndex++;
            }

            // Variables bound to this one are listed in localVarBindMap under its own uuid and are
            // printed recursively after it.
            String nestedBindVarId = lvt.getUuid();
            Map nestedBindMap = (Map) localVarBindMap.get(nestedBindVarId);
            if (nestedBindMap != null) {
                Iterator bindItr = nestedBindMap.keySet().iterator();
                while (bindItr.hasNext()) {
                    LocalVariableToken nestedBindVar = (LocalVariableToken) nestedBindMap.get((String) bindItr.next());
                    translateBindVar(nestedBindVar, localVarBindMap);
                }
            }

            return;
        }

    }

    public Object translateEnumerationToken(EnumerationToken et) {
        logger.debug("枚举常量转译---Start");
        String ecId = et.getEnumItemUuid();
        // The lookup uses the enum item uuid, while the error message shows the token's id.
        IRuleElement ec = et.getRuleContext().getVocabulary().findNode(ecId);
        if (ec == null) {
            errMsg.add("枚举项[" + et.getId() + "]不存在!");
            return null;
        }
        // The constant's value is printed as a quoted string literal without escaping.
        print("\"" + ((EnumConstant) ec).getValue() + "\"");
        logger.debug("枚举常量转译---End");
        return null;
    }

    public Object translateHelperMethodToken(HelperMethodToken hmt) {
        if (logger.isDebugEnabled()) {
            logger.debug("帮助方法转译");
        }
        // Helper and instance method tokens share the member translation, including the {argN}
        // substitution.
        return translateMemberToken(hmt);
    }

    public Object translateInstanceMethodToken(InstanceMethodToken imt) {
        if (logger.isDebugEnabled()) {
            logger.debug("实例方法转译");
        }
        return translateMemberToken(imt);
    }

    /**
     * 业务规则操作部分转译
     * 
     * @param mat
     * @return
     */
    @SuppressWarnings("unchecked")
    public Object translateMultiActionToken(MultiActionToken mat) {
        logger.debug("业务规则操作部分转译---End");
        // Collects the distinct BOM variable names returned by the actions, in first-seen order.
        List bomVarNameList = new ArrayList();
        print("then\n");
        // 获取该操作树下的所有节点(不包括该操作树的根节点)
        Iterator atItr = mat.getChildrenIterator();
        while (atItr.hasNext()) {
            IRuleElement ret = (IRuleElement) atItr.next();
            if (ret instanceof ActionToken) {
                Object object = translateActionToken((ActionToken) ret);
                if (object != null && (!bomVarNameList.contains((String) object))) {
                    bomVarNameList.add((String) object);
                }
            }
        }

        // 输出被操作变量的update语句
        if (bomVarNameList.size() > 0) {
            // Update lines come after all action statements and before end.
            printVarUpdateStatement(bomVarNameList);
        }
        print("end\n");
        logger.debug("业务规则操作部分转译---End");
        return null;
    }

    private void printVarUpdateStatement(List<String> bomVarNameList) {
        // Update statements are printed only when no local variable has more than one child
        // together with a var def token; otherwise none are printed.
        Set boms = varIdAndVarMap.entrySet();
        Iterator itr = boms.iterator();
        boolean flag = false;
        LocalVariableToken lvt = null;
        while (itr.hasNext()) {
            Map.Entry ent = (Map.Entry) itr.next();
            // 本地变量token
            lvt = (LocalVariableToken) ent.getValue();
            if (lvt.hasChildren() && lvt.getChildrenCount() > 1 && lvt.getVarDefToken() != null) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            // 更新所有根变量节点
            List<String> updateVarNames = new ArrayList();
            // 获取本地变量集合中的所有元素
            itr = boms.iterator();
            String varName = null;
            String rootVarName = null;
            while (itr.hasNext()) {
                Map.Entry ent = (Map.Entry) itr.next();
                // 本地变量token
                lvt = (LocalVariableToken) ent.getValue();
                // 获取本地变量的变量名
                varName = lvt.getVariableName();
                // Each changed variable is replaced by the root of its bind chain and duplicates
                // are dropped: if b is bound to a and the actions return both a and b, only
                // update(a); is printed.
                if (bomVarNameList != null && bomVarNameList.contains(varName)) {
                    rootVarName = getRootBindVariableName(lvt);
                    if (!updateVarNames.contains(rootVarName)) {
                        updateVarNames.add(rootVarName);
                    }
                }
            }

            for (Iterator i = updateVarNames.iterator(); i.hasNext();) {
                String uvn = (String) i.next();
                // The order follows iteration over varIdAndVarMap, not the order of the actions.
                print("update(" + uvn + ");\n");
            }
        }
    }

    public String getRootBindVariableName(LocalVariableToken lvt) {
        // 沿绑定关系向上查找，返回根变量的名称
        String bvi = lvt.getBindVariableId();
        // Follows bindVariableId links through varIdAndVarMap until reaching a variable without
        // one. Every id in the chain must be in the map and the chain must not loop. With c bound
        // to b bound to a it returns a's name; an unbound variable returns its own name.
        LocalVariableToken lvtt = lvt;
        while (bvi != null) {
            lvtt = (LocalVariableToken) varIdAndVarMap.get(bvi);
            bvi = lvtt.getBindVariableId();
        }
        return lvtt.getVariableName();
    }

    public Object truanslateVarBindToken(VarBindToken vbt) {
        // 转换前只有uuid
        String varId = vbt.getVarId();
        // The variable is found by id in the rule context; basic and enum types get a cast to
        // their wrapper type before the name.
        IRuleElement ec = vbt.getRuleContext().findNode(varId);
        LocalVariableToken lvt = (LocalVariableToken) ec;
        // 返回值转译
        if (lvt.isBasicType() || lvt.isEnumType()) {
            print("(" + lvt.getWrapperedType() + ")");
        }
        print(lvt.getVariableName());
        return null;
    }

    /**
     * 占位符转译
     * 
     * @param pht
     * @return
     */
    @SuppressWarnings("unchecked")
    public Object translatePlaceHolderToken(PlaceHolderToken pht) {
        logger.debug("PlaceHolderToken转译---Start");
        if (pht == null) {
            return null;
        }
        // Placeholders print as #id# markers: quoted for strings, inside a DateUtil.formatDate,
        // formatTime or formatDatetime string for date types, and bare otherwise. Id p1 of string
        // type prints "#p1#".
        if (pht.getJavaType().isString()) {
            print("\"");
            print("#" + pht.getId() + "#");
            print("\"");

        }
        

        else if (pht.getJavaType().isDate()) {
            print("com.renrirex.iplatrules.commons.brlutils.DateUtil.formatDate(\"");
            print("#" + pht.getId() + "#");
            print("\")");
        }
        

        else if (pht.getJavaType().isTime()) {
            print("com.renrirex.iplatrules.commons.brlutils.DateUtil.formatTime(\"");
            print("#" + pht.getId() + "#");
            print("\")");
        }
        

        else if (pht.getJavaType().isDateTime()) {
            print("com.renrirex.iplatrules.commons.brlutils.DateUtil.formatDatetime(\"");
            print("#" + pht.getId() + "#");
            print("\")");
        }
        

        else if (pht.getJavaType().isNumber()) {
            try {
                print("#" + pht.getId() + "#");
            } catch (Throwable e) {
                print(pht.getId());
            }
        }
        

        else {
            print("#" + pht.getId() + "#");
        }
        logger.debug("PlaceHolderToken转译---End");
        return null;
    }

    public Object translateParamToken(ParamToken token) {
        logger.debug("LocalParamToken转译---start");
 
        if (token == null) {
            return null;
        }
        // The token returned by the helper replaces the argument, so every value read below comes
        // from the filled token.
        token = translateHelper.fillParamToken(token);

        logger.debug("ParamToken id: " + token.getId() + " valueType:" + token.getValueType() + " value:"
                + token.getValue());
        // The string check comes first, so an empty string value prints "" rather than one of the
        // defaults below; a null string value must not reach this branch.
        if (token.getJavaType().isString()) {

            print("\"");
            String value = token.getValue();
            // Each double quote is printed as \" and each backslash as \\ so that they stay inside
            // the Java string literal. Every other character is copied as a single character.
            for (int i = 0; i < value.length(); i++) {
                if ((value.charAt(i) == '"')) {
                    print("\\\"");
                }
                else if (value.charAt(i) == '\\') {
                    print("\\\\");
                } else {
                    print(value.charAt(i));
                }
            }

            print("\"");

        }
        
        else if ((token.getValue() == null) || (token.getValue().length() == 0)) {
            // Empty non-string values get a default: number 0, boolean false, list new
            // java.util.ArrayList(), anything else null.
            if (token.getJavaType().isNumber()) {
                print("0");

            } else if (token.getJavaType().isBoolean()) {
                print("false");
            } else if (token.getJavaType().isList()) {
                print("new java.util.ArrayList()");
            } else {
                print("null");
            }
        }
        

        else if (token.getJavaType().isDate()) {
            // Date values are placed inside the formatDate string as they are, with no escaping.
            print("com.renrirex.iplatrules.commons.brlutils.DateUtil.formatDate(\"");
            print(token.getValue());
            print("\")");
        }
        

        else if (token.getJavaType().isTime()) {
            print("com.renrirex.iplatrules.commons.brlutils.DateUtil.formatTime(\"");
            print(token.getValue());
            print("\")");
        }
        

        else if (token.getJavaType().isDateTime()) {
            print("com.renrirex.iplatrules.commons.brlutils.DateUtil.formatDatetime(\"");
            print(token.getValue());
            print("\")");
        }
        

        else if (token.getJavaType().isNumber()) {
            try {
                // Numbers are printed as NumberUtil.parseNumber returns them; if it throws, the
                // raw text is printed instead.
                print(NumberUtil.parseNumber(token.getValue(), false));
            } catch (Throwable e) {
                print(token.getValue());
            }
        }
        
        else if (token.getJavaType().isBoolean()) {
            // Booleans are printed as NumberUtil.formatBoolean returns them.
            print(NumberUtil.formatBoolean(token.getValue()));
        }

        else {
            print(token.getValue());
        }
        logger.debug("LocalParamToken转译---End");
        return null;
    }

    @SuppressWarnings("unchecked")
    public Object translateConstantToken(ConstantToken token) {
        logger.debug("ConstantToken转译---Start");
        if (token == null) {
            return null;
        }
        // Same type order and defaults as translateParamToken, applied to the constant's own value
        // without the helper fill step.
        if (token.getJavaType().isString()) {
            print("\"");
            String value = token.getValue();
            // Quotes and backslashes are escaped exactly as in translateParamToken. An empty string
            // prints "", and the value must not be null.
            for (int i = 0; i < value.length(); i++) {
                if ((value.charAt(i) == '"')) {
                    print("\\\"");

                } 
                else if (value.charAt(i) == '\\') {
                    print("\\\\");
                } else {
                    print(value.charAt(i));
                }
            }

            print("\"");

        }
        
        else if ((token.getValue() == null) || (token.getValue().length() == 0)) {
            if (token.getJavaType().isNumber()) {
                print("0");

            } else if (token.getJavaType().isBoolean()) {
                print("false");
            } else if (token.getJavaType().isList()) {
                print("new java.util.ArrayList()");
            } else {
                print("null");
            }
        }
        

        else if (token.getJavaType().isDate()) {
            print("com.renrirex.iplatrules.commons.brlutils.DateUtil.formatDate(\"");
            print(token.getValue());
            print("\")");
        }
        

        else if (token.getJavaType().isTime()) {
            print("com.renrirex.iplatrules.commons.brlutils.DateUtil.formatTime(\"");
            print(token.getValue());
            print("\")");
        }
        

        else if (token.getJavaType().isDateTime()) {
            print("com.renrirex.iplatrules.commons.brlutils.DateUtil.formatDatetime(\"");
            print(token.getValue());
            print("\")");
        }
       

        else if (token.getJavaType().isNumber()) {
            try {
                // As for parameters, a value parseNumber rejects is printed unchanged.
                print(NumberUtil.parseNumber(token.getValue(), false));
            } catch (Throwable e) {
                print(token.getValue());
            }
        }
        
        else if (token.getJavaType().isBoolean()) {
            print(NumberUtil.formatBoolean(token.getValue()));
        }

        else {
            print(token.getValue());
        }
        if (logger.isDebugEnabled()) {
            logger.debug("ConstantToken转译---End");
        }
        return null;
    }

    /**
     * Returns the live list. It is replaced at the start of each translateRule call, so a
     * reference kept from an earlier call no longer changes.
     */
    public List<String> getErrMsg() {
        return errMsg;
    }

    
}
