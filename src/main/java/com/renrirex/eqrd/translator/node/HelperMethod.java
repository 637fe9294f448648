package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.vocabulary.VocMethod;

import org.xml.sax.Attributes;

public class HelperMethod extends Method {

    protected String helperQName;
    protected String helperUuid;
    protected String methodLabel;
    protected String methodUuid;

    public HelperMethod(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected VocMethod getVocMethod() {
        return context.getHelperMethod(helperUuid, helperQName, methodUuid, methodLabel);
    }

    @Override
    protected void beginDeserialize(Attributes attributes) {
        helperQName = attributes.getValue("hid");
        helperUuid = attributes.getValue("helperType");
        methodLabel = attributes.getValue("id");
        methodUuid = attributes.getValue("elementUuid");

        super.beginDeserialize(attributes);
    }

    @Override
    protected String getFailoverName() {
        // Strips the argument list: helper H with label "run(x)" gives "H::run". A label with no
        // '(' or with '(' at index 0 is kept whole. methodLabel must not be null.
        int endIndex = methodLabel.indexOf('(');
        return helperQName + "::" + (endIndex > 0 ? methodLabel.substring(0, endIndex) : methodLabel);
    }

    @Override
    protected void handleSlotObject(Object element) {
        // Helper calls take no slot object, not even null.
        throw new UnsupportedOperationException("object type: " + (element == null ? "null" : element.getClass().getCanonicalName()));
    }

}
