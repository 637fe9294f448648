/*
 * Splits a rule XML document into three parts (prolog, left-hand side and right-hand side) and
 * drives their translation through a RuleParsingContext. The inner DocHandler checks the root
 * "Rule" element and its model version, then passes element events to this object. Each element
 * with a "symbol" attribute is matched against the grammar's start symbols, and its node handler
 * is stored in that part's slot. In bottom-up mode the context is told about each part as it is
 * parsed, with empty begin/end pairs filling any skipped part. In top-down mode parsing only
 * collects nodes, and translate() later walks them in part order.
 */
package com.renrirex.eqrd.translator;

import com.renrirex.eqrd.translator.grammar.Grammar;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.translator.node.NodeBase;
import com.renrirex.iplatrules.commons.xml.DocumentHandler;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import org.xml.sax.Attributes;

public class BizRuleTemplate extends DummyHandler implements Translator {

	/**
	 * Model versions above this one look symbols up by the raw id.
	 */
	public final static int Ver_0_3_2 = 9;
	public final static int Ver_GetterSetter_Added = 13;
	public final static int currentVersion = Ver_GetterSetter_Added;
	/**
	 * The root handler rejects any model version not in this list.
	 */
	public final static int[] supportedVersions = { 9, 10, 11, 12, 13 };

	/**
	 * Indices must match declaration order. valueOf(int), the parts array and the loops that
	 * advance expectedPart all assume indices 0..2.
	 */
	public static enum RulePartType {
		Prolog(0), LHS(1), RHS(2);
		private int index;
		public static final String[] partLabelKeys;
		static {
			partLabelKeys = new String[] { "Label.Prolog.Title", "Label.LHS.Title", "Label.RHS.Title" };
		}

		RulePartType(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * Linear search by index; any index outside 0..2 throws, e.g. valueOf(3) when advancing
		 * past RHS.
		 */
		public static RulePartType valueOf(int index) {
			for (RulePartType part : RulePartType.values())
				if (part.index == index)
					return part;
			throw new IndexOutOfBoundsException(String.valueOf(index));
		}

		/**
		 * Indexes partLabelKeys directly, so that array must list labels in the same order as the
		 * constants.
		 */
		public String getLabelKey() {
			return partLabelKeys[index];
		}
	}

	/**
	 * Last part begun in bottom-up mode; while it is null, the next expected part is index 0.
	 */
	private RulePartType expectedPart = null;
	/**
	 * One node slot per part, filled while parsing and read by translate(). A part absent from the
	 * document stays null.
	 */
	private NodeBase[] parts = new NodeBase[RulePartType.values().length];
	private RuleParsingContext context = null;

	BizRuleTemplate(RuleParsingContext context) {
		this.context = context;
		for (int i = 0; i < parts.length; i++)
			parts[i] = null;
	}

	public DocumentHandler getDocHandler() {
		return new DocHandler();
	}

	@Override
	public ParsingHandler startElement(String qName, Attributes attributes) {
		// "Line" elements only record their comment in the context, keyed by id, and have no child
		// handler.
		if (qName.equals("Line")) {
			String comment;
			if ((comment = attributes.getValue("comment")) != null)
				context.addComment(attributes.getValue("id"), comment);
			return null;
		} else {
			String absId;
			if ((absId = attributes.getValue("symbol")) != null) {
				Grammar grammar = Grammar.getInstance();
				// older models store symbol ids with a "Symbol." prefix
				Symbol symbol = context.getModelVersion() > Ver_0_3_2 ? grammar.getSymbol(absId) : grammar
						.getSymbol(absId.substring("Symbol.".length()));
				RulePartType partType = null;
				if (symbol == grammar.getPrologStartSymbol())
					partType = RulePartType.Prolog;
				if (symbol == grammar.getLHSStartSymbol())
					partType = RulePartType.LHS;
				if (symbol == grammar.getRHSStartSymbol())
					partType = RulePartType.RHS;
				if (context.getTranslationType() == RuleParsingContext.TranslationType.BottomUp) {
					// Example: if the first symbol element is the LHS start symbol, expectedPart
					// becomes Prolog. The loop then emits an empty Prolog begin/end, advances to
					// LHS and exits, and LHS is begun.
					expectedPart = (expectedPart == null) ? RulePartType.valueOf(0) : RulePartType.valueOf(expectedPart
							.getIndex() + 1);
					while (partType != expectedPart) {
						context.beiginRulePart(expectedPart);
						context.endRulePart();
						expectedPart = RulePartType.valueOf(expectedPart.getIndex() + 1);
					}
					context.beiginRulePart(partType);
				}

				// The returned handler parses this part's subtree and is also kept as the part's
				// node for translate().
				ParsingHandler handler = context.getNodeHandler(absId, null);
				parts[partType.getIndex()] = (NodeBase) handler;
				return handler;
			} else
				return null;
		}
	}

	@Override
	public void endElement(String qName, ParsingHandler handler) {
		// Closes the part begun in startElement; only elements that returned a handler opened one.
		if (handler != null && context.getTranslationType() == RuleParsingContext.TranslationType.BottomUp)
			context.endRulePart();
	}

	/**
	 * Top-down only. Every part is begun and ended even when it has no node, and a stored node is
	 * reset before it is translated.
	 */
	public void translate() {
		if (context.getTranslationType() != RuleParsingContext.TranslationType.TopDown)
			throw new IllegalStateException();
		for (RulePartType part : RulePartType.values()) {
			context.beiginRulePart(part);
			if (parts[part.getIndex()] != null) {
				parts[part.getIndex()].reset();
				parts[part.getIndex()].translate();
			}
			context.endRulePart();
		}
	}

	private class DocHandler implements DocumentHandler {
		@Override
		public ParsingHandler getRootHandler(String qName, Attributes attributes) {
			// The version attribute is accepted as "modelVersion" or "ModelVersion". A missing or
			// non-numeric value becomes an IllegalArgumentException carrying the parse error's
			// message.
			if (!qName.equals("Rule"))
				throw new IllegalArgumentException("unexpected qName: " + qName);
			int modelVersion;
			try {
				String mv = attributes.getValue("modelVersion");
				if (mv == null)
					mv = attributes.getValue("ModelVersion");
				modelVersion = Integer.parseInt(mv);
			} catch (Exception ex) {
				throw new IllegalArgumentException(ex.getMessage());
			}
			if (!Utils.IsSupportedVersion(modelVersion, supportedVersions))
				throw new IllegalArgumentException("unsupported model version: " + modelVersion);
			// Stored before returning so that startElement can choose how to resolve symbol ids.
			context.setModelVersion(modelVersion);
			return BizRuleTemplate.this;
		}

		@Override
		public void beginDocument() {
			context.begin();
		}

		@Override
		public void endDocument() {
			if (context.getTranslationType() == RuleParsingContext.TranslationType.BottomUp) {
				// Announces every part after the last one parsed; e.g. if only the Prolog
				// appeared, LHS and RHS are still begun and ended before context.end().
				int next = (expectedPart == null) ? 0 : expectedPart.getIndex() + 1;
				for (int i = next; i < parts.length; i++) {
					context.beiginRulePart(RulePartType.valueOf(i));
					context.endRulePart();
				}
			}
			context.end();
		}
	}
}
