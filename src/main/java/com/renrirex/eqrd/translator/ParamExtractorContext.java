/*
 * Collects the internal parameters of a rule by parsing its XML in bottom-up mode and halting as
 * soon as the prolog is finished. Almost every translation callback does nothing or returns null,
 * so the parse prints no text. beiginRulePart and endRulePart stop the parse by throwing
 * StopParsingException. parseRuleXml catches that and returns the values of the inherited
 * internalParamMap.
 */
package com.renrirex.eqrd.translator;

import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.translator.param.ExternalParameter;
import com.renrirex.eqrd.translator.param.InternalParameter;
import com.renrirex.eqrd.translator.param.ParameterType;
import com.renrirex.eqrd.vocabulary.VocBom;
import com.renrirex.eqrd.vocabulary.VocEnumItem;
import com.renrirex.eqrd.vocabulary.VocGlobal;
import com.renrirex.eqrd.vocabulary.VocMethod;
import com.renrirex.eqrd.vocabulary.VocObjectType;
import com.renrirex.eqrd.vocabulary.Vocabulary;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.xml.StackXmlParser;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.InputSource;

public class ParamExtractorContext extends RuleParsingContext {

	public ParamExtractorContext(Vocabulary voc) {
		super(voc);
	}

	@Override
	public TranslationOrder getTranslationOrder() {
		return TranslationOrder.Logical;
	}

	@Override
	public TranslationType getTranslationType() {
		// Bottom-up mode makes BizRuleTemplate report each part while it is parsed, which lets the
		// end of the prolog stop the parse.
		return TranslationType.BottomUp;
	}

	@Override
	public void updateLine(String lineRef) {
	}

	@Override
	public void translateLabelKey(String labelKey) {
	}

	@Override
	public void translateSymbol(Symbol symbol) {
	}

	@Override
	public void translateLiteral(LiteralType type, String rawValue) {
	}

	@Override
	public Variable translateVarRef(String id) {
		return null;
	}

	@Override
	public VocBom translateBom(String uuid, String qName) {
		return null;
	}

	@Override
	public VocEnumItem translateEnumeration(String domainUuid, String domainQName, String itemUuid, String itemLabel) {
		// The one vocabulary lookup left: the enum item is resolved and returned, though nothing
		// is printed.
		return (VocEnumItem) voc.getVocObject(VocObjectType.EnumDomain, domainUuid, domainQName,
				VocObjectType.EnumItem, itemUuid, itemLabel);
	}

	@Override
	public InternalParameter translateParamRef(String id) {
		return null;
	}

	@Override
	public ExternalParameter translateParamRef(String uuid, String id) {
		return null;
	}

	@Override
	public void translateTemplateBoundary(Boundary bdy) {
	}

	@Override
	public void translateParamType(ParameterType paramType) {
	}

	@Override
	public ExternalParameter getDecisionVariable(String uuid, String id) {
		return null;
	}

	@Override
	public VocGlobal translateGlobal(String uuid, String id) {
		return null;
	}

	@Override
	public VocMethod getInstanceMethod(Object objType, String uuid, String id) {
		return null;
	}

	@Override
	public VocMethod getGetter(VocBom bom, String propUuid, String propLabel) {
		return null;
	}

	@Override
	public VocMethod getSetter(VocBom bom, String propUuid, String propLabel) {
		return null;
	}

	@Override
	public VocMethod getHelperMethod(String helperUuid, String helperQName, String methodUuid, String methodLabel) {
		return null;
	}

	@Override
	public void translateMethodLabel(String label) {
	}

	/**
	 * Unchecked signal used only to unwind the parser out of parseRuleXml.
	 */
	private class StopParsingException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	@Override
	public void beiginRulePart(BizRuleTemplate.RulePartType rulePart) {
		// Beginning the Prolog lets parsing go on; beginning any later part means the prolog is
		// over.
		if (rulePart != BizRuleTemplate.RulePartType.Prolog)
			throw new StopParsingException();
	}

	@Override
	public void endRulePart() {
		// BizRuleTemplate announces parts in order, so the first part ever ended is the Prolog,
		// and ending it stops the parse.
		throw new StopParsingException();
	}

	/**
	 * Builds a new BizRuleTemplate over this context on each call. The normal return is through
	 * the StopParsingException catch, and any other failure is wrapped in GenericEqException.
	 */
	public Collection<InternalParameter> parseRuleXml(InputSource ruleXml) {
		BizRuleTemplate bizRule = new BizRuleTemplate(this);
		StackXmlParser parser = new StackXmlParser(bizRule.getDocHandler());
		try {
			parser.parse(ruleXml);
		} catch (StopParsingException e) {
			return internalParamMap.values();
		} catch (Exception e) {
			throw new GenericEqException(e);
		}
		// Not reached: a document that ends without any rule part still begins and ends the Prolog.
		return new ArrayList<InternalParameter>(0);
	}
}
