package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.regulation.EqrdFactory;
import com.renrirex.eqrd.regulation.EqrdProxy;
import com.renrirex.eqrd.regulation.EqrdRuleBase;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * This handler is used for deploying a rule base.
 * <p>
 * The input request XML segment should look like this:
 * <code>
 *  &lt;deploy uuid="X" trustCode="Y"/>
 * </code>
 * </p>
 * <p>
 * The result will be embedded in the parent XML element, like this:
 * <code>
 *  &lt;result>
 *    &lt;message>Message 1&lt;/message>
 *    &lt;message>Message 2&lt;/message>
 *    ...
 *    &lt;message>Message N&lt;/message>
 *  &lt;/result>
 * </code>
 * </p>
 */
public class RuleBaseDeploy extends DummyHandler {

    /**
     * The parent element of the output XML element. The returned XML element
     * will be appended to this element.
     */
    private final Element parentElement;

    /**
     * Creates a new instance of RuleBaseDeploy
     * 
     * @param parentElement
     *            the parent element to which the result XML element will be
     *            appended.
     */
    RuleBaseDeploy(Element parentElement) {
        this.parentElement = parentElement;
    }

    @Override
    public ParsingHandler startElement(String qName, Attributes attributes) {
        // deploy takes no nested elements.
        throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
    }

    @Override
    public void beginParsing(Attributes attributes) {
        // uuid is required. trustCode is optional and selects which deploy overload is used.
        String uuid = attributes.getValue("uuid");
        if (uuid == null) {
            throw new NullPointerException();
        }
        String trustCode = attributes.getValue("trustCode");
        EqrdProxy proxy = EqrdFactory.createProxy();
        EqrdRuleBase ruleBase = proxy.getRuleBase(uuid);
        List<String> messages = null;
        if (trustCode != null) {
            messages = ruleBase.deploy(trustCode);
        } else {
            messages = ruleBase.deploy();
        }
        Document doc = parentElement.getOwnerDocument();
        // Each message becomes its own message element, in list order, directly under the result
        // element with no wrapper. An empty list leaves the result element empty.
        for (String msg : messages) {
            Element msgElem = doc.createElement("message");
            msgElem.appendChild(doc.createTextNode(msg));
            parentElement.appendChild(msgElem);
        }
    }

}
