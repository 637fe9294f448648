/*
 * Renders a rule as natural-language text by printing tokens taken from the vocabulary. Symbols,
 * label keys and boolean literals are looked up as vocabulary properties. Business objects and
 * enum items print their vocabulary names, falling back to their raw qualified names, and numbers
 * get thousands separators. A parameter reference prints the parameter's own translation when it
 * has both a type and data, and otherwise prints the raw id. Each rule part is written as its
 * label plus a colon and closed with a new line.
 */
package com.renrirex.eqrd.translator;

import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.translator.param.ExternalParameter;
import com.renrirex.eqrd.translator.param.InternalParameter;
import com.renrirex.eqrd.translator.param.ParameterType;
import com.renrirex.eqrd.vocabulary.PropertyAccessorType;
import com.renrirex.eqrd.vocabulary.VocBom;
import com.renrirex.eqrd.vocabulary.VocBomProperty;
import com.renrirex.eqrd.vocabulary.VocEnumItem;
import com.renrirex.eqrd.vocabulary.VocGlobal;
import com.renrirex.eqrd.vocabulary.VocMethod;
import com.renrirex.eqrd.vocabulary.VocObjectType;
import com.renrirex.eqrd.vocabulary.Vocabulary;

import java.io.IOException;
import java.io.Writer;

public class NLOutputContext extends TextOutputContext {
	private TranslationType transType = null;

	public NLOutputContext(Vocabulary voc, Writer output, TranslationType transType) {
		super(voc, output);
		this.transType = transType;
	}

	@Override
	public TranslationType getTranslationType() {
		return transType;
	}

	@Override
	public TranslationOrder getTranslationOrder() {
		return TranslationOrder.Template;
	}

	/**
	 * Invalid conditions are suppressed only in top-down translation.
	 */
	@Override
	public boolean suppressInvalidCondition() {
		return transType == TranslationType.TopDown;
	}

	@Override
	public void translateMethodLabel(String label) {
		printToken(label); 
	}

	@Override
	public void translateLabelKey(String labelKey) {
		printToken(voc.getProperty(labelKey));
	}

	@Override
	public void translateSymbol(Symbol symbol) {
		// Symbols are looked up under the key "Symbol." followed by the symbol id.
		printToken(voc.getProperty("Symbol." + symbol.id));
	}

	@Override
	public void translateLiteral(LiteralType type, String rawValue) {
		switch (type) {
		case String:
			// The raw value is wrapped in double quotes as it stands.
			printToken('"' + rawValue + '"');
			break;
		case Bool:
			// The raw boolean value is used directly as a vocabulary property key.
			printToken(voc.getProperty(rawValue));
			break;
		case Integer:
		case Long:
		case Double:
			printToken(formatWithThousands(rawValue));
			break;
		default:
			printToken(rawValue);
		}
	}

	/**
	 * Copies everything from the last '.' onward unchanged, then walks the integer part right to
	 * left. It drops existing commas, puts a comma before every fourth digit and keeps non-digits
	 * such as a sign without counting them. Example: "-1234567.89" becomes "-1,234,567.89", and
	 * "1,000" is rebuilt as "1,000".
	 */
	private static String formatWithThousands(String number) {
		StringBuilder sb = new StringBuilder();
		int integerPartEnd;
		int beginIndex;
		integerPartEnd = beginIndex = number.lastIndexOf('.');
		if (beginIndex < 0)
			integerPartEnd = beginIndex = number.length();
		else
			sb.append(number.substring(beginIndex));
		int count = 0;
		for (int i = integerPartEnd - 1; i >= 0; i--) {
			if (number.charAt(i) == ',')
				continue;
			if (number.charAt(i) < '0' || number.charAt(i) > '9')
				sb.insert(0, number.charAt(i));
			else {
				if (count == 3) {
					sb.insert(0, ',');
					count = 0;
				}
				sb.insert(0, number.charAt(i));
				count++;
			}
		}
		return sb.toString();
	}

	@Override
	public VocBom translateBom(String uuid, String qName) {
		// An unknown business object prints its qualified name and returns null.
		VocBom bom = (VocBom) voc.getVocObject(VocObjectType.Bom, uuid, qName);
		printToken(bom != null ? bom.getName() : qName);
		return bom;
	}

