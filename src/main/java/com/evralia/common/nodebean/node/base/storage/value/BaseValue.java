package com.evralia.common.nodebean.node.base.storage.value;

import java.util.Calendar;
import java.util.Objects;

/**
 * Base of the value classes. A value is held as its text, given by getInternalString; the
 * conversions here parse that text, and the numeric values override them.
 */
public abstract class BaseValue implements Value {

    /**
     * Fixed per class by the super call in each subclass's constructor, e.g. 3 for every
     * LongValue.
     */
    private final int type;

    protected BaseValue(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Called by each getter before it reads. The data is held in memory, so a value may be read
     * any number of times and nothing is left to release.
     */
    protected void setValueConsumed() {
    }

    /**
     * Gives the value's text, or throws IllegalValueException when the value is empty.
     */
    protected abstract String getInternalString() throws IllegalValueException;

    public String getString() throws IllegalValueException {
        setValueConsumed();
        return getInternalString();
    }

    public long getLong() throws IllegalValueException {
        return LongValue.valueOf(getString()).getLong();
    }

    /**
     * Conversions parse the text with the target class's valueOf, so a LongValue of 3000000000
     * read by getInt throws IllegalValueException.
     */
    public int getInt() throws IllegalValueException {
        return IntegerValue.valueOf(getString()).getInt();
    }

    public double getDouble() throws IllegalValueException {
        return DoubleValue.valueOf(getString()).getDouble();
    }

    public boolean getBoolean() throws IllegalValueException {
        return BooleanValue.valueOf(getString()).getBoolean();
    }

    public Calendar getDate() throws IllegalValueException {
        return DateValue.valueOf(getString()).getDate();
    }

    /**
     * Values of the same class are equal when their texts are; two empty values are equal too.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        // Reads through getInternalString, so comparing never marks a value consumed.
        return Objects.equals(textOrNull(), ((BaseValue) obj).textOrNull());
    }

    @Override
    public int hashCode() {
        // Equal values share a class and so a type, which keeps this consistent with equals; all
        // values of one class share one hash.
        return type;
    }

    private String textOrNull() {
        try {
            // A value that cannot give its text counts as null here, so two empty values compare
            // equal.
            return getInternalString();
        } catch (IllegalValueException e) {
            return null;
        }
    }
}
