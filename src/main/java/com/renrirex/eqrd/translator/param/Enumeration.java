/*
 * Parameter type for enumeration values. deserialize reads the domain's uuid and qualified name
 * once. deserializeData reads each value as an item uuid and label. Both pairs then go to the
 * context's vocabulary for lookup, or to the context for translation. deserialize must run before
 * the other methods, since every one of them reads the two domain fields.
 */
package com.renrirex.eqrd.translator.param;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.vocabulary.DynamicType;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;
import com.renrirex.eqrd.vocabulary.VocEnumDomain;
import com.renrirex.eqrd.vocabulary.VocObjectType;

import org.xml.sax.Attributes;

public class Enumeration extends ParameterTypeBase implements TypedObject {
    /**
     * Raw value pair kept exactly as read from the attributes; it is resolved against the
     * vocabulary only in getValue.
     */
    private static class EnumItem {
        final String itemUuid;
        final String itemLabel;

        EnumItem(String uuid, String label) {
            itemUuid = uuid;
            itemLabel = label;
        }
    }
    private String enumUuid;
    private String enumQName;

    public Enumeration(String symbolId, RuleParsingContext context) {
        super(symbolId, context);
    }

    public String getTypeName() {
        VocEnumDomain domain = (VocEnumDomain) context.voc.getVocObject(VocObjectType.EnumDomain, enumUuid, enumQName);
        // Falls back to the stored qualified name when the vocabulary does not find the domain.
        return domain != null ? domain.getName() : enumQName;
    }

    public void deserialize(Attributes attributes) {
        enumUuid = attributes.getValue("enumUuid");
        enumQName = attributes.getValue("enumQName");
    }

    public Object deserializeData(Attributes attributes) {
        return new EnumItem(attributes.getValue("itemUuid"), attributes.getValue("itemLabel"));
    }

    public void translate(Object value) {
        EnumItem item = (EnumItem) value;
        context.translateEnumeration(enumUuid, enumQName, item.itemUuid, item.itemLabel);
    }

    public TypeBase getType() {
        // The cast expects the vocabulary to return a DynamicType for an enum domain; a lookup
        // that finds nothing passes through as null.
        return (DynamicType) context.voc.getVocObject(VocObjectType.EnumDomain, enumUuid, enumQName);
    }

    public Object getValue(Object data) {
        EnumItem item = (EnumItem) data;
        // Resolves the item under its domain, giving both uuid and name at each of the two levels.
        return context.voc.getVocObject(VocObjectType.EnumDomain, enumUuid, enumQName,
                VocObjectType.EnumItem, item.itemUuid, item.itemLabel);
    }
}
