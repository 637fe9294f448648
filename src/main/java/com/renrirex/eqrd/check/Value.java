/*
 * Holds a constraint value as its original text plus a parsed number, with the kind chosen by
 * static type id, and compares it with another value. create picks the integer, long, double or
 * date subclass. Each comparison casts its argument to the receiver's own subclass, so both values
 * must come from the same type id or a ClassCastException follows.
 */
package com.renrirex.eqrd.check;

import com.renrirex.eqrd.vocabulary.StaticType;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public abstract class Value {
    public final String valueString;

    protected Value(String valueString) {
        this.valueString = valueString;
    }

    /**
     * Types other than these four throw UnsupportedOperationException; text that fails to parse
     * throws from the chosen constructor.
     */
    public static Value create(String valueTypeId, String valueString) {
        StaticType type = StaticType.fromTypeId(valueTypeId);
        switch (type) {
            case Integer:
                return new IntegerValue(valueString);
            case Double:
                return new DoubleValue(valueString);
            case Long:
                return new LongValue(valueString);
            case Date:
                return new DateValue(valueString);
            default:
                throw new UnsupportedOperationException();
        }
    }

    public abstract boolean greatThan(Value v);

    public abstract boolean lessThan(Value v);

    public abstract boolean equalTo(Value v);

    /**
     * A common base for the four kinds that adds nothing to the text field.
     */
    private static abstract class NumberValue extends Value {
        NumberValue(String valueString) {
            super(valueString);
        }
    }

    private static class IntegerValue extends NumberValue {
        final int intValue;

        IntegerValue(String valueString) {
            super(valueString);
            // Text outside the int range or with a decimal point throws NumberFormatException
            // here.
            intValue = Integer.parseInt(valueString);
        }

        @Override
        public boolean greatThan(Value v) {
            return intValue > ((IntegerValue) v).intValue;
        }

        @Override
        public boolean lessThan(Value v) {
            return intValue < ((IntegerValue) v).intValue;
        }

        @Override
        public boolean equalTo(Value v) {
            return intValue == ((IntegerValue) v).intValue;
        }
    }

    private static class LongValue extends NumberValue {
        final long longValue;

        LongValue(String valueString) {
            super(valueString);
            longValue = Long.parseLong(valueString);
        }

        @Override
        public boolean greatThan(Value v) {
            return longValue > ((LongValue) v).longValue;
        }

        @Override
        public boolean lessThan(Value v) {
            return longValue < ((LongValue) v).longValue;
        }

        @Override
        public boolean equalTo(Value v) {
            return longValue == ((LongValue) v).longValue;
        }
    }

    private static class DoubleValue extends NumberValue {
        final double doubleValue;

        DoubleValue(String valueString) {
            super(valueString);
            double ratio = 1;
            // A trailing % scales the number by 0.01, so "50%" becomes 50 × 0.01; empty text
            // throws StringIndexOutOfBoundsException at charAt.
            if (valueString.charAt(valueString.length() - 1) == '%') {
                ratio = 0.01;
                valueString = valueString.substring(0, valueString.length() - 1);
            }
            doubleValue = Double.parseDouble(valueString) * ratio;
        }

        @Override
        public boolean greatThan(Value v) {
            return doubleValue > ((DoubleValue) v).doubleValue;
        }

        @Override
        public boolean lessThan(Value v) {
            return doubleValue < ((DoubleValue) v).doubleValue;
        }

        @Override
        public boolean equalTo(Value v) {
            // Equality is exact ==, with no tolerance for rounding.
            return doubleValue == ((DoubleValue) v).doubleValue;
        }
    }

    private static class DateValue extends NumberValue {
        /**
         * One formatter is shared by all instances, and SimpleDateFormat is not thread-safe, hence
         * the class lock around each parse.
         */
        static SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        final long dateValue;

        DateValue(String valueString) {
            super(valueString);
            try {
                synchronized (DateValue.class) {
                    // The date becomes epoch milliseconds at midnight in the default time zone, so
                    // dates compare by day.
                    dateValue = fmt.parse(valueString).getTime();
                }
            } catch (ParseException e) {
                // ParseException is checked, so it is wrapped in a RuntimeException and create
                // needs no throws clause.
                throw new RuntimeException(e);
            }
        }

        @Override
        public boolean greatThan(Value v) {
            return dateValue > ((DateValue) v).dateValue;
        }

        @Override
        public boolean lessThan(Value v) {
            return dateValue < ((DateValue) v).dateValue;
        }

        @Override
        public boolean equalTo(Value v) {
            return dateValue == ((DateValue) v).dateValue;
        }
    }
}
