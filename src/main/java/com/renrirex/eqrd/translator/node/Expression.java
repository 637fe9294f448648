package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Grammar;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.translator.param.InternalParameter;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;

import java.util.LinkedList;
import java.util.Queue;

import org.xml.sax.Attributes;

public class Expression extends NonTerminal implements TypedObject {

    /**
     * Grammar symbols for the parenthesis terminals that createPar builds.
     */
    protected static final Symbol leftPar;
    protected static final Symbol rightPar;

    static {
        leftPar = Grammar.getInstance().getSymbol("LeftPar");
        rightPar = Grammar.getInstance().getSymbol("RightPar");
    }

    /**
     * Carries the right-parenthesis line reference from beginDeserialize to endDeserialize.
     */
    private String parLine;
    protected TypeBase type;

    @Override
    public TypeBase getType() {
        return type;
    }

    public Expression(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    public void reset() {
        // Clears the cached suppression result so that it is recomputed.
        suppressed = null;
        super.reset();
    }

    /**
     * Breadth-first walk of the subtree. It returns false as soon as a ParameterNode has no
     * parameter or no parameter data, and true once the queue is empty.
     */
    private boolean noNullParameter(NodeBase node) {
        Queue<NodeBase> queue = new LinkedList<NodeBase>();

        while (node != null) {
            if (node instanceof NonTerminal) {
                for (NodeBase child : ((NonTerminal)node).children) {
                    queue.offer(child);
                }
            } else if (node instanceof ParameterNode) {
                InternalParameter param = ((ParameterNode)node).getParameter();
                if (param == null || param.getData() == null) {
                    return false;
                }
            }
            node = queue.poll();
        }

        return true;
    }

    /**
     * Cache for isSuppressed; null means not yet computed.
     */
    private Boolean suppressed = null;
    /**
     * Set when the left operand of a logic operator is checked, and read later to decide whether
     * the operator is emitted.
     */
    private boolean leftConditionSuppressed;
    private boolean isSuppressed() {
        if (suppressed != null) {
            return suppressed;
        }

        // A logic combination is suppressed only if every operand present is suppressed. For
        // example, a suppressed left with a valid right gives false. Children 0 and 2 are cast to
        // Expression, so they must have that type.
        if (children.size() >= 2 && children.get(1) instanceof LogicOperator) {
            suppressed = ((Expression)children.get(0)).isSuppressed()
                    && (children.size() < 3 || ((Expression)children.get(2)).isSuppressed());
        } else {
            // Any other expression is suppressed when some parameter below it is null or has null
            // data.
            suppressed = !noNullParameter(this);
        }

        return suppressed;
    }

    @Override
    protected boolean deferTranslationBottomUp(NodeBase child) {
        // For ( single-word-logic-condition )
        if (children.size() == 0 && child instanceof Expression) {
            // A leading Expression child is deferred; beginNewChild translates it when a third
            // child arrives, unless it is held back there.
            return true;
        }

        // For Left LogicOperator Right
        //     or Left (PS property accessor)
        if (context.suppressInvalidCondition()
                && (child instanceof LogicOperator
                    || (children.size() == 2 && child instanceof Expression)))
        {
            // With suppression on, the operator and the right operand wait until both sides are
            // known.
            return true;
        }

        return super.deferTranslationBottomUp(child);
    }

    @Override
    protected void beginNewChild(NodeBase child) {
        // Prevent early translation for multiword-property-accessor (note for Identifier)
        if (children.size() == 2 && children.get(0) instanceof Expression) {
            if (child instanceof InstanceMethod) {
                // The accessor translates its object itself through handleSlotObject.
                return;
            }

            // The assignment records whether the left side is suppressed; if it is, the left side
            // is never emitted, and translateBottomUp also drops the operator.
            if (context.suppressInvalidCondition()
                    && child instanceof LogicOperator
                    && (leftConditionSuppressed = ((Expression) children.get(0)).isSuppressed()))
            {
                // For LogicOperator with suppressed left expression
                return;
            }

            // For ( single-word-logic-condition LogicOperator ??? )
            //     or (PS property accessor)
            children.get(0).translate();
        }
    }

    @Override
    protected void translateBottomUp() {
        // Emits the deferred parts: the operator only when both sides are kept, and the right side
        // whenever it is kept. For example, a suppressed left with a valid right yields only the
        // right condition.
        if (context.suppressInvalidCondition() && children.size() == 3
                && children.get(1) instanceof LogicOperator)
        {
            boolean rightConditionSuppressed = ((Expression)children.get(2)).isSuppressed();

            if (!leftConditionSuppressed && !rightConditionSuppressed) {
                // It is not fully suppressed
                children.get(1).translate();
            }
            if (!rightConditionSuppressed) {
                // For Left LogicOperator
                children.get(2).translate();
            }
        }
    }

    @Override
    protected boolean deferTranslationTopDown(NodeBase child) {
        // For multiword-property-accessor
        return children.indexOf(child) == 0
                && children.size() == 2
                && children.get(1) instanceof InstanceMethod;
    }

    @Override
    protected void translateTopDown() {
        // A fully suppressed expression emits nothing. A logic combination emits its kept parts
        // itself and skips the default order, so the operator never stands beside a dropped side.
        if (context.suppressInvalidCondition()) {
            if (isSuppressed()) {
                return;
            }
            if (children.size() >= 2 && children.get(1) instanceof LogicOperator) {
                leftConditionSuppressed = ((Expression)children.get(0)).isSuppressed();

                if (!leftConditionSuppressed) {
                    children.get(0).translate();
                }
                if (children.size() == 3) {
                    // For Left LogicOperator Right
                    boolean rightConditionSuppressed = ((Expression)children.get(2)).isSuppressed();

                    if (!leftConditionSuppressed && !rightConditionSuppressed) {
                        // It is not fully suppressed
                        children.get(1).translate();
                    }
                    if (!rightConditionSuppressed) {
                        children.get(2).translate();
                    }
                }

                return;
            }
        }

        super.translateTopDown();
    }

    @Override
    protected void beginDeserialize(Attributes attributes) {
        // The left parenthesis becomes the first child right away, while the right one is appended
        // only after all real children.
        parLine = attributes.getValue("lpLine");
        if (parLine != null) {
            appendChildNode(createPar(leftPar, parLine));
        }

        parLine = attributes.getValue("rpLine");
        type = null;
    }

    @Override
    public void endDeserialize() {
        if (parLine != null) {
            appendChildNode(createPar(rightPar, parLine));
        }

        // With children [left paren, X, right paren], the type comes from X. Type stays null when
        // the chosen child is untyped.
        if (children.size() == 1 && children.get(0) instanceof TypedObject) {
            type = ((TypedObject)children.get(0)).getType();
        } else if (children.size() >= 2 && children.get(1) instanceof TypedObject) {
            type = ((TypedObject)children.get(1)).getType();
        }
    }

    private NodeBase createPar(Symbol parSymbol, String lineRef) {
        Terminal par = new Terminal(parSymbol, this, context);
        par.lineRef = lineRef;
        return par;
    }

}
