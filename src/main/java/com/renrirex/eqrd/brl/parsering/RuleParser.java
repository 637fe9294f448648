/*
 * Turns a rule's XML definition into DRL text, and for decision-table rules also expands its table
 * XML into one rule per table row. The constructors fix the rule id, name and vocabulary XML, and
 * each public parse method first checks these through initAvailable. getRuleContext then parses
 * the rule XML with a Digester, flattens its nested conditions through flatRule and parses the
 * vocabulary (and table) XML into one RuleContext. BusinessRuleDrlWriter writes the DRL. All
 * failures go into the shared errMsg list, and when that list is non-empty the methods return its
 * toString instead of DRL.
 */
package com.renrirex.eqrd.brl.parsering;

import com.renrirex.eqrd.brl.check.DTIntegrityChecker;
import com.renrirex.eqrd.brl.df.IConditionToken;
import com.renrirex.eqrd.brl.df.ILogicalToken;
import com.renrirex.eqrd.brl.df.IMultiConditionToken;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.dt.DataGrid;
import com.renrirex.eqrd.brl.df.dt.DecisionTable;
import com.renrirex.eqrd.brl.df.dt.DecisionVariable;
import com.renrirex.eqrd.brl.df.dt.TR;
import com.renrirex.eqrd.brl.df.rule.Rule;
import com.renrirex.eqrd.brl.df.rule.RuleContext;
import com.renrirex.eqrd.brl.df.rule.RuleToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleDrlWriter;
import com.renrirex.eqrd.brl.vocabulary.EnumConstant;
import com.renrirex.eqrd.brl.vocabulary.Vocabulary;
import com.renrirex.eqrd.brl.vocabulary.VocabularyManager;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.helper.EqrdConfigProperty;
import com.renrirex.eqrd.helper.RuleArtifactHelper;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * 规则解析类
 *
 */

public class RuleParser implements IRuleParser{
    private static final Logger logger = Logger.getLogger(RuleParser.class);
    private String ruleName;
    private String ruleId;
    private String vocXml;
    private DTIntegrityChecker dtChecker = new DTIntegrityChecker();
    private BusinessRuleDrlWriter drlWriter = new BusinessRuleDrlWriter();
    /**
     * Error list shared by every step and read through getErrMsg. Nothing in this class clears it,
     * so messages left from an earlier call on the same instance make later results count as
     * failed too.
     */
    private List<String> errMsg = new ArrayList<>();

    /**
     * Reads id and name from the artifact. When the trust customization flag is on, the vocabulary
     * is looked up by rule base and trust code, otherwise by rule base alone.
     */
    public RuleParser(TRdDRuleArtifact rule) {
    	this.ruleId=rule.getRuleArtifactId();
    	this.ruleName=rule.getName();
    	if(EqrdConfigProperty.HBTRUST_CUSTOMIZE_ENABLE){
    		this.vocXml = VocabularyManager.getInstance().getVocabularyXml(rule.getRuleBaseId(),rule.getTrustCode());
    	}else{
    		this.vocXml = VocabularyManager.getInstance().getVocabularyXml(rule.getRuleBaseId());
    	}    
    }
    
    /**
     * Loads the artifact by id only to learn its rule base; this path always looks up the
     * vocabulary by rule base alone, whatever the customization flag says.
     */
    public RuleParser(String ruleId, String ruleName){
    	this.ruleId=ruleId;
    	this.ruleName = ruleName;
    	RuleArtifactHelper helper =new RuleArtifactHelper();
    	TRdDRuleArtifact rule = helper.getRuleArtifact(ruleId);
    	this.vocXml = VocabularyManager.getInstance().getVocabularyXml(rule.getRuleBaseId());
    }

    public RuleParser(String ruleId, String ruleName, String vocXml) {
        this.ruleId = ruleId;
        this.ruleName = ruleName;
        this.vocXml = vocXml;
    }

