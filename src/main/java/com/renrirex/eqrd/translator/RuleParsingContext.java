/*
 * Base context that the rule parsers hand to node handlers. It keeps per-parse lookup tables: line
 * comments by numeric line reference, variables by id, internal parameters by name, and the
 * current decision variable set. Every translate and vocabulary lookup callback is left to
 * subclasses. getNodeHandler passes this context itself to NodeFactory, so the handlers it creates
 * call back into these abstract methods as elements are parsed. Errors and warnings only go to
 * standard error.
 */
package com.renrirex.eqrd.translator;

import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.translator.node.NodeFactory;
import com.renrirex.eqrd.translator.node.NonTerminal;
import com.renrirex.eqrd.translator.param.ExternalParameter;
import com.renrirex.eqrd.translator.param.ExternalParameterSet;
import com.renrirex.eqrd.translator.param.InternalParameter;
import com.renrirex.eqrd.translator.param.ParameterType;
import com.renrirex.eqrd.vocabulary.VocBom;
import com.renrirex.eqrd.vocabulary.VocEnumItem;
import com.renrirex.eqrd.vocabulary.VocGlobal;
import com.renrirex.eqrd.vocabulary.VocMethod;
import com.renrirex.eqrd.vocabulary.Vocabulary;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class RuleParsingContext extends ParsingContext {
	/**
	 * Describes how translation is used:<br/> 
	 * 	BottomUp - Translated result is used in parsing back tracking.<br/> 
	 *  TopDown - Translation is a linear process and returns immediately
	 *  after translation.
	 */
	public enum TranslationType {
		BottomUp, TopDown
	}
	
	/**
	 * Translation element order in RHS
	 * 	Logical - logical order, usually binary expression order
	 * 	Template - template boundary based order, usually mark the beginning
	 *	of RHS first and then other elements.
	 */
	public enum TranslationOrder {
		Logical, Template
	}
	
	public abstract TranslationType getTranslationType();
	public abstract TranslationOrder getTranslationOrder();
	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean suppressInvalidCondition() { return false; }
	
	/**
	 * These hooks have empty bodies, so a subclass overrides only the ones it needs, and an
	 * override must use these exact method names.
	 */
	public void beiginRulePart(BizRuleTemplate.RulePartType rulePart) { }
	public void endRulePart() { }
	
	public void beiginParameterDef() { }
	public void endParameterDef() { }
	
	// comments
	private Map<Integer, String> lineCommentMap 
		= new HashMap<Integer, String>();
	
	// variables
	protected Map<String, Variable> variableMap 
		= new HashMap<String, Variable>();

	/**
	 * Stays null until setDecisionVariableSet is called; Utils.GetDtText sets it to a decision
	 * table cursor before translating each row.
	 */
	protected ExternalParameterSet dvSet;	// decision variable set
	protected Map<String, InternalParameter> internalParamMap 
		= new HashMap<String, InternalParameter>();
	
	public RuleParsingContext(Vocabulary voc) {
		super(voc);
	}
	
	public void setDecisionVariableSet(ExternalParameterSet dvSet) {
		this.dvSet = dvSet;
	}
	
	public void addComment(String lineRef, String comment) {
		// The reference is parsed as a decimal integer, so "07" and "7" share one entry. A later
		// comment for the same line replaces the earlier one, and a non-numeric reference throws
		// NumberFormatException.
		lineCommentMap.put(Integer.valueOf(lineRef), comment);
	}
	
	public String getComment(String lineRef) {
		// Parses the reference the same way as addComment and returns null when no comment was
		// stored for that line.
		return lineCommentMap.get(Integer.valueOf(lineRef));
	}
		
	public void addVariable(Variable var) {
		// Keyed by the variable's id, so adding a second variable with the same id replaces the
		// first.
		variableMap.put(var.id, var);
	}
	
	public Variable getVariable(String id) {
		return variableMap.get(id);
	}
	
	public void addInternalParam(InternalParameter param) {
		// Keyed by getName(), so a duplicate name overwrites the earlier parameter.
		internalParamMap.put(param.getName(), param);
	}
	
	public InternalParameter getInternalParam(String name) {
		return internalParamMap.get(name);
	}
	
	public ParsingHandler getNodeHandler(String symbolId, NonTerminal parent) {
		// older models prefix symbol ids with "Symbol."
		if (this.modelVersion <= BizRuleTemplate.Ver_0_3_2) {
			symbolId = symbolId.substring("Symbol.".length());
		}
		return NodeFactory.createNodeHandler(symbolId, parent, this);
	}
	
	public abstract void updateLine(String lineRef);
	public abstract void translateMethodLabel(String label);
	public abstract void translateLabelKey(String key);
	public abstract void translateSymbol(Symbol symbol);
	
	public abstract void translateLiteral(LiteralType type, String literal);
	public abstract Variable translateVarRef(String varId);
	public abstract VocBom translateBom(String bomId, String bomName);
	public abstract VocEnumItem translateEnumeration(
			String enumId, String itemId, String boId, String boName);
	public abstract VocGlobal translateGlobal(String globalId, String globalName);
	public abstract void translateParamType(ParameterType paramType);
	public abstract ExternalParameter translateParamRef(
			String paramId, String paramName);
	public abstract InternalParameter translateParamRef(String paramName);
	
	public abstract void translateTemplateBoundary(Boundary boundary);
	
	public abstract ExternalParameter getDecisionVariable(
			String setName, String varId);
	
	// vocabulary
	public abstract VocMethod getGetter(VocBom bo, String propertyName, String symbolId);
	public abstract VocMethod getSetter(VocBom bo, String propertyName, String symbolId);
	public abstract VocMethod getInstanceMethod(Object obj, String label, String symbolId);
	public abstract VocMethod getHelperMethod(String cls, String label, String symbolId, 
			String signature);
	
	// boundary symbol, for template based logical parsing
	public static enum Boundary {
		Left, Right
	}

	/**
	 * Prints the reporter's simple class name and the message to System.err and throws nothing, so
	 * parsing continues after an error.
	 */
	public void reportError(Class<?> clz, String m) {
		System.err.println("Translator Error: " 
				+ clz.getSimpleName() + " - " + m);
	}
	
	public void reportWarning(Class<?> clz, String m) {
		System.err.println("Translator Warning: " 
				+ clz.getSimpleName() + " - " + m);
	}
}
