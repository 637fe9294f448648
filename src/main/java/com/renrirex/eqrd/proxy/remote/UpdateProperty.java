package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.dao.HashPropertyMap;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.proxy.common.DataMapper;
import com.renrirex.eqrd.proxy.common.PropertyParser;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * This class updates the properties of a specific object in batch. The XML
 * snippet should look like this:
 * <p>
 * <code>&lt;updateProp objectType="OT_XXX" uuid="YYY"&gt;
 *   &lt;property name="xxx" value="yyy"/&gt;
 *   ...
 *   &lt;property name="xx" &gt;
 *     &lt;item&gt;aaa&lt;/item&gt;
 *     ...
 *     &lt;item&gt;ccc&lt;/item&gt;
 *   &lt;/property&gt;
 *   ...
 * &lt;/updateProp&gt;
 * </code>
 * </p>
 * <p>
 * The result is set on the parent element as the attribute
 * <code> update="true or false" </code>
 * </p>
 * 
 */
@SuppressWarnings("unchecked")
class UpdateProperty extends PropertyParser {

    /**
     * The parent element of the output XML element. The returned XML element
     * will be appended to this element.
     */
    private final Element parentElement;

    /**
     * The object to be updated.
     */
    private ManagedObject mobj = null;

    /**
     * The mapper for parsing the property value.
     */
    private DataMapper curMapper = null;

    /**
     * Holds the properties to be updated.
     */
    PropertyMap properties = new HashPropertyMap();

    /**
     * Creates a new instance of UpdateProperty
     * 
     * @param parentElement
     *            the parent element to which the result XML element will be
     *            appended.
     */
    UpdateProperty(Element parentElement) {
        this.parentElement = parentElement;
    }

    @Override
    protected DataMapper getDataMapper() {
        // This holds the mapper chosen for the property being parsed. It is cleared after each
        // property so the next property starts without one.
        return curMapper;
    }

    @Override
    protected void setDataMapper(DataMapper dataMapper) {
        curMapper = dataMapper;
    }

    @Override
    public void beginParsing(Attributes attributes) {
        String objType = attributes.getValue("objectType");
        String uuid = attributes.getValue("uuid");
        if (objType == null || uuid == null) {
            throw new NullPointerException();
        }
        ObjectType ot = ObjectType.fromCodeName(objType);
        // The object is resolved once, when parsing begins. Every collected property is applied to
        // this same object in endParsing.
        mobj = ObjectManager.getInstance().getObject(ot, uuid);
    }

    @Override
    public void endElement(String qName, ParsingHandler handler) {
        // super.endElement runs first, so propName and propValue hold the finished property before
        // they are read here.
        super.endElement(qName, handler);
        if (qName.equals("property")) {
            // A property element without a name fails the whole update, and nothing is applied.
            if (propName == null) {
                throw new NullPointerException();
            }
            ObjectProperty prop = ObjectProperty.fromName(propName);
            properties.put(prop, propValue);
            // Name, value and mapper are reset so the next property element inherits nothing from
            // this one.
            propName = null;
            propValue = null;
            curMapper = null;
        }
    }

    @Override
    public void endParsing() {
        // Nothing is written until updateProp closes. All collected properties go to
        // updateProperty in one call, and its result is set as the update attribute.
        parentElement
                .setAttribute("update", String.valueOf(mobj
                        .updateProperty(properties)));
    }

}