    /**
     * Stops at the first missing value, so each call adds at most one message here.
     */
    private boolean initAvailable() {
        if (ruleId == null || ruleName == null) {
            errMsg.add("规则解析存在为空的参数:[ruleId:" + ruleId + " ruleName:" + ruleName + "]");
            return false;
        }
        if (vocXml == null) {
            errMsg.add("规则解析时的词汇库不存在!");
            return false;
        }
        return true;

    }

    /**
     * Picks the translation by rule type: "2" is a plain rule, "4" is a decision table with its
     * template, and any other type stores the content bytes unchanged. On failure the stored
     * result holds the error list text rather than DRL, and the flag is "1" instead of "0".
     */
    public TRdDRuleArtifact parseDrl(TRdDRuleArtifact rule){
    	String ruleDefXML = rule.getContent() == null ? null : EncodingHelper.getString(rule.getContent());
    	String dtDefXML= rule.getDtContent() == null ? null : EncodingHelper.getString(rule.getDtContent());
    	if ("2".equals(rule.getRuleType())){
    		rule.setTranslateResult(EncodingHelper.getBytes(parseToDrl(ruleDefXML)));
    	}else if("4".equals(rule.getRuleType())){
    		rule.setTranslateResult(EncodingHelper.getBytes(parseToDrl(ruleDefXML, dtDefXML)));
    	}else{
    		rule.setTranslateResult(EncodingHelper.getBytes(ruleDefXML));
    	}
    	if(errMsg.size()==0)
    		rule.setTranslateFlag("0");   	
    	else
    		rule.setTranslateFlag("1");
    	return rule;
    }

    /**
     * Digester rule sets come from classpath resources. Any parse failure logs the error, adds a
     * message and returns null, so callers must check for null before using the context.
     */
    private RuleContext getRuleContext(String ruleXml) {
        RuleContext context = new RuleContext();
        URL ruleUrl = getClass().getResource("/resources/brl/rule.xml");
        URL vocUrl = getClass().getResource("/resources/brl/vocabulary.xml");

        Rule rule = null;
        try {
            Digester ruleDigester = DigesterLoader.createDigester(ruleUrl);
            rule = (Rule) ruleDigester.parse(new StringReader(ruleXml));
        } catch (MalformedURLException e1) {
            logger.error(e1);
            errMsg.add("规则定义文件错误!" + e1.getMessage());
            return null;
        } catch (IOException e2) {
            logger.error(e2);
            errMsg.add("找不到规则定义文件!" + e2.getMessage());
            return null;
        } catch (SAXException e3) {
            logger.error(e3);
            errMsg.add("规则定义文件解析错误!" + e3.getMessage());
            return null;
        }
        // Flattening happens right after parsing and before the vocabulary is read, so every later
        // step sees only the flat condition list.
        rule = flatRule(rule);
        rule.setDisplayName(ruleName);
        logger.debug("vocXml=" + vocXml);
        Vocabulary vocabulary = null;
        try {
            Digester vocDigester = DigesterLoader.createDigester(vocUrl);
            vocabulary = (Vocabulary) vocDigester.parse(new StringReader(vocXml));

        } catch (MalformedURLException e1) {
            logger.error(e1);
            errMsg.add("词汇表定义文件错误!" + e1.getMessage());
            return null;
        } catch (IOException e2) {
            logger.error(e2);
            errMsg.add("找不到词汇表定义文件!" + e2.getMessage());
            return null;
        } catch (SAXException e3) {
            logger.error(e3);
            errMsg.add("词汇表定义文件解析错误!" + e3.getMessage());
            return null;
        }
        rule.setUuid(ruleId);
        rule.setDisplayName(ruleName);
        // Rule and vocabulary are both children of the context, and the rule links back to it as
        // its parent.
        context.addChildElement(rule);
        context.addChildElement(vocabulary);
        context.setRule(rule);
        context.setVocabulary(vocabulary);
        rule.setParent(context);
        return context;
    }

