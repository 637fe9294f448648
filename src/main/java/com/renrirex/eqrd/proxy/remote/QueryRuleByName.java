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

/**
 * A query handler for querying rule by rule name. The request XML
 * should comply with this snippet:
 * <p>
 * <code>
 * &lt;queryRuleByName uuid="xxx" name="yyy" trustCode="zzz"/>
 * </code>
 */
public class QueryRuleByName extends DummyHandler {

    private final Element parentElement;

    QueryRuleByName(Element parentElement) {
        this.parentElement = parentElement;
    }

    @Override
    public void beginParsing(Attributes attributes) {
        // Only uuid is required and is checked before querying; name and trustCode go on as null
        // when absent.
        String uuid = attributes.getValue("uuid");
        if (uuid == null) {
            throw new NullPointerException();
        }
        String name = attributes.getValue("name");
        String trustCode = attributes.getValue("trustCode");
        List<Map<String, Object>> queryResult = ApiSpecific.queryBizRuleByName(uuid,
                name, trustCode);
        for (Map<String, Object> rule : queryResult) {
            // Each rule's ruleArtifactId entry is cast to String and used as the object id. An
            // empty result list appends nothing.
            ProxyObject.toDom(ObjectType.OT_RuleArtifact,
                    (String) rule.get(ObjectProperty.ruleArtifactId.name()),
                    rule, parentElement);
        }
    }

    @Override
    public ParsingHandler startElement(String qName, Attributes attributes) {
        // Nested elements are rejected, so the request element must be empty.
        throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
    }
}
