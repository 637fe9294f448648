/*
 * Lazily loads the rule grammar once from the classpath resource Grammar_V1.xml using SAX. The
 * load builds precedence levels, symbols, and the three start symbols for prolog, LHS and RHS
 * parsing. Symbols and precedences live in static collections, and getSymbol finds nothing until
 * getInstance has run the parse.
 */
package com.renrirex.eqrd.translator.grammar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Grammar {
	private static Grammar G = null;
	public static Grammar getInstance() {
		// The first call builds the grammar, and later calls return the same object.
		if (G == null) {
			InputStream inputXml 
				= Grammar.class.getClassLoader().getResourceAsStream(
						"com/renrirex/eqrd/translator/grammar/Grammar_V1.xml");
			G = new Grammar(inputXml);		
		}
		return G;
	}
	
	private Symbol prologSS = null;
	private Symbol lhsSS = null;
	private Symbol rhsSS = null;
	
	public Symbol getPrologStartSymbol() { return prologSS; }
	public Symbol getLHSStartSymbol() { return lhsSS; }
	public Symbol getRHSStartSymbol() { return rhsSS; }
	
	// precedence factory
	private static List<Precedence> precendenceDefs = new ArrayList<Precedence>();
	
	// symbol factory
	private static Map<String, Symbol> symbolMap = new HashMap<String, Symbol>();
	
	public Symbol getSymbol(String symbolId) { 
		return symbolMap.get(symbolId);
	}
	
	private Grammar(InputStream inputXml) {
		XmlGrammarParser parser = new XmlGrammarParser();
		parser.parse(inputXml);
	}
	
	private class XmlGrammarParser extends DefaultHandler {
		public void parse(InputStream inputXml) {
			try {
				XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
				InputSource source = new InputSource(inputXml);
				reader.setContentHandler(this);
				reader.parse(source);
			}
			catch (Exception e) {
				// Errors are printed rather than thrown, so a bad grammar file leaves the grammar
				// partly filled and the start symbols possibly null.
				e.printStackTrace();
			}
		}
		
		private Map<String, Precedence> precMap = new HashMap<String, Precedence>();
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			Symbol s;
			if (qName.equals("Precedence")) {
				// Each Precedence appends itself to the shared list when created, so document
				// order fixes its rank.
				precMap.put(attributes.getValue("id"), new Precedence(precendenceDefs));
			}
			else if (qName.equals("PlainSymbol")) {
				s = new PlainSymbol(attributes.getValue("id"), 
						attributes.getValue("isTerminal").equals("true"));
				symbolMap.put(s.id, s);
			}
			else if (qName.equals("OperatorSymbol")) {
				// The precedence attribute is resolved only against Precedence elements already
				// seen, so they must come first; associativity must be exactly "Left" or "Right".
				s = new OperatorSymbol(attributes.getValue("id"),
						precMap.get(attributes.getValue("precedence")), 
						Associativity.valueOf(attributes.getValue("associativity")));
				symbolMap.put(s.id, s);
			}
			else if (qName.equals("TemplateSymbol")) {
				s = new TemplateSymbol(attributes.getValue("id"));
				symbolMap.put(s.id, s);
			}
			else if (qName.equals("NamedSymbols")) {
				// Start symbols are looked up in the map, so NamedSymbols must follow the symbol
				// definitions or the start symbols stay null.
				prologSS = symbolMap.get(attributes.getValue("prologStart"));
				lhsSS = symbolMap.get(attributes.getValue("lhsStart"));
				rhsSS = symbolMap.get(attributes.getValue("rhsStart"));
			}
		}		
	}
}
