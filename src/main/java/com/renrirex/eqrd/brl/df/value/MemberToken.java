package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.IValueToken;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;
import com.renrirex.eqrd.brl.vocabulary.IBusinessObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Overriding getElementUuid and setElementUuid makes AbstractBOToken.getMemberElement read and
 * write elementUuid below.
 */
public class MemberToken extends AbstractBOToken implements IValueToken {

    private String elementUuid;
    private String bomVarUuid;
    private String instanceType;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String action;
    private String displayName;

    public MemberToken() {
    }

    /**
     * The superclass chain copies only valueType and no children. Each ValueToken child of the
     * source is therefore deep-cloned and re-added here, and any child of another type is not
     * carried into the copy.
     */
    public MemberToken(MemberToken token) {
        super(token);
        this.elementUuid = token.elementUuid;
        this.bomVarUuid = token.bomVarUuid;
        this.instanceType = token.instanceType;
        this.id = token.id;
        this.action = token.action;
        this.displayName = token.displayName;
        this.uniqueName = token.uniqueName;
        this.argSeq = token.argSeq;
        Iterator iterator = token.getChildrenIterator();
        while (iterator.hasNext()) {
            Object child = iterator.next();
            if (child instanceof ValueToken) {
                // Relies on ValueToken.deepClone returning a ValueToken, because the cast would
                // fail otherwise.
                setValueToken((ValueToken) ((IRuleElement) child).deepClone());
            }
        }
    }

    private String uniqueName;

    /**
     * Returns 0 in three cases: when elementUuid is null or empty, when the vocabulary finds
     * nothing, or when the found element is not an IBusinessObject. A bound business object with
     * three params returns 3.
     */
    public int getParamCount() {
        IRuleElement memElement = getMemberElement();
        if (memElement != null && memElement instanceof IBusinessObject) {
            return ((IBusinessObject) memElement).getAllParams().size();
        }
        return 0;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getElementUuid() {
        return elementUuid;
    }

    public void setElementUuid(String elementUuid) {
        this.elementUuid = elementUuid;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public Object acceptVisitor(BusinessRuleTranslator visitor) {

        return visitor.translateMemberToken(this);
    }

    /**
     * Each call passes the token to addChildElement, the same path the copy constructor uses for
     * every cloned argument.
     */
    public void setValueToken(ValueToken token) {
        addChildElement(token);
    }

    /**
     * Presized to the full child count, but only the ValueToken children are kept, in iteration
     * order.
     */
    public List getValueTokens() {
        List ruleElements = new ArrayList(getChildrenCount());
        Iterator iterator = getChildrenIterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof ValueToken) {
                ruleElements.add(object);
            }
        }
        return ruleElements;
    }

    /**
     * Returns the first ValueToken whose argName equals argName, or null. Every ValueToken child
     * scanned before a match must have a non-null argName, because equals is called on it.
     */
    public ValueToken getValueToken(String argName) {
        Iterator iterator = getChildrenIterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof ValueToken && ((ValueToken) object).getArgName().equals(argName)) {
                return (ValueToken) object;
            }
        }
        return null;
    }


    public IRuleElement deepClone() {
        return new MemberToken(this);
    }

    public String getBomVarUuid() {
        return bomVarUuid;
    }

    public void setBomVarUuid(String bomVarUuid) {
        this.bomVarUuid = bomVarUuid;
    }

    public String getInstanceType() {
        return instanceType;
    }

    public void setInstanceType(String instanceType) {
        this.instanceType = instanceType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    private String argSeq;
    public String getArgSeq() {
        return argSeq;
    }

    public void setArgSeq(String argSeq) {
        this.argSeq = argSeq;
    }

}
