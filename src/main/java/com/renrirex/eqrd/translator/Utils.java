/*
 * Entry points that turn rule XML, or a rule plus a decision table, into natural language text
 * through NLOutputContext and BizRuleTemplate, with failures surfaced as EqException.
 */
package com.renrirex.eqrd.translator;

import com.renrirex.eqrd.vocabulary.Vocabulary;
import com.renrirex.iplatrules.commons.util.EqException;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.xml.StackXmlParser;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.xml.sax.InputSource;

public class Utils {
	/**
	 * 
	 * @param modelVersion
	 * @param supported
	 * @return true if <code>modelVersion</code> is supported.
	 */
	protected static boolean IsSupportedVersion(
			int modelVersion, int[] supported) {
		// Linear scan, so an empty array means no version is supported.
		for (int v : supported) {
			if (v == modelVersion) {
				return true;
			}
		}
		return false;
	}
	
	public static String GetRuleText(String ruleXml, Vocabulary voc) {
		StringWriter writer = new StringWriter();
		try {
			GetRuleText(new InputSource(new StringReader(ruleXml)), writer, voc);
		} catch (Exception e) {
			// Failures do not propagate: the stack trace is printed and the message is appended
			// after any text already written, so the caller gets partial output plus the error.
			e.printStackTrace();
			writer.write("\n");
			writer.write(e.getMessage());
		}
		return writer.toString();
	}
	
	public static void GetRuleText(InputSource ruleXml, Writer ruleText, Vocabulary voc) {
		NLOutputContext context 
			= new NLOutputContext(voc, ruleText, RuleParsingContext.TranslationType.BottomUp);
		
		BizRuleTemplate bizRule = new BizRuleTemplate(context);
		final StackXmlParser parser = new StackXmlParser(bizRule.getDocHandler());
		try {
			parser.parse(ruleXml);
		} 
		catch (EqException e) {
			throw e;
		}
		catch (Exception e) {
			throw new GenericEqException(e);
		}
	}
	
	public static void GetDtText(
			InputSource dtXml, InputSource ruleXml, Writer ruleText, Vocabulary voc) {
		try {
			NLOutputContext context 
				= new NLOutputContext(voc, ruleText, RuleParsingContext.TranslationType.TopDown);
			
			BizRuleTemplate bizRule = new BizRuleTemplate(context);
			StackXmlParser parser = new StackXmlParser(bizRule.getDocHandler());
			parser.parse(ruleXml);
			
			// The rule is parsed once, and the decision table is then parsed into the same
			// context.
			DecisionTable dt = new DecisionTable(context);
			parser = new StackXmlParser(dt.getDocHandler());
			parser.parse(dtXml);
			
			DecisionTable.Cursor cursor = dt.createCursor();
			context.setDecisionVariableSet(cursor);
			// Each cursor row becomes the decision variable set and the rule is translated again;
			// reset clears the line history so every row begins on fresh lines.
			while (cursor.nextRow()) {
				bizRule.translate();
				context.reset();
			}
		}
		catch (EqException e) {
			// EqException passes through unchanged, and anything else is wrapped in
			// GenericEqException.
			throw e;
		}
		catch (Exception e) {
			throw new GenericEqException(e);
		}
	}
}
