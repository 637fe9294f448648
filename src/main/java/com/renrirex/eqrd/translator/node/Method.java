/*
 * Emits a method call either by walking the vocabulary method's grounding template (label strings,
 * argument slots, other objects) or, without a template, as the failover name followed by
 * comma-separated arguments in parentheses. beginDeserialize checks the stored argument order and
 * label count against the current template and builds the slot-to-child map. In bottom-up mode
 * output pauses at an argument whose child is not parsed yet, and endNewChild resumes it from the
 * saved cursor.
 */
package com.renrirex.eqrd.translator.node;

import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.translator.grammar.Symbol;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;
import com.renrirex.eqrd.vocabulary.VocArgument;
import com.renrirex.eqrd.vocabulary.VocMethod;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public abstract class Method extends Template implements TypedObject {

    /**
     * Supplies the vocabulary method; a null result, or a method without a grounding template,
     * selects the failover form.
     */
    protected abstract VocMethod getVocMethod();

    protected abstract void handleSlotObject(Object obj);
    
    protected abstract String getFailoverName();

    protected VocMethod method = null;
    private Object[] groundingTemplate = null;
    /**
     * Position in groundingTemplate, or without a template the number of arguments already
     * emitted; it persists across calls so translation can stop and later resume.
     */
    private int curSlotIndex;
    private String[] labelLines;
    private int curlabelIndex;
    /**
     * Child index for each argument slot as stored in the argSeq attribute; newSlotArgMap holds
     * the indices read from the current template and stays null without one.
     */
    private int[] origSlotArgMap = null;
    private int[] newSlotArgMap = null;
    
    public Method(Symbol symbol, NonTerminal parent, RuleParsingContext context) {
        super(symbol, parent, context);
    }

    @Override
    protected void beginDeserialize(Attributes attributes) {
        labelLines = splitString(attributes.getValue("labelLines"), ',', context);
        origSlotArgMap = parseIntegerList(attributes.getValue("argSeq"), ',',  context);

        method = getVocMethod();
        if (method != null) {
            groundingTemplate = method.getGroundingTemplate();
        }
        
        // check if method template has changed!
        if (groundingTemplate == null) {
            // Without a template there is nothing to compare, so only the base setup runs.
            super.beginDeserialize(attributes);
            return;
        }
        List<VocArgument> currentArgs = new ArrayList<VocArgument>();
        int labelCount= 0;
        for (Object obj : groundingTemplate) {
            if (obj instanceof VocArgument) {
                currentArgs.add((VocArgument)obj);
            }
            else if (obj instanceof String) {
                ++labelCount;
            }
        }
        
        // The stored sequence must name exactly one child per argument slot of the current
        // template; any other count is rejected.
        if (currentArgs.size() != origSlotArgMap.length) {
            throw new IllegalArgumentException();
        }
        // A label count difference is only reported when translating in Template order.
        if (context.getTranslationOrder() == RuleParsingContext.TranslationOrder.Template && labelCount != labelLines.length) {
            context.reportWarning(Method.class, "method template has been changed (label count)");
        }

        // Each argument supplies its own index, so argument entries carrying 1 then 0 give {1, 0},
        // and a stored argSeq of "0,1" then triggers the warning below.
        newSlotArgMap = new int[currentArgs.size()];
        for (int i=0; i<currentArgs.size(); ++i) {
            newSlotArgMap[i] = currentArgs.get(i).getIndex();
        }

        for (int i=0; i<newSlotArgMap.length; ++i) {
            if (newSlotArgMap[i] != origSlotArgMap[i]) {
                context.reportWarning(Method.class, "method template has been changed (argument mapping)");
                break;
            }
        }
        
        // Runs last because the base may start translating at once through preTranslate, which
        // needs the maps built above.
        super.beginDeserialize(attributes);
    }

    @Override
    protected void preTranslate() {
        super.preTranslate();
        // Cursors restart at zero so each pass begins at the template's first entry.
        curSlotIndex = 0;
        curlabelIndex = 0;
        if (groundingTemplate == null) {
            context.translateMethodLabel(getFailoverName());
            context.translateMethodLabel("(");
        }
        else {
            // Emits leading labels now; in bottom-up mode it stops at the first argument whose
            // child has not been parsed yet.
            continueTranslateWithTemplate();
        }
    }

    @Override
    protected void postTranslate() {
        if (groundingTemplate == null) {
            context.translateMethodLabel(")");
        }
        super.postTranslate();
    }

    @Override
    protected boolean deferTranslationTopDown(NodeBase child) {
        // This class's translateTopDown does not run NonTerminal's per-child loop that consults
        // this hook, so a call fails with UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void translateTopDown() {
        // When all children exist, preTranslate may already emit the whole template;
        // continueTranslate then resumes from the saved cursor and emits nothing twice.
        preTranslate();
        continueTranslate();
        postTranslate();
    }

    @Override
    protected void translateBottomUp() {
        // In this mode the opening and closing parts come from Template's beginDeserialize and
        // endDeserialize, so only the body is resumed.
        continueTranslate();
    }

    private void continueTranslateWithoutTemplate() {
        // Example: argSeq "1,0" with two children emits child 1, then ",", then child 0.
        while (curSlotIndex < children.size()) {
            if (curSlotIndex > 0) {
                context.translateMethodLabel(",");
            }
            children.get(origSlotArgMap[curSlotIndex]).translate();
            ++curSlotIndex;
        }
    }

    private void continueTranslateWithTemplate() {
        int argSlotIndex = getTranslatedArgCount();
        while (curSlotIndex < groundingTemplate.length) {
            Object obj = groundingTemplate[curSlotIndex];
            if (obj instanceof String) {
                if (curlabelIndex < labelLines.length) {
                    context.updateLine(labelLines[curlabelIndex++]);
                }
                context.translateMethodLabel((String)obj);
            }
            else if (obj instanceof VocArgument) {
                // The mapped child is not parsed yet: return without advancing curSlotIndex so the
                // next call retries this slot.
                if (newSlotArgMap[argSlotIndex] >= children.size()) {
                    return;
                }
                children.get(newSlotArgMap[argSlotIndex++]).translate();
            }
            else {
                handleSlotObject(obj);
            }
            ++curSlotIndex;
        }
    }

    private void continueTranslate() {
        if (groundingTemplate == null) {
            continueTranslateWithoutTemplate();
        }
        else {
            continueTranslateWithTemplate();
        }
    }

    private int[] getEffectiveSlotArgMap() {
        return newSlotArgMap == null ? origSlotArgMap : newSlotArgMap;
    }

    private int getTranslatedArgCount() {
        // Without a template curSlotIndex already counts arguments; with one, argument entries
        // before the cursor are counted.
        if (groundingTemplate == null) {
            return curSlotIndex;
        }
        int result = 0;
        for (int i=0; i<curSlotIndex; ++i) {
            if (groundingTemplate[i] instanceof VocArgument) {
                ++result;
            }
        }
        return result;
    }    

    /**
     * Counts consecutive slots from lowBoundary whose mapped child exists; e.g. map {0, 2, 1} with
     * two children and lowBoundary 0: slot 0 maps to child 0, slot 1 maps to missing child 2, so
     * the result is 1.
     */
    private int findTranslatableArgs(int[] slotArgMap, int lowBoundary) {
        int i;
        for (i = lowBoundary; i<children.size(); ++i) {
            if (slotArgMap[i] >= children.size()) {
                break;
            }
        }
        return i - lowBoundary;
    }
    
    @Override
    protected boolean deferTranslationBottomUp(NodeBase child) {
        int argCount = getTranslatedArgCount();
        int[] slotArgMap = getEffectiveSlotArgMap();
        // Called from the child's constructor. When the next argument slot maps to the child index
        // equal to its own slot number the default rule applies; otherwise the child is deferred
        // and does not translate itself when parsed.
        if (slotArgMap[argCount] == argCount) {
            return super.deferTranslationBottomUp(child);
        }
        else {
            return true;
        }
    }

    @Override
    protected void endNewChild(NodeBase child) {
        int argCount = getTranslatedArgCount();
        int[] slotArgMap = getEffectiveSlotArgMap();
        // If the slot at the cursor now has its child, the cursor steps over it (in the in-order
        // case, the argument that child already translated itself) and output resumes up to the
        // next missing child.
        if (findTranslatableArgs(slotArgMap, argCount) > 0) {
            ++curSlotIndex;
            continueTranslate();
        }
    }
    
    public TypeBase getType() {
        return method == null ? null : method.getReturnType();
    }

}
