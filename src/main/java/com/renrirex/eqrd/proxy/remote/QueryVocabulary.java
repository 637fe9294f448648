/*
 * Returns the vocabulary XML of a rule base as CDATA inside a new vocabulary element appended to
 * the result element. The rule base is found either through a rule artifact, whose rule base and
 * trust code are then used, or directly from a ruleBaseId attribute.
 */
package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.brl.vocabulary.VocabularyManager;
import com.renrirex.eqrd.regulation.EqrdBizRule;
import com.renrirex.eqrd.regulation.EqrdFactory;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * The handler for query vocabulary. The XML snippet should look like this: <br>
 * <code>
 *  &lt;queryVoc ruleArtifactId="X"/>
 * </code>
 */
@SuppressWarnings("unchecked")
class QueryVocabulary extends DummyHandler {

    /**
     * The parent element of the output XML element. The returned XML element
     * will be appended to this element.
     */
    private final Element parentElement;

    QueryVocabulary(Element parentElement) {
        this.parentElement = parentElement;
    }

    @Override
    public ParsingHandler startElement(String qName, Attributes attributes) {
        throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
    }

    @Override
    public void beginParsing(Attributes attributes) {
        String ruleBaseId = null;
        String trustCode = null;
        // ruleArtifactId takes priority: when it is present, any ruleBaseId attribute is ignored
        // and the trust code comes from the rule itself, not from the request.
        String ruleArtifactId = attributes.getValue("ruleArtifactId");
        if (ruleArtifactId == null) {
            ruleBaseId = attributes.getValue("ruleBaseId");
        } else {
            EqrdBizRule rule = EqrdFactory.createProxy().getBizRule(ruleArtifactId);
            ruleBaseId = rule.getRuleBase().getUuid();
            trustCode = rule.getTrustCode();
        }
        // This is reached with null when neither attribute is given, or when the rule's rule base
        // has a null uuid.
        if (ruleBaseId == null) {
            throw new NullPointerException();
        }
        Document doc = parentElement.getOwnerDocument();
        Element retElem = doc.createElement("vocabulary");
        // In the ruleBaseId path the trust code is always null, so the one-argument
        // getVocabularyXml is used. With a rule artifact, the rule's trust code selects the
        // two-argument form unless it is null.
        retElem.appendChild(doc.createCDATASection(
                trustCode == null ?
                    VocabularyManager.getInstance().getVocabularyXml(ruleBaseId) :
                    VocabularyManager.getInstance().getVocabularyXml(ruleBaseId, trustCode)
                    ));
        parentElement.appendChild(retElem);
    }

}
