/*
 * A value token that stands for a rule-local parameter matched by id. getValue, getEnumItemId and
 * getValueType each scan getRuleContext().getLocalParamList() for LocalParam entries with the same
 * id. The first two store what they find in their fields, while getValueType only returns it. All
 * three need a rule context to be set.
 */
package com.renrirex.eqrd.brl.df.value;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.IValueToken;
import com.renrirex.eqrd.brl.df.rule.LocalParam;
import com.renrirex.eqrd.brl.translation.BusinessRuleTranslator;

import java.util.List;

public class ParamToken extends AbstractValueToken implements IValueToken {
    private String value;
    private String id;
    private String enumItemId;

    /**
     * The loop does not stop at a match, so if several params share the id, the last one wins.
     * With no match or no list, the previously stored enumItemId is returned. Each param's getId()
     * must be non-null.
     */
    public String getEnumItemId() {
        List<LocalParam> params=getRuleContext().getLocalParamList();
        if(params!=null&&params.size()>0){
            for(LocalParam param:params){
                if(param.getId().equals(getId()))
                setEnumItemId(param.getEnumItemId());
            }
        }
        return enumItemId;
    }

    public void setEnumItemId(String enumItemId) {
        this.enumItemId = enumItemId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ParamToken() {
        value="";
    }

    /**
     * Copies value, id and enumItemId; valueType comes through AbstractValueToken's copy
     * constructor.
     */
    public ParamToken(ParamToken p) {
        super(p);
        value = p. value;
        id = p.id;
        enumItemId = p.enumItemId;
    }

    public ParamToken(String type) {
        super(type);
        value = "";
    }


    /**
     * Prints every scanned parameter to standard output, and on a match overwrites the stored
     * value. Example: a LocalParam with the same id and value "5" makes this return "5", and
     * getDisplayName then also shows "5".
     */
    public String getValue() {
        List<LocalParam> params=getRuleContext().getLocalParamList();
        if(params!=null&&params.size()>0){
            for(LocalParam param:params){
                System.out.println("param:"+param);
                if(param.getId().equals(getId()))
                    setValue(param.getValue());
            }
        }
        return value;
    }
    /**
     * Ignores the stored valueType field and returns the matching param's type. If no param
     * matches, it returns null, which getJavaType and checkValue then pass to the type manager.
     */
    public String getValueType() {
        String valueType=null;
        List<LocalParam> params=getRuleContext().getLocalParamList();
        if(params!=null&&params.size()>0){
            for(LocalParam param:params){
                System.out.println("param:"+param);
                if(param.getId().equals(getId()))
                    valueType=param.getType();
            }
        }
        return valueType;
    }
    public void setValue(String string) {
        value = string;
    }

    public boolean checkValue(String str) {
        return getJavaType().acceptConstant(str);
    }

    public IRuleElement deepClone() {
        return new ParamToken(this);
    }

    public String getName() {
        return "ParamToken";
    }
    /**
     * Reads the field directly without a lookup, so it shows whatever the last getValue or
     * setValue call left there.
     */
    public String getDisplayName() {
        return value;
    }


    public Object acceptVisitor(BusinessRuleTranslator visitor) {
        return visitor.translateParamToken(this);
    }
}
