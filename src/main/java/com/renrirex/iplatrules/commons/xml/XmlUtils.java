/*
 * Serializes a DOM document through a JAXP Transformer, either to a String or to an OutputStream,
 * and both public methods go through transform.
 */
package com.renrirex.iplatrules.commons.xml;

import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * 将 DOM 文档序列化为 UTF-8 编码的 xml
 */
public class XmlUtils {

	/**
	 * The encoding property still names UTF-8 in the output's declaration, even though the result
	 * here is a Java string.
	 */
	public static String toXml(Document doc) throws TransformerException {
		StringWriter writer = new StringWriter();
		transform(doc, new StreamResult(writer));
		return writer.toString();
	}

	public static void toXml(Document doc, OutputStream out) throws TransformerException {
		transform(doc, new StreamResult(out));
	}

	private static void transform(Document doc, Result result) throws TransformerException {
		// Creates a new factory and transformer on every call, and sets no other output property,
		// so everything except the encoding follows the transformer's defaults.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), result);
	}
}
