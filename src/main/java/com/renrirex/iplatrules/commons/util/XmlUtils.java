package com.renrirex.iplatrules.commons.util;

/**
 * The same serializer as com.renrirex.iplatrules.commons.xml.XmlUtils, under the name the
 * vocabulary code imports: toXml(Document) returns the document as an xml string.
 */
public class XmlUtils extends com.renrirex.iplatrules.commons.xml.XmlUtils {
}
