package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.proxy.common.PropertyParser;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * This class is used to read the value of an object property. The XML snippet
 * should look like this: <br>
 * <code>
 *  &lt;queryProp objectType="OT_XXX" uuid="YYY" name="ZZZ"/>
 * </code>
 * 
 */
@SuppressWarnings("unchecked")
class QueryProperty extends DummyHandler {

    /**
     * The parent element of the output XML element. The returned XML element
     * will be appended to this element.
     */
    private final Element parentElement;

    /**
     * Creates a new instance of QueryProperty
     * 
     * @param parentElement
     *            the parent element to which the result XML element will be
     *            appended.
     */
    QueryProperty(Element parentElement) {
        this.parentElement = parentElement;
    }

    @Override
    public void beginParsing(Attributes attributes) {
        // All three attributes are required. A missing one aborts the request with a
        // NullPointerException before any object lookup is made.
        String objType = attributes.getValue("objectType");
        String uuid = attributes.getValue("uuid");
        String propName = attributes.getValue("name");
        if (objType == null || uuid == null || propName == null) {
            throw new NullPointerException();
        }
        ObjectType ot = ObjectType.fromCodeName(objType);
        ObjectProperty prop = ObjectProperty.fromName(propName);
        ManagedObject mobj = ObjectManager.getInstance()
                .getObject(ot, uuid);
        Object propValue = mobj.getProperty(prop);
        // The value is written under the requested property name as a child of this operation's
        // result element.
        PropertyParser.toDom(parentElement, propName, propValue);
    }

    @Override
    public ParsingHandler startElement(String qName, Attributes attributes) {
        // queryProp takes no nested elements, so any child element fails the request.
        throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
    }

}
