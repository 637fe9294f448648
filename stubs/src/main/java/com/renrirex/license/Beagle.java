/*
 * Stand-in for the platform's licence reader (com.renrirex.license.Beagle).
 * The platform itself is not available. It reads the licence file at the given path when there is
 * one (plain XML; getInfo(key) gives the text of the first element named key) and checks nothing.
 * No licence file ships and none is made, so every field is null.
 */
package com.renrirex.license;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Beagle {
	private static final Logger logger = Logger.getLogger(Beagle.class);

	private final String product;
	private Document licence;

	private Beagle(String path, String product) {
		this.product = product;
		File file = new File(path);
		if (file.isFile()) {
			try {
				licence = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			} catch (Exception e) {
				logger.warn("Licence file " + path + " cannot be read: " + e);
			}
		} else {
			logger.debug("No licence file at " + path + " for " + product);
		}
	}

	public static Beagle getInstance(String path, String product) {
		return new Beagle(path, product);
	}

	/** The text of the licence field key, or null when there is no licence file or no such field. */
	public String getInfo(String key) {
		if (licence == null) {
			return null;
		}
		NodeList nodes = licence.getElementsByTagName(key);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}
}
