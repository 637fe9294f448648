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
 * A query handler for querying rule by rule group ID. The request XML
 * should comply with this snippet:
 * <p>
 * <code>
 * &lt;queryRuleByGroup uuid="xxx" ruleGroupId="yyy" ruleTemplateId="zzz" trustCode="www"/>
 * </code>
 */
public class QueryRuleByGroup extends DummyHandler {

    private final Element parentElement;

    QueryRuleByGroup(Element parentElement) {
        this.parentElement = parentElement;
    }

    @Override
    public void beginParsing(Attributes attributes) {
        // Only uuid is required; without it a NullPointerException stops the request before any
        // query runs. The other three attributes are passed on as null when absent.
        String uuid = attributes.getValue("uuid");
        if (uuid == null) {
            throw new NullPointerException();
        }
        String ruleGroup = attributes.getValue("ruleGroupId");
        String ruleTemplate = attributes.getValue("ruleTemplateId");
        String trustCode = attributes.getValue("trustCode");
        List<Map<String, Object>> queryResult = ApiSpecific.queryBizRule(uuid,
                ruleGroup, ruleTemplate, trustCode);
        for (Map<String, Object> rule : queryResult) {
            // The map's ruleArtifactId entry is cast to String to serve as the object id, so a
            // non-String value fails with ClassCastException. An empty query result appends
            // nothing.
            ProxyObject.toDom(ObjectType.OT_RuleArtifact,
                    (String) rule.get(ObjectProperty.ruleArtifactId.name()),
                    rule, parentElement);
        }
    }

    @Override
    public ParsingHandler startElement(String qName, Attributes attributes) {
        // The request element must have no children; any nested element fails with
        // UnexpectedElement.
        throw new GenericEqException(EqErrorDefs.UnexpectedElement, qName);
    }
}
