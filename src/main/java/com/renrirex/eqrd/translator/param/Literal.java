/*
 * Parameter types for literal values. Each nested subclass reads raw text from the "Data"
 * attribute, or from "rawValue", converts it to a Java value in getValue, and names its static
 * type. Translation passes the text unchanged to the context, with the symbol id used as the
 * literal type name.
 */
package com.renrirex.eqrd.translator.param;

import com.renrirex.eqrd.proxy.common.DataMapper;
import com.renrirex.eqrd.translator.LiteralType;
import com.renrirex.eqrd.translator.RuleParsingContext;
import com.renrirex.eqrd.vocabulary.StaticType;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypedObject;

import java.text.ParseException;

import org.xml.sax.Attributes;

public abstract class Literal extends ParameterTypeBase implements TypedObject {
    public Literal(String symbolId, RuleParsingContext context) {
        super(symbolId, context);
    }

    /**
     * Literals have no type-level attributes, so there is nothing to read.
     */
    @Override
    public void deserialize(Attributes attributes) {
    }

    @Override
    public Object deserializeData(Attributes attributes) {
        // "Data" takes precedence and "rawValue" is read only when "Data" is absent. When both are
        // missing the result is null.
        Object data = attributes.getValue("Data");
        if (data == null) {
            data = attributes.getValue("rawValue");
        }
        return data;
    }

    @Override
    public void translate(Object value) {
        // symbolId is the factory key, such as "Integer" or "Date". LiteralType must therefore
        // have a constant with exactly that name, or valueOf throws IllegalArgumentException.
        LiteralType ltType = LiteralType.valueOf(symbolId);
        context.translateLiteral(ltType, (String) value);
    }

    public String getTypeName() {
        // Reads a display name from the vocabulary properties under "Type." plus the type id. For
        // Identifier, getType throws, so this call throws too.
        return context.voc.getProperty("Type." + getType().getTypeId());
    }

    public abstract TypeBase getType();

    static class Long extends Literal {
        public Long(String symbolId, RuleParsingContext context) {
            super(symbolId, context);
        }

        @Override
        public Object getValue(Object data) {
            // Throws NumberFormatException on text that is not a number or is out of range; for
            // example, "9223372036854775808" exceeds Long.MAX_VALUE.
            return java.lang.Long.parseLong((String) data);
        }

        @Override
        public TypeBase getType() {
            return StaticType.Long;
        }
    }

    static class Integer extends Literal {

        public Integer(String symbolId, RuleParsingContext context) {
            super(symbolId, context);
        }

        @Override
        public Object getValue(Object data) {
            // Same rule with int range: "2147483648" fails, "2147483647" parses.
            return java.lang.Integer.parseInt((String) data);
        }

        @Override
        public TypeBase getType() {
            return StaticType.Integer;
        }
    }

    static class Double extends Literal {

        public Double(String symbolId, RuleParsingContext context) {
            super(symbolId, context);
        }

        @Override
        public Object getValue(Object data) {
            // parseDouble trims surrounding whitespace and accepts exponent forms, so " 1e3 "
            // becomes 1000.0.
            return java.lang.Double.parseDouble((String) data);
        }

        @Override
        public TypeBase getType() {
            return StaticType.Double;
        }

    }

    static class String2 extends Literal {

        public String2(String symbolId, RuleParsingContext context) {
            super(symbolId, context);
        }

        @Override
        public Object getValue(Object data) {
            // Text is returned unchanged, so the value of a String literal is its raw text.
            return (String) data;
        }

        @Override
        public TypeBase getType() {
            return StaticType.String;
        }
    }

    static class Bool extends Literal {
        public Bool(String symbolId, RuleParsingContext context) {
            super(symbolId, context);
        }

        @Override
        public Object getValue(Object data) {
            // Only "true" in any letter case gives true; any other text, including null, gives
            // false.
            return Boolean.parseBoolean((String) data);
        }

        @Override
        public TypeBase getType() {
            return StaticType.Bool;
        }
    }

    static class Date extends Literal {
        public Date(String symbolId, RuleParsingContext context) {
            super(symbolId, context);
        }

        @Override
        public Object getValue(Object data) {
            try {
                // A parse failure surfaces as an unchecked RuntimeException wrapping the
                // ParseException, since getValue declares no checked exceptions.
                return DataMapper.dateFormat.parse((String) data);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public TypeBase getType() {
            return StaticType.Date;
        }
    }

    static class Identifier extends Literal {

        public Identifier(String symbolId, RuleParsingContext context) {
            super(symbolId, context);
        }

        @Override
        public Object getValue(Object data) {
            // Identifier literals can still be translated through the inherited translate, but
            // getValue and getType always throw.
            throw new RuntimeException("identifier has no value");
        }

        @Override
        public TypeBase getType() {
            throw new UnsupportedOperationException();
        }
    }

}
