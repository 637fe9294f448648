package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.NLOutputContext;
import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.vocabulary.TypedObject;
import com.renrirex.eqrd.vocabulary.VocMethod;

import org.xml.sax.Attributes;

public class InstanceMethod extends Method {

    protected String id;
    protected String uuid;

    public InstanceMethod(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected VocMethod getVocMethod() {
        // An untyped sibling is reported and null is passed as the object type. A method that is
        // not found only logs a warning, so callers must handle null.
        Object objType = null;

        // TODO: Handle logical order here?
        NodeBase ps = getPreviousSibling();
        if (ps instanceof TypedObject) {
            objType = ((TypedObject) ps).getType();
        } else {
            context.reportError(InstanceMethod.class, "previous sibling is not a TypedNode");
        }

        VocMethod m = context.getInstanceMethod(objType, uuid, id);

        if (m == null) {
            context.reportWarning(NLOutputContext.class, "method not found: " + id);
        }

        return m;
    }

    @Override
    protected void beginDeserialize(Attributes attributes) {
        id = attributes.getValue("id");
        uuid = attributes.getValue("elementUuid");

        super.beginDeserialize(attributes);
    }

    @Override
    protected String getFailoverName() {
        // Drops the arguments and prefixes a dot: id "getAge()" gives ".getAge". An id with no '('
        // or with '(' at index 0 is used whole. id must not be null.
        int endIndex = id.indexOf('(');
        return "." + (endIndex > 0 ? id.substring(0, endIndex) : id);
    }

    @Override
    protected void preTranslate() {
        // Without a template, the object is not placed by the method text, so it is translated
        // here through handleSlotObject.
        if (method == null || method.getGroundingTemplate() == null) {
            handleSlotObject(null);
        }
        super.preTranslate();
    }

    @Override
    protected void handleSlotObject(Object slotObj) {
        // In logical order the object is not emitted here.
        if (context.getTranslationOrder() == RuleParsingContext.TranslationOrder.Logical) {
            // TODO: Reconsider this behavior
            return;
        }

        // Only the null call made from preTranslate is supported.
        if (slotObj != null) {
            throw new UnsupportedOperationException();
        }

        // Translate the object the method is invoked on
        NodeBase ps = getPreviousSibling();
        // A missing sibling is reported rather than thrown, so translation continues without the
        // object.
        if (ps == null) {
            context.reportError(InstanceMethod.class, "previous sibling not found");
        } else {
            ps.translate();
        }
    }

}
