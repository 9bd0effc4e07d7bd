/*
 * Holds one possibly null Integer as a node value with type code 11. Each getter calls
 * setValueConsumed before its null check, so the call happens even when the getter then throws
 * IllegalValueException; conversions to long and double are exact and boolean conversion always
 * fails.
 */
package com.evralia.common.nodebean.node.base.storage.value;

import java.util.Calendar;
import java.util.Date;

public class IntegerValue extends BaseValue {

    public static final int TYPE = 11;
    private final Integer lInteger;

    public IntegerValue(Integer lInteger) {
        super(TYPE);
        this.lInteger = lInteger;
    }

    public IntegerValue(int value) {
        super(TYPE);
        // Unlike the boxed constructor, this one can never store null.
        this.lInteger = new Integer(value);
    }

    /**
     * Integer.parseInt accepts an optional sign and decimal digits only: "+7" parses, while "1.5"
     * or "2147483648" fail and are rethrown as IllegalValueException.
     */
    public static IntegerValue valueOf(String s)
        throws IllegalValueException {
        try {
            return new IntegerValue(Integer.parseInt(s));
        } catch (NumberFormatException e) {
            throw new IllegalValueException("invalid format", e);
        }
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof IntegerValue) {
            IntegerValue other = (IntegerValue) obj;
            // Integer instances may differ even for equal values, so identity here only shortcuts;
            // equals below does the real comparison.
            if (lInteger == other.lInteger) {
                return true;
            }

            if (lInteger == null || other.lInteger == null) {
                return false;
            }
            return lInteger.equals(other.lInteger);

        }
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override protected String getInternalString()
            throws IllegalValueException {
        if (lInteger != null) {
            return lInteger.toString();
        }
        throw new IllegalValueException("empty value");
    }


    @Override
    public Calendar getDate() throws IllegalValueException {
        setValueConsumed();
        if (lInteger != null) {
            Calendar cal = Calendar.getInstance();
            // Read as milliseconds from the epoch, an int reaches only about 24.8 days either side
            // of it; Calendar.getInstance applies the default time zone.
            cal.setTime(new Date(lInteger.longValue()));
            return cal;
        }
        throw new IllegalValueException("empty value");
    }

    @Override
    public long getLong() throws IllegalValueException {
        setValueConsumed();
        if (lInteger != null) {
            return lInteger.longValue();
        }
        throw new IllegalValueException("empty value");
    }


    @Override
    public boolean getBoolean() throws IllegalValueException {
        setValueConsumed();
        throw new IllegalValueException("conversion to boolean failed: inconvertible types");
    }


    @Override
    public double getDouble() throws IllegalValueException {
        setValueConsumed();
        if (lInteger != null) {
            return lInteger.doubleValue();
        }
        throw new IllegalValueException("empty value");
    }

    @Override
    public int getInt() throws IllegalValueException {
        setValueConsumed();
        if (lInteger != null) {
            // Unboxing cannot hit null here because the check above excluded it.
            return lInteger;
        }
        throw new IllegalValueException("empty value");
    }
}
