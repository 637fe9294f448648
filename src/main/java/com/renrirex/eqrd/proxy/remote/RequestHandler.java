/*
 * Entry handler for a remote request document. It accepts only a request root, authenticates the
 * caller from that root's user, password and token attributes, and starts a response element. Each
 * child of the request is one operation: it gets its own result element under the response and is
 * handed to a handler class chosen by element name and built by reflection with that element.
 * Handlers write their output into the element they receive, so results appear in the order of the
 * operations.
 */
package com.renrirex.eqrd.proxy.remote;

import com.renrirex.eqrd.servlet.IrrdServiceAuthenticator;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.xml.DocumentHandler;
import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * The request document handler. The request document should be like this
 * fragment:
 * <p>
 * <code>
 * &lt;request user="xxx" password="yyy" token="zzz">
 *  <i>...Sub elements...</i>
 * &lt;/request>
 * </code>
 * </p>
 */
@SuppressWarnings("unchecked")
public class RequestHandler extends DummyHandler implements DocumentHandler {

    /**
     * The XML document to be parsed.
     */
    protected final Document xmlDocument;

    /**
     * The root element of the result document, for append sub-result.
     */
    private Element rootElement = null;

    /**
     * The security info.
     */
    private final IrrdServiceAuthenticator authenticator;

    /**
     * Creates a new instance of RequestHandler
     * 
     * @param xmlDocument
     *            the XML document to be parsed.
     */
    public RequestHandler(Document xmlDocument,
            IrrdServiceAuthenticator authenticator) {
        // Within this class the document is only written to: the response root and every result
        // element are created in it and appended to it.
        this.xmlDocument = xmlDocument;
        this.authenticator = authenticator;
    }

    /**
     * Holds the mapping of the operation type to operation handler class.
     */
    private static final Map<String, Class<? extends ParsingHandler>> opHandlerMap = new HashMap<String, Class<? extends ParsingHandler>>();

    static {
        // Keys are the request's child element names. Each mapped class needs a constructor taking
        // a single Element, because startElement builds handlers only through that constructor.
        // The map is filled once here and only read afterwards.
        opHandlerMap.put("queryObj", QueryObject.class);
        opHandlerMap.put("queryParent", QueryParent.class);
        opHandlerMap.put("querySubObjs", QueryChildren.class);
        opHandlerMap.put("queryProp", QueryProperty.class);
        opHandlerMap.put("queryRuleText", QueryRuleText.class);
        opHandlerMap.put("queryVoc", QueryVocabulary.class);
        opHandlerMap.put("createObj", CreateObject.class);
        opHandlerMap.put("deleteObj", DeleteObject.class);
        opHandlerMap.put("updateProp", UpdateProperty.class);
        opHandlerMap.put("checkRuleGroup", CheckRuleGroup.class);
        opHandlerMap.put("deploy", RuleBaseDeploy.class);
        opHandlerMap.put("queryRuleByGroup", QueryRuleByGroup.class);
        opHandlerMap.put("queryRuleByName", QueryRuleByName.class);
        opHandlerMap.put("queryEnumItem", QueryEnumItem.class);
    }

    @Override
    public void beginParsing(Attributes attributes) {
        // Authentication runs before the response element is created, so it comes ahead of every
        // operation; missing attributes are passed on as null.
        authenticator.setUserPassword(attributes.getValue("user"), attributes
                .getValue("password"));
        authenticator.setSecurityToken(attributes.getValue("token"));
        authenticator.authenticate();
        // rootElement stays null until this runs, so startElement depends on beginParsing having
        // been called first.
        rootElement = xmlDocument.createElement("response");
        xmlDocument.appendChild(rootElement);
    }

    @Override
    public ParsingHandler startElement(String qName, Attributes attributes) {
        // The request's optional id is copied so a caller can match results to operations; for
        // example, queryProp id="7" yields result id="7".
        Element elem = xmlDocument.createElement("result");
        String resultId = attributes.getValue("id");
        if (resultId != null) {
            elem.setAttribute("id", resultId);
        }
        // The result element is appended before the handler lookup, so it is already in the
        // response when an unknown name throws below.
        rootElement.appendChild(elem);
        Class<? extends ParsingHandler> handlerClz = opHandlerMap.get(qName);
        if (handlerClz != null) {
            try {
                // getDeclaredConstructor also finds package-private constructors such as
                // QueryProperty(Element). Any reflective failure, including an exception thrown
                // inside the constructor, is wrapped in a RuntimeException.
                return handlerClz.getDeclaredConstructor(Element.class)
                        .newInstance(elem);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
        }
    }

    public void beginDocument() {
        // do nothing
    }

    public void endDocument() {
        // do nothing
    }

    public ParsingHandler getRootHandler(String qName, Attributes attributes) {
        // Only a root element named request is accepted, and this same instance is returned to
        // handle it.
        if (!qName.equals("request")) {
            throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
        }
        return this;
    }

}