    /**
     * Reuses the single-argument context and only adds the table parsed with the dt.xml rules. A
     * null from either stage ends the call with the messages already recorded.
     */
    private RuleContext getRuleContext(String ruleXml, String dtXml) {
        RuleContext context = getRuleContext(ruleXml);
        if (context == null) {
            return null;
        }

        URL dtUrl = getClass().getResource("/resources/brl/dt.xml");
        DecisionTable dt = null;
        try {
            Digester ruleDigester = DigesterLoader.createDigester(dtUrl);
            dt = (DecisionTable) ruleDigester.parse(new StringReader(dtXml));
        } catch (MalformedURLException e1) {
            logger.error(e1);
            errMsg.add("决策表定义文件错误!" + e1.getMessage());
            return null;
        } catch (IOException e2) {
            logger.error(e2);
            errMsg.add("找不到决策表定义文件!" + e2.getMessage());
            return null;
        } catch (SAXException e3) {
            logger.error(e3);
            errMsg.add("决策表定义文件解析错误!" + e3.getMessage());
            return null;
        }
        logger.debug("rule:" + dt);

        context.setDt(dt);
        dt.setParent(context);
        return context;
    }

    /**
     * 将规则xml模板转成规则对象
     *
     * @param ruleXml
     * @return
     */
    public Rule parseToRule(String ruleXml) {
        // Unlike parseToDrl, this returns null on failure, so the reason must be read from
        // getErrMsg.
        if (!initAvailable()) {
            return null;
        }
        RuleContext context = getRuleContext(ruleXml);
        if (context == null) {
            return null;
        }

        Rule br = context.getRule();

        br.setParent(context);
        return br;

    }

    /**
     * 将规则xml模板转成drl
     *
     * @param ruleDefXML
     * @return
     */
    public String parseToDrl(String ruleDefXML) {
        // Returns DRL on success, otherwise the list text, for example "[规则内容为空!]" when ruleDefXML
        // is null.
        if (!initAvailable()) {
            return errMsg.toString();
        }

        if (ruleDefXML == null) {
            errMsg.add("规则内容为空!");
            return errMsg.toString();
        }
        RuleContext context = getRuleContext(ruleDefXML);
        if (context == null) {
            return errMsg.toString();
        }

        Rule br = context.getRule();

        br.setParent(context);
        drlWriter.translateRule(br);
        // The writer's own errors are merged after translation, so a writer error alone is enough
        // to turn the return value into the error text.
        errMsg.addAll(drlWriter.getErrMsg());
        if (errMsg.size() == 0) {
            return drlWriter.getStringWriter().toString();
        } else {
            return errMsg.toString();
        }
    }

    /**
     * 将规则xml模板和决策表内容转成drl
     *
     * @param ruleDefXML
     * @param dtXML
     * @return
     */
    public String parseToDrl(String ruleDefXML, String dtXML) {

        if (!initAvailable()) {
            return errMsg.toString();
        }

        if (ruleDefXML == null) {
            errMsg.add("规则模版内容为空!");
            return errMsg.toString();
        }
        if (dtXML == null) {
            errMsg.add("决策表内容为空!");
            return errMsg.toString();
        }
        RuleContext context = getRuleContext(ruleDefXML, dtXML);
        if (context == null) {
            return errMsg.toString();
        }

        Rule br = context.getRule();
        // The template rule is translated once, and that DRL is the text each table row starts
        // from.
        drlWriter.translateRule(br);
        String dtTemplateDrl = drlWriter.getStringWriter().toString();
        DecisionTable dt = context.getDt();

        // parseDTDrl returns null when the table check fails, but it has then already added a
        // message, so the error text is returned instead of the null.
        String dtDrl = parseDTDrl(br.getDisplayName(), dtTemplateDrl, dt, context);
        logger.debug("dt size:" + dt.getChildrenCount());
        errMsg.addAll(drlWriter.getErrMsg());
        if (errMsg.size() == 0) {
            return dtDrl;
        } else {
            return errMsg.toString();
        }
    }

