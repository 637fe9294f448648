/*
 * Implements every ParsingHandler callback as a no-op, consuming an owned element without effect.
 */
package com.renrirex.iplatrules.commons.xml;

import org.xml.sax.Attributes;

public class DummyHandler implements ParsingHandler {

	@Override
	public void beginParsing(Attributes attributes) {
	}

	@Override
	public void endElement(String qName, ParsingHandler child) {
	}

	@Override
	public void endParsing() {
	}

	@Override
	public void text(char[] ch, int start, int length) {
	}
	
	@Override
	public ParsingHandler startElement(String name, Attributes attributes) {
		// Null tells StackXmlParser to push no handler for children.
		return null;
	}
}
