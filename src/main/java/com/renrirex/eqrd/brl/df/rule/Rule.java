/*
 * Models a rule as an element tree node with a display name and a uuid, and holds its parts as
 * children through the list that AbstractRuleElement manages. getElement hands the child iterator
 * to ElementChildAcceptIterator with an acceptor that matches by uuid and reports which elements
 * have children. getRuleToken only scans direct children. deepClone goes through the copy
 * constructor.
 */
package com.renrirex.eqrd.brl.df.rule;

import com.renrirex.eqrd.brl.df.AbstractRuleElement;
import com.renrirex.eqrd.brl.df.IElementList;
import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;
import com.renrirex.eqrd.brl.util.ChildAcceptor;
import com.renrirex.eqrd.brl.util.ElementChildAcceptIterator;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class Rule extends AbstractRuleElement implements IElementList {
    private static final Logger logger = Logger.getLogger(Rule.class);
    private String displayName;
    private String uuid;

    public Rule() {
    }


    /**
     * Lets the superclass copy constructor run first, then copies the two fields this class adds.
     */
    public Rule(Rule p) {
        super(p);
        this.displayName = p.displayName;
        this.uuid = p.uuid;
    }

    public Rule(String name) {
        super(name);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns displayName, not the name given to Rule(String). That name goes to the superclass
     * and is not read back here.
     */
    public String getName() {
        return displayName;
    }


    public IRuleElement deepClone() {
        return new Rule(this);
    }

    /**
     * Returns null without calling the translator, so translating a Rule produces no output here.
     */
    public Object acceptVisitor(BusinessRuleTranslator repositoryvisitor) {
        return null;
    }

    /**
     * Returns the first element the iterator yields whose uuid equals the argument, or null.
     * Elements with a null uuid never match, and a null argument matches nothing because
     * equals(null) is false.
     */
    public IRuleElement getElement(final String uuid) {
        IRuleElement elment = null;
        Iterator uuidIterator = new ElementChildAcceptIterator(getChildrenIterator(), new ChildAcceptor() {
            public boolean accept(Object o) {
                if (o instanceof IRuleElement && ((IRuleElement) o).getUuid() != null && ((IRuleElement) o).getUuid().equals(uuid)) {
                }
                return o instanceof IRuleElement && ((IRuleElement) o).getUuid() != null && ((IRuleElement) o).getUuid().equals(uuid);
            }

            public boolean hasChildren(Object o) {
                if (o instanceof IRuleElement && ((IRuleElement) o).hasChildren()) {
                }
                return o instanceof IRuleElement && ((IRuleElement) o).hasChildren();
            }
        });
        if (uuidIterator.hasNext()) {
            elment = (IRuleElement) uuidIterator.next();
        }
        return elment;
    }

    /**
     * Only direct children are checked. The first RuleToken in iteration order wins, and null
     * means the rule has none yet.
     */
    public RuleToken getRuleToken() {
        Iterator ruleItr = getChildrenIterator();
        while (ruleItr.hasNext()) {
            IRuleElement rt = (IRuleElement) ruleItr.next();
            if (rt instanceof RuleToken) {
                return (RuleToken) rt;
            }
        }
        return null;
    }
    /**
     * Only the uuid is printed, so two rules with different display names look alike in logs.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Rule:[").append("\n");
        sb.append("UUID:").append(uuid).append("\n");
        sb.append("]").append("\n");
        return sb.toString();
    }
}
