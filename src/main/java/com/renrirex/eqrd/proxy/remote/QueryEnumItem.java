/*
 * Lists the enum items that ApiSpecific.queryEnumItem returns for the request's uuid and optional
 * trustCode, writing each result map as an OT_EnumItem object element.
 */
package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.proxy.local.ApiSpecific;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class QueryEnumItem extends DummyHandler {
	private final Element parentElement;

	QueryEnumItem(Element parentElement) {
		this.parentElement = parentElement;
	}

	@Override
	public void beginParsing(Attributes attributes) {
		String uuid = attributes.getValue("uuid");
		// uuid is required, while trustCode may be null and is passed on unchanged.
		if (uuid == null) {
			throw new NullPointerException();
		}
		String trustCode = attributes.getValue("trustCode");
		List<Map<String, Object>> queryResult = ApiSpecific.queryEnumItem(uuid, trustCode);
		for (Map<String, Object> item : queryResult) {
			// The map's enumconstantId entry serves as the element's uuid, and the map itself
			// supplies the label, name and description.
			ProxyObject.toDom(ObjectType.OT_EnumItem, (String) item
					.get(ObjectProperty.enumconstantId
							.name()), item, parentElement);
		}
	}

	@Override
	public ParsingHandler startElement(String qName, Attributes attributes) {
		throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
	}
}
