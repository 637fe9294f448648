/*
 * Parses one property element back into a name and a Java value, and writes a name and value out
 * as such an element. The value's text comes from the mapper named in the element's type
 * attribute. While parsing, startElement must see the property element before its value child,
 * because the mapper chosen there converts the buffered value text in endElement.
 */
package com.renrirex.eqrd.proxy.common;

import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public abstract class PropertyParser extends DummyHandler {
	
	public String propName = null;
	public Object propValue = null;
	
	private StringBuilder curText;

	protected abstract DataMapper getDataMapper();
	protected abstract void setDataMapper(DataMapper dataMapper);
	
	public ParsingHandler startElement(String qName, Attributes attributes) {
		if(qName.equals(Protocol.TAG_property)) {
			propName = attributes.getValue(Protocol.ATT_propertyName);
			// An unregistered type code leaves the mapper null, which fails later when a value
			// element ends.
			setDataMapper(DataMapper.fromCodeName(attributes.getValue(Protocol.ATT_propertyType)));
		} else if (qName.equals(Protocol.TAG_value)) {
			curText = new StringBuilder();
		} else {
			throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
		}
		return null;
	}
	
	public void endElement(String qName, ParsingHandler handler) {
		if(qName.equals(Protocol.TAG_value)) {
			propValue = getDataMapper().fromXml(curText.toString());
			curText = null;
		}
	}
	/**
	 * Text can arrive in several chunks, so it is appended; text outside a value element is
	 * ignored.
	 */
	public void text(char[] ch, int start, int length) {
		if(curText != null)
			curText.append(ch, start, length);
	}
	
	public static void toDom(Element root, String propName, Object propValue) {
		toDom(root, propName, propValue, DataMapper.getDataMapper(propValue));
	}
	public static void toDom(Element root, String propName, Object propValue, DataMapper dataMapper) {
		Document doc = root.getOwnerDocument();
		Element retElem;

		retElem = doc.createElement(Protocol.TAG_property);
		retElem.setAttribute(Protocol.ATT_propertyName, propName);
		retElem.setAttribute(Protocol.ATT_propertyType, dataMapper.getCodeName());
		
		root.appendChild(retElem);
		
		// Null, " " and "" each produce a property with no value child, which the parser leaves as
		// a null propValue, so a blank string is read back as null.
		if(propValue!=null && (!propValue.equals(" ")) && (!propValue.equals(""))){
			Element valueNode = doc.createElement(Protocol.TAG_value);
			retElem.appendChild(valueNode);
			valueNode.appendChild(doc.createTextNode(dataMapper.toXml(propValue)));
		}
	}
}