    /**
     * Makes one copy of the template DRL per grid row and then walks the grid column by column. In
     * each row it renames the rule header and replaces the column's placeholder with that row's
     * cell value. Example: with rule name R, two rows and column age holding 18 and 30, row 2
     * becomes rule "R_TR_2" with 30 in place of #age#.
     */
    private String parseDTDrl(String ruleName, String ruleDrl, DecisionTable dt, RuleContext context) {
        // The local errMsg hides the field here, which is why the field is reached through this.
        String errMsg = dtChecker.checkDecisionTable(dt);
        if (errMsg != null && errMsg.length() != 0) {
            this.errMsg.add(errMsg);
            return null;
        }
        DataGrid grid = dt.getDataGrid();
        int rowNum = grid.getRowNum();
        List<DecisionVariable> dtVarList = grid.getChildrenList();
        String[] rowArr = new String[rowNum];

        // Every row starts as the same template text and is rewritten in place by each column in
        // turn.
        for (int i = 0; i < rowNum; i++) {
            rowArr[i] = ruleDrl;
        }
        String tempDrl = null;
        TR tempTR = null;
        String valueType = null;
        String value = null;
        List<TR> trList = null;
        // 同一个列的决策值的值类型是一样的
        if (dtVarList != null && dtVarList.size() > 0) {
            for (DecisionVariable dtVar : dtVarList) {
                valueType = dtVar.getValueType();
                trList = dtVar.getChildrenList();
                for (int j = 0; j < rowNum; j++) {

                    tempDrl = rowArr[j];
                    // Each column's cell list is indexed by row number, so it must hold at least
                    // rowNum cells.
                    tempTR = trList.get(j);
                    value = tempTR.getValue();
                    logger.debug("ruleName:" + ruleName);
                    logger.debug("tr value:" + tempTR.getValue());
                    // Only the first column changes the header. Afterwards the text reads rule
                    // "R_TR_1", and the pattern with its closing quote no longer matches. With no
                    // columns, every row keeps the original header.
                    tempDrl = tempDrl.replace("rule \"" + ruleName + "\"", "rule \"" + ruleName + "_TR_" + (j + 1) + "\"");
                    if (dtChecker.isEnumVar(valueType)) {
                        // An enum cell holds the name of a vocabulary node, and the node's
                        // constant value is put in as a quoted string.
                        IRuleElement ec = context.getVocabulary().findNode(tempTR.getValue());
                        value = "\"" + ((EnumConstant) ec).getValue() + "\"";
                    }
                    // A percentage in a double column becomes a scaled expression, for example
                    // "15%" becomes "(15D*0.01)".
                    if (valueType.equals("double") && value.endsWith("%")) {
                        value = value.substring(0, value.length() - 1);
                        value = "(" + value + "D*0.01)";
                    }
                    // Every "#name#" placeholder is replaced literally by the value.
                    rowArr[j] = tempDrl.replace("#" + dtVar.getName() + "#", value);
                }
            }
        }
        // Rows are joined with newlines and end with one extra blank line.
        StringBuilder dtDrl = new StringBuilder();
        for (String drl : rowArr) {
            dtDrl.append(drl).append("\n");
        }
        dtDrl.append("\n");
        return dtDrl.toString();
    }

