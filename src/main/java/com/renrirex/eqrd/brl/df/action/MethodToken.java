/*
 * Member token used for methods; copying defers to the MemberToken copy constructor, and deepClone
 * builds a new MethodToken, which HelperMethodToken overrides to keep its own type.
 */
package com.renrirex.eqrd.brl.df.action;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.value.MemberToken;

import java.util.Iterator;

@SuppressWarnings({"rawtypes", "serial"})
public class MethodToken extends MemberToken {
    public MethodToken() {
    }

    public MethodToken(MethodToken p) {
        super(p);
    }

    protected Iterator getAviableMembers() {
        return null;
    }

    public IRuleElement deepClone() {
        return new MethodToken(this);
    }
}
