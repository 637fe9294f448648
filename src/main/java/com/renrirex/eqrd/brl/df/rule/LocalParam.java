/*
 * A parsed rule constant parameter: id, type, value and, for enumeration parameters, the enum item
 * id, kept as four strings. Because every field is a String, an instance can be written out by
 * Java serialization as a whole.
 */
package com.renrirex.eqrd.brl.df.rule;

import java.io.Serializable;

/**
 * 解析后的规则常量参数
 */
public class LocalParam implements Serializable {
    private String id;
    private String type;
    private String value;
    private String enumItemId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEnumItemId() {
        return enumItemId;
    }

    public void setEnumItemId(String enumItemId) {
        this.enumItemId = enumItemId;
    }

    /**
     * Prints every field, including nulls, for logging and debugging.
     */
    public String toString() {
        return "LocalParam:[id:" + id + " type:" + type + " value:" + value + " enumItemId:" + enumItemId + "]";
    }
}