    /**
     * 平铺解析再语义检查树
     *
     * @param rule
     */
    private Rule flatRule(Rule rule) {
        // Finds the first RuleToken under the rule and then the first multi-condition token under
        // it. It turns that token's nested binary condition tree into a flat, left-to-right list
        // of leaf conditions, each carrying its joining operator and its parentheses.
        IRuleElement ruleToken = null;
        Iterator it = rule.getChildrenIterator();
        while (it.hasNext()) {
            IRuleElement token = (IRuleElement) it.next();
            if (token instanceof RuleToken) {
                ruleToken = (RuleToken) token;
                break;
            }
        }
        it = ruleToken.getChildrenIterator();
        IMultiConditionToken multiConditionToken = null;
        while (it.hasNext()) {
            IRuleElement token = (IRuleElement) it.next();
            if (token instanceof IMultiConditionToken) {
                multiConditionToken = (IMultiConditionToken) token;
                break;
            }
        }

        // Nothing to flatten, so the rule is returned unchanged.
        if (multiConditionToken == null || multiConditionToken.getChildrenCount() == 0) {
            return rule;
        }
        List<IConditionToken> cdts = new ArrayList<>();
        Stack<FlatRecursiveContext> sc = new Stack<>();
        FlatRecursiveContext context;
        // Only the first child of the multi-condition token is taken as the tree root.
        sc.push(new FlatRecursiveContext((IConditionToken) multiConditionToken.getChildrenIterator().next()));
        while (!sc.empty()) {
            IConditionToken firstChild;
            IConditionToken secondChild;
            ILogicalToken logicOp;

            context = sc.peek();
            IConditionToken current = context.conditionToken;

            logicOp = current.getLogicalOperator();

            // A parenthesized node is replaced on the stack by its first child, which adds the
            // node's bracket counts to the counts it inherited. A node without children is simply
            // dropped.
            if (current.getLeftParenthesisNumber() > 0) { // 当前项有左括号

                sc.pop();
                if (current.getChildrenCount() > 0) {
                    firstChild = (IConditionToken) current.getChildrenIterator().next();
                    sc.push(new FlatRecursiveContext(firstChild, context.logicalToken, context.leftParenthsis + current.getLeftParenthesisNumber(),
                            context.rightParenthsis + current.getRightParenthesisNumber()));
                }
                continue;
            }

            // A leaf gets the inherited operator that joins it to the previous leaf, then its
            // accumulated brackets, and is then emitted.
            if (logicOp == null) { // 已经是单项
                if (context.logicalToken != null) {
                    current.addChildElement(context.logicalToken);
                }

                for (int i = 0; i < context.leftParenthsis; i++) {
                    current.addOneLeftParenthesis();
                }
                for (int i = 0; i < context.rightParenthsis; i++) {
                    current.addOneRightParenthesis();
                }
                cdts.add(current);
                sc.pop();
                continue;
            }

            // 分解逻辑运算条件
            it = current.getChildrenIterator();
            firstChild = (IConditionToken) it.next();
            it.next(); // 第二个子节点为逻辑运算符，已在当前特征token的ILogicalToken中定义了
            secondChild = (IConditionToken) it.next();

            assert (logicOp != null && firstChild != null && secondChild != null);

            // A binary node is visited twice. First its left child is pushed with the node's
            // incoming operator and left brackets. Then the node is replaced by its right child,
            // which takes the node's own operator and right brackets. Example: a node with one
            // bracket on each side around "a AND b" gives a with one left bracket and b with AND
            // and one right bracket.
            if (context.childIndex == 0) {
                sc.push(new FlatRecursiveContext(firstChild, context.logicalToken, context.leftParenthsis, 0));
                context.childIndex++;
            } else if (context.childIndex == 1) {
                sc.pop();
                sc.push(new FlatRecursiveContext(secondChild, logicOp, 0, context.rightParenthsis));
            }
        }
        // The flat leaves replace all former children, in the order they were emitted.
        multiConditionToken.clearAllChildren();
        for (IConditionToken cd : cdts) {
            multiConditionToken.addChildElement(cd);
        }
        return rule;
    }

    /**
     * Stack frame for the iterative walk. childIndex records whether the left child of a binary
     * node has already been pushed, and the bracket counts are those still to be passed down.
     */
    private static class FlatRecursiveContext {
        public IConditionToken conditionToken;
        public ILogicalToken logicalToken;
        public int childIndex;
        public int leftParenthsis;
        public int rightParenthsis;

        public FlatRecursiveContext(IConditionToken ct) {
            this(ct, null);
        }

        public FlatRecursiveContext(IConditionToken ct, ILogicalToken lt) {
            this(ct, lt, 0, 0);
        }

        public FlatRecursiveContext(IConditionToken ct, ILogicalToken lt, int lp, int rp) {
            this.conditionToken = ct;
            this.logicalToken = lt;
            this.leftParenthsis = lp;
            this.rightParenthsis = rp;
            this.childIndex = 0;
        }
    }

    /**
     * Returns the field itself, so any change the caller makes to it affects this parser's later
     * success checks.
     */
    public List<String> getErrMsg() {
        return errMsg;
    }
}
