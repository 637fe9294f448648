/*
 * Turns a grammar symbol id into a parse-tree node: the symbol must exist in the Grammar
 * singleton, a class is looked up in a static id-to-class table and built reflectively, and ids
 * with no entry become a plain Terminal or NonTerminal by the symbol's terminal flag. Models older
 * than BizRuleTemplate.Ver_GetterSetter_Added consult a second table first, so a few ids resolve
 * to version-specific classes while the rest fall through to the main table.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.BizRuleTemplate;
import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Grammar;
import com.renrirex.eqrd.translator.grammar.Symbol;

import java.util.HashMap;
import java.util.Map;

public class NodeFactory {
    
    /**
     * Several ids share one class, e.g. StrComp, IsTrue and IsNull all become LabelOperator; each
     * class needs a public (Symbol, NonTerminal, RuleParsingContext) constructor, since
     * getConstructor finds public constructors only.
     */
    private static Map<String, Class<? extends NodeBase>> nodeHanlderMap = 
            new HashMap<String, Class<? extends NodeBase>>();
    
    /**
     * Overrides consulted only when the model version is below
     * BizRuleTemplate.Ver_GetterSetter_Added.
     */
    private static Map<String, Class<? extends NodeBase>> nodeHanlderMap_LE12 =
            new HashMap<String, Class<? extends NodeBase>>();
    
 static{
        
        // primitive type
        nodeHanlderMap.put("String", Literal.class);
        nodeHanlderMap.put("Integer", Literal.class);
        nodeHanlderMap.put("Long", Literal.class);
        nodeHanlderMap.put("Double", Literal.class);
        nodeHanlderMap.put("Date", Literal.class);
        nodeHanlderMap.put("Bool", Literal.class); 
        nodeHanlderMap.put("VarName", Literal.Identifier.class);       

        // parameter
        nodeHanlderMap.put("Param", Param.class);
        nodeHanlderMap.put("ParamName", Literal.Identifier.class); 
        nodeHanlderMap.put("ParamType", ParamType.class);
        nodeHanlderMap.put("ParamValue", ParamValue.class);
        nodeHanlderMap.put("ParamRef", ParamRef.class);
        
        // operator
        nodeHanlderMap.put("EQ", EqOperator.class);
        nodeHanlderMap.put("StrComp", LabelOperator.class);
        nodeHanlderMap.put("IsTrue", LabelOperator.class);
        nodeHanlderMap.put("IsNull", LabelOperator.class);  
        nodeHanlderMap.put("And", LogicOperator.class);
        nodeHanlderMap.put("Or", LogicOperator.class);
         
        // bom
        nodeHanlderMap.put("Bom", Bom.class); 
        
        // global decision variable
        nodeHanlderMap.put("Global", Global.class);  
        nodeHanlderMap.put("VarRef", VarRef.class);
        
        nodeHanlderMap.put("Action", Action.class);        
        nodeHanlderMap.put("Enumeration", Enumeration.class);
        nodeHanlderMap.put("Expression", Expression.class);
        
        // variable
        nodeHanlderMap.put("VarBinding", VarBinding.class);        
        nodeHanlderMap.put("PropertyRef", PropertyRef.class);

        // decision variable
        nodeHanlderMap.put("DvConst", DecisionVariable.class);

        // method
        nodeHanlderMap.put("NonVoidHelperMethod", HelperMethod.class);
        nodeHanlderMap.put("VoidHelperMethod", HelperMethod.class);
        nodeHanlderMap.put("NonVoidInstanceMethod", InstanceMethod.class);
        nodeHanlderMap.put("VoidInstanceMethod", InstanceMethod.class);
        nodeHanlderMap.put("GetMethod", InstanceMethod.class);

        // property
        nodeHanlderMap.put("Getter", BomProperty.Getter.class);
        nodeHanlderMap.put("Setter", BomProperty.Setter.class);
        
        // method, model version <= 12
        nodeHanlderMap_LE12.put("NonVoidInstanceMethod", InstanceMethod_LE12.class);
        nodeHanlderMap_LE12.put("VoidInstanceMethod", InstanceMethod_LE12.class);
    }

    public static NodeBase createNodeHandler(
            String symbolId, NonTerminal parent, RuleParsingContext context) {
        Class<? extends NodeBase> parserClass;
        Symbol symbol;
        try {
            // Ids unknown to the grammar are rejected before any table lookup.
            if ((symbol = Grammar.getInstance().getSymbol(symbolId)) == null) {
                throw new IllegalArgumentException("symbol not found: " + symbolId);
            }
            parserClass = null;
            // Example: VoidInstanceMethod in such a model gives InstanceMethod_LE12, while Getter,
            // absent from this table, still resolves to BomProperty.Getter through the main one.
            if (context.getModelVersion() < BizRuleTemplate.Ver_GetterSetter_Added) {
                parserClass = nodeHanlderMap_LE12.get(symbolId);
            }
            if (parserClass != null || (parserClass = nodeHanlderMap.get(symbolId)) != null) {
                return (NodeBase)parserClass.getConstructor(
                        Symbol.class, NonTerminal.class, RuleParsingContext.class)
                        .newInstance(symbol, parent, context);
            }
            else {
                // Unlisted symbols get a generic node, so an element id with no table entry does
                // not fail as long as the grammar knows it.
                return symbol.getIsTerminal() ? new Terminal(symbol, parent, context) 
                                              : new NonTerminal(symbol, parent, context);
            }
        }
        catch (Exception e) {
            // Every failure, including an unknown symbol and exceptions thrown by a node
            // constructor, is rethrown as one IllegalArgumentException naming the symbol id.
            throw new IllegalArgumentException("ElementParser not resolved, symbolId: " + symbolId, e);
        }    
    }
}
