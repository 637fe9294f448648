package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.translator.Utils;
import com.renrirex.eqrd.vocabulary.EqrdVocabularyFactory;
import com.renrirex.eqrd.vocabulary.Vocabulary;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

/**
 * This class is used to read the text representation of a rule. The XML snippet
 * should look like this:
 * <br>
 * <code> &lt;queryRuleText uuid="xxx"/>
 * </code>
 * 
 */
@SuppressWarnings("unchecked")
class QueryRuleText extends DummyHandler {

    /**
     * The parent element of the output XML element. The returned XML element
     * will be appended to this element.
     */
    private final Element parentElement;

    /**
     * Creates a new instance of QueryRuleText
     * 
     * @param parentElement
     *            the parent element to which the result XML element will be
     *            appended.
     */
    QueryRuleText(Element parentElement) {
        this.parentElement = parentElement;
    }

    @Override
    public ParsingHandler startElement(String qName, Attributes attributes) {
        throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
    }

    @Override
    public void beginParsing(Attributes attributes) {
        String uuid = attributes.getValue("uuid");
        if (uuid == null) {
            throw new NullPointerException();
        }
        ManagedObject mobj = ObjectManager.getInstance()
                .getObject(ObjectType.OT_RuleArtifact, uuid);
        // The stored ruleXml bytes go through correctEncoding before they are parsed from a byte
        // stream.
        byte[] content = EncodingHelper.correctEncoding((byte[])
                mobj.getProperty(ObjectProperty.ruleXml));
        // The text is always rendered with the application's vocabulary for Locale.CHINA, whatever
        // the request, so its wording follows that locale.
        Vocabulary voc = EqrdVocabularyFactory.getVocabulary(mobj.getAppId(), Locale.CHINA);
        StringWriter sw = new StringWriter();
        Utils.GetRuleText(new InputSource(new ByteArrayInputStream(content)), sw, voc);
        Document doc = parentElement.getOwnerDocument();
        Element retElem = doc.createElement("ruleText");
        // The uuid is echoed so the caller can match the text to the rule it asked for.
        retElem.setAttribute("uuid", uuid);
        // The rendered text goes into a CDATA section rather than an escaped text node.
        retElem.appendChild(doc.createCDATASection(sw.toString()));
        parentElement.appendChild(retElem);
    }

}