	@Override
	public VocEnumItem translateEnumeration(String domainUuid, String domainQName, String itemUuid, String itemLabel) {
		VocEnumItem item = (VocEnumItem) voc.getVocObject(VocObjectType.EnumDomain, domainUuid, domainQName,
				VocObjectType.EnumItem, itemUuid, itemLabel);
		// An unknown item prints the domain name and item label joined by "::".
		if (item != null)
			printToken(item.getName());
		else
			printToken(domainQName + "::" + itemLabel);
		return item;
	}

	@Override
	public Variable translateVarRef(String varId) {
		Variable var = getVariable(varId);
		// An unknown variable prints the InvalidVarRef label and returns null.
		if (var == null)
			translateLabelKey("Label.InvalidVarRef");
		else
			printToken(var.name);
		return var;
	}

	@Override
	public InternalParameter translateParamRef(String id) {
		InternalParameter param = this.getInternalParam(id);
		// Either way the parameter, possibly null, is returned to the caller.
		if (param != null && param.getParameterType() != null && param.getData() != null)
			param.translate();
		else
			printToken(id);
		return param;
	}

	@Override
	public ExternalParameter translateParamRef(String uuid, String id) {
		// Without a decision variable set, every reference prints as its raw id.
		if (dvSet == null) {
			printToken(id);
			return null;
		}
		ExternalParameter var = dvSet.getVariable(uuid, id);
		if (var != null && var.getParameterType() != null && var.getData() != null)
			var.translate();
		else
			printToken(id);
		return var;
	}

	@Override
	public void translateTemplateBoundary(Boundary bdy) {
	}

	@Override
	public void translateParamType(ParameterType paramType) {
		printToken(paramType.getTypeName());
	}

	@Override
	public ExternalParameter getDecisionVariable(String uuid, String id) {
		return dvSet == null ? null : dvSet.getVariable(uuid, id);
	}

	@Override
	public VocGlobal translateGlobal(String uuid, String id) {
		throw new UnsupportedOperationException();
	}

	@Override
	public VocMethod getInstanceMethod(Object objType, String uuid, String id) {
		if (objType instanceof VocBom)
			return (VocMethod) voc.getVocObject((VocBom) objType, VocObjectType.InstanceMethod, uuid, id);
		else
			return null;
	}

	private VocMethod createGetterSetter(PropertyAccessorType accessorType, VocBom bom, String propUuid,
			String propLabel) {
		// Without a business object the property is found by uuid alone, and with one by uuid and
		// label within it. A miss logs a warning and returns null.
		VocBomProperty bomProp = (VocBomProperty) (bom == null ? voc.getVocObject(VocObjectType.BomProperty, propUuid)
				: voc.getVocObject(bom, VocObjectType.BomProperty, propUuid, propLabel));
		if (bomProp == null) {
			reportWarning(NLOutputContext.class, "BomProperty not found: " + propUuid + '-' + propLabel);
			return null;
		}
		return voc.createPropertyAccessor(accessorType, bomProp);
	}

	@Override
	public VocMethod getGetter(VocBom bom, String propUuid, String propLabel) {
		return createGetterSetter(PropertyAccessorType.Getter, bom, propUuid, propLabel);
	}

	@Override
	public VocMethod getSetter(VocBom bom, String propUuid, String propLabel) {
		return createGetterSetter(PropertyAccessorType.Setter, bom, propUuid, propLabel);
	}

	@Override
	public VocMethod getHelperMethod(String helperUuid, String helperQName, String methodUuid, String methodLabel) {
		return (VocMethod) voc.getVocObject(VocObjectType.Bom, helperUuid, helperQName, VocObjectType.StaticMethod,
				methodUuid, methodLabel);
	}

	@Override
	public void beiginRulePart(BizRuleTemplate.RulePartType rulePart) {
		try {
			// Writes the part's label and a colon with no newline; an IOException here is ignored
			// and translation goes on.
			output.write(voc.getProperty(rulePart.getLabelKey()) + ':');
		} catch (IOException e) {
		}
	}

	@Override
	public void endRulePart() {
		// Ends the line opened in beiginRulePart.
		newLine();
	}
}
