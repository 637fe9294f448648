/*
 * Base node of the business rule tree, holding a display name, two uuid strings, a parent link and
 * an ordered child list that is created on first need. Children are attached through
 * addChildElement, which sets their parent to this node. dispose works bottom-up: it disposes
 * every child, clears the list and then detaches this node from its own parent. Copying deep
 * clones each child through its deepClone, and the lookups by position, by uuid and by class all
 * read the same child list. Equality is by reference, while hashCode depends only on uuid.
 */
package com.renrirex.eqrd.brl.df;

import com.renrirex.eqrd.brl.df.rule.RuleContext;
import com.renrirex.eqrd.brl.translation.JavaTypeManager;
import com.renrirex.eqrd.brl.util.EmptyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 业务规则集合、条件集合、动作集合、条件、动作的基类
 *
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractRuleElement implements IRuleElement, Cloneable {
    private String elementUuid;
    private String displayName;
    private IRuleElement parent = null;
    private String uuid = null;

    /**
     * Stays null until a child is added or getChildrenVector is called; the read methods treat
     * null as having no children.
     */
    private List<IRuleElement> childrenElement = null;

    public AbstractRuleElement() {
        displayName = "";
    }

    public AbstractRuleElement(String disName) {
        this.displayName = disName;
    }

    /**
     * Copies only the display name and deep clones of the children, which addChildElement
     * reparents to the new node; uuid, elementUuid and parent stay null.
     */
    public AbstractRuleElement(AbstractRuleElement p) {
        this.displayName = p.displayName;
        for (int i = 0; i < p.getChildrenCount(); i++) {
            this.addChildElement(((IRuleElement) p.getChildrenVector().get(i)).deepClone());
        }
    }

    public String getElementUuid() {
        return elementUuid;
    }

    public void setElementUuid(String elementUuid) {
        this.elementUuid = elementUuid;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns a new JavaTypeManager on every call, so nothing is shared between callers.
     */
    public JavaTypeManager getTypeManager() {
        return new JavaTypeManager();
    }

    /**
     * A null name is ignored; the equality test uses the untrimmed input, so " A " over "A" passes
     * the test and stores the trimmed "A".
     */
    public void setDisplayName(String name) {
        if (name == null || displayName.equals(name)) {
            return;
        }
        displayName = name.trim();
    }

    public IRuleElement getParent() {
        return parent;
    }

    public void setParent(IRuleElement e) {
        parent = e;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the live list, creating it if needed, so callers that change it change this node's
     * children without any reparenting.
     */
    @SuppressWarnings("unchecked")
    protected List getChildrenVector() {
        if (childrenElement == null) {
            childrenElement = new ArrayList<>();
        }
        return childrenElement;
    }

    /**
     * Returns a shallow copy; adding to or removing from it leaves this node's children unchanged.
     */
    @SuppressWarnings("unchecked")
    public List getChildrenList() {
        List c = new ArrayList(getChildrenCount());
        if (childrenElement != null) {
            for (int i = 0; i < childrenElement.size(); i++) {
                c.add(childrenElement.get(i));
            }
        }
        return c;
    }

    public Iterator getChildrenIterator() {
        if (childrenElement == null) {
            return EmptyIterator.getInstance();
        }
        return this.childrenElement.iterator();
    }

    public int getChildrenCount() {
        if (childrenElement == null) {
            return 0;
        }
        return childrenElement.size();
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public void addChildElement(IRuleElement element) {
        addChildElement(element, getChildrenCount());
    }

    /**
     * Returns 0 both for a null element and when there are no children, so 0 does not prove the
     * element is first; otherwise indexOf gives -1 when absent, matching by reference since equals
     * is identity.
     */
    public int getElementPos(IRuleElement element) {
        if (element == null || getChildrenCount() == 0)
            return 0;
        return childrenElement.indexOf(element);
    }

    /**
     * Ignores positions outside 0..count-1 and equal positions; removing first shifts later items,
     * so with [a,b,c] moveElement(0,2) leaves [b,c] and inserts at 2, giving [b,c,a].
     */
    public void moveElement(int oldPos, int newPos) {
        if ((oldPos >= 0) && (oldPos < getChildrenCount()) && (newPos >= 0)
                && (newPos < getChildrenCount()) && (oldPos != newPos)) {
            Object obj = childrenElement.remove(oldPos);
            childrenElement.add(newPos, (IRuleElement) obj);
        }
    }

    /**
     * Null is ignored and pos is clamped into 0..count, so with three children pos -2 inserts
     * first and pos 7 appends; the element is not removed from any earlier parent.
     */
    @SuppressWarnings("unchecked")
    public void addChildElement(IRuleElement element, int pos) {
        if (element == null) {
            return;
        }
        if (pos < 0) {
            pos = 0;
        }
        if (childrenElement == null) {
            childrenElement = new ArrayList<IRuleElement>();
        }
        if (pos > getChildrenCount()) {
            pos = getChildrenCount();
        }
        element.setParent(this);
        childrenElement.add(pos, element);
    }

    /**
     * Removes by equals, which is identity here; the removed element keeps its parent reference.
     */
    public void removeChildElement(IRuleElement element) {
        getChildrenVector().remove(element);
    }

    /**
     * Only empties the list; children are neither disposed nor unparented.
     */
    public void clearAllChildren() {
        if (this.childrenElement != null)
            this.childrenElement.clear();
    }

    public void dispose() {
        if (childrenElement != null) {
            // children remove themselves from this list while being disposed
            List<IRuleElement> children = new ArrayList<>(childrenElement);
            for (int i = 0; i < children.size(); i++) {
                children.get(i).dispose();
            }
            childrenElement.clear();
        }
        // Runs after the children are gone, and parent is then nulled so a second dispose makes no
        // further call upward.
        if (getParent() != null) {
            getParent().removeChildElement(this);
        }
        parent = null;
    }

    /**
     * With children named Cond and Cond1, Cond is taken, the loop tries Cond1 (taken) and stops at
     * size 2, so Cond2 is returned; the fallback is always free because n children cannot hold all
     * n+1 names from defaultName to defaultName plus n.
     */
    @SuppressWarnings("unchecked")
    protected String getChildDefaultName(String defaultName) {
        HashMap exitsNames = new HashMap();
        List child = getChildrenVector();
        for (int i = 0; i < child.size(); i++) {
            exitsNames.put(((IRuleElement) child.get(i)).getDisplayName(),
                    child.get(i));
        }
        if (exitsNames.get(defaultName) == null)
            return defaultName;
        for (int i = 1; i < child.size(); i++) {
            if (exitsNames.get(defaultName + i) == null) {
                return defaultName + i;
            }
        }
        return defaultName + child.size();
    }

    /**
     * Returns deep clones rather than the live children, so edits to the result do not reach this
     * node; entries that are not IRuleElement are skipped.
     */
    @SuppressWarnings("unchecked")
    public List getAllChildren() {
        List children = getChildrenVector();
        List vector = new ArrayList(getChildrenCount());
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof IRuleElement)
                vector.add(((IRuleElement) children.get(i)).deepClone());
        }
        return vector;
    }

    /**
     * Clears the live list without disposing or unparenting the old children, then appends each
     * new one through addChildElement, which reparents it and skips nulls.
     */
    @SuppressWarnings("unchecked")
    public void replaceAllChildren(List children) {
        List v = getChildrenVector();
        v.clear();
        for (int i = 0; i < children.size(); i++) {
            addChildElement((IRuleElement) children.get(i));
        }
    }

    /**
     * Searches depth-first in child order, testing each child's uuid before its subtree, and never
     * tests this node itself; a null id matches nothing and a miss returns null.
     */
    public IRuleElement findNode(String id) {
        for (int i = 0; i < getChildrenVector().size(); i++) {
            IRuleElement ele = (IRuleElement) getChildrenVector().get(i);
            if (ele.getUuid() != null && ele.getUuid().equals(id))
                return ele;
            if (ele.findNode(id) != null) {
                return ele.findNode(id);
            }
        }
        return null;
    }

    /**
     * Null when no child was ever added; otherwise an out-of-range pos throws
     * IndexOutOfBoundsException from the list.
     */
    public IRuleElement getElement(int pos) {
        if (this.childrenElement == null) {
            return null;
        }
        return this.childrenElement.get(pos);
    }

    /**
     * Removes by index and leaves the removed element's parent reference set.
     */
    public void removeElement(int pos) {
        getChildrenVector().remove(pos);
    }

    /**
     * 获取类型为给定类或者其子类（实现类）的子节点列表
     *
     * @param classType
     * @return List
     */
    @SuppressWarnings("unchecked")
    public List getTypeSuperChildrenList(Class classType) {
        List l = new ArrayList();
        for (Iterator ite = getChildrenIterator(); ite.hasNext(); ) {
            Object o = ite.next();
            if (classType.isAssignableFrom(o.getClass())) {
                l.add(o);
            }
        }
        return l;
    }

    /**
     * 获取和给定类相同的子节点个数
     *
     * @param classType
     * @return int
     */
    public int getTypeChildrenCount(Class classType) {
        // Compares exact runtime classes, so a HelperMethodToken child is not counted for
        // MethodToken.class, while getTypeSuperChildrenCount counts it.
        int c = 0;
        @SuppressWarnings("unchecked")
        List vector = getChildrenVector();
        for (int i = 0; i < vector.size(); i++) {
            if (vector.get(i).getClass().equals(classType))
                ++c;
        }
        return c;
    }

    /**
     * 获取和给定类或者其超类（接口）相同的子节点个数
     *
     * @param classType
     * @return int
     */
    public int getTypeSuperChildrenCount(Class classType) {
        int c = 0;
        @SuppressWarnings("unchecked")
        List vector = getChildrenVector();
        for (int i = 0; i < vector.size(); i++) {
            if (classType.isAssignableFrom(vector.get(i).getClass()))
                ++c;
        }
        return c;
    }

    /**
     * Starts at the parent, not this node, and climbs until a RuleContext is found, returning null
     * at the root if none is met.
     */
    public RuleContext getRuleContext() {
        IRuleElement parentElement = this.getParent();
        while (parentElement != null
                && !(parentElement instanceof RuleContext)) {
            parentElement = parentElement.getParent();
        }

        return (RuleContext) parentElement;
    }

    /**
     * Falls through to Object.equals, so two elements are equal only when they are the same
     * object.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        return super.equals(obj);
    }

    protected Object clone() throws CloneNotSupportedException {
        return this.deepClone();
    }

    public String toString() {
        return getDisplayName();
    }

    /**
     * Depends only on uuid: null gives 17, otherwise 17 plus 37 times the uuid hash, so changing
     * uuid while the element is a hash key moves its bucket.
     */
    public int hashCode() {
        int hash = 17;
        hash = 37 * (this.getUuid() == null ? 0 : this.getUuid().hashCode()) + hash;
        return hash;
    }
}
