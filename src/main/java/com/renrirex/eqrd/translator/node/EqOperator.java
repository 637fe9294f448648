package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.vocabulary.TypedObject;
import com.renrirex.eqrd.vocabulary.VocEnumDomain;

import java.util.HashMap;
import java.util.Map;

public class EqOperator extends LabelOperator {

    public EqOperator(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    /**
     * Maps a comparison label key to the key used for enumerations; a key that is not in the map
     * yields null.
     */
    private static final Map<String, String> labelMap;
    static {
        labelMap = new HashMap<String, String>();
        labelMap.put("Label.EqualTo", "Label.Is");
        labelMap.put("Label.NotEqualTo", "Label.IsNot");
    }

    @Override
    protected void translateOverride() {
        if (operatorLabel != null) {
            NodeBase leftOp = getPreviousSibling();
            if (leftOp instanceof TypedObject
                    && ((TypedObject)leftOp).getType() instanceof VocEnumDomain) {
                // For example, Label.NotEqualTo becomes Label.IsNot here.
                context.translateLabelKey(labelMap.get(operatorLabel));
            } else {
                context.translateLabelKey(operatorLabel);
            }
        } else {
            super.translateOverride();
        }
    }

}
