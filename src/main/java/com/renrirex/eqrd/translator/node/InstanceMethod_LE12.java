package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.vocabulary.PropertyAccessorType;
import com.renrirex.eqrd.vocabulary.TypedObject;
import com.renrirex.eqrd.vocabulary.VocBom;
import com.renrirex.eqrd.vocabulary.VocMethod;

public class InstanceMethod_LE12 extends InstanceMethod {

    public InstanceMethod_LE12(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    // Format: <prefix><Label>(...)
    private static String getPropertyLabel(PropertyAccessorType accessorType, String id) {
        // Drops the prefix and the argument list, then lowercases the first letter. For a
        // three-character prefix followed by "Age()", the label is "age". The id needs a '(' after
        // the prefix and at least one character in between, or substring or charAt throws.
        int startIndex = accessorType.prefix.length();
        int endIndex = id.indexOf('(');
        String upcase = id.substring(startIndex, endIndex);
        return Character.toLowerCase(upcase.charAt(0)) + upcase.substring(1);
    }

    @Override
    protected VocMethod getVocMethod() {
        Object objType = null;
        VocBom bom = null;

        // TODO: Handle logical order here?
        NodeBase ps = getPreviousSibling();
        if (ps instanceof TypedObject) {
            objType = ((TypedObject) ps).getType();
        }
        // A non-model sibling is reported, and the lookup goes ahead with a null model.
        if (objType instanceof VocBom) {
            bom = (VocBom) objType;
        } else {
            context.reportError(InstanceMethod_LE12.class, "previous sibling is not a BOM object");
        }

        // An id that starts with neither prefix throws UnsupportedOperationException.
        if (id.startsWith(PropertyAccessorType.Getter.prefix)) {
            return context.getGetter(
                    bom, uuid, getPropertyLabel(PropertyAccessorType.Getter, id));
        } else if (id.startsWith(PropertyAccessorType.Setter.prefix)) {
            return context.getSetter(
                    bom, uuid, getPropertyLabel(PropertyAccessorType.Setter, id));
        }

        throw new UnsupportedOperationException();
    }

}
