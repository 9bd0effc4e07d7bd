/*
 * Holds a Calendar as a Value: valueOf reads ISO 8601 text through ISO8601.parse, getString writes
 * it back with ISO8601.format, and getDate hands out a clone.
 */
package com.evralia.common.nodebean.node.base.storage.value;

import com.evralia.common.util.dataformat.ISO8601;

import java.util.Calendar;

/**
 * Value holding a date, written and read as ISO 8601 text.
 */
public class DateValue extends BaseValue {

    public static final int TYPE = 5;
    private final Calendar _date;

    public DateValue(Calendar date) {
        super(TYPE);
        _date = date;
    }

    public static DateValue valueOf(String s) throws IllegalValueException {
        Calendar date = ISO8601.parse(s);
        // ISO8601.parse returns null for bad text, including a date with no time, so that case
        // becomes the checked exception here.
        if (date == null) {
            throw new IllegalValueException("invalid format");
        }
        return new DateValue(date);
    }

    @Override
    protected String getInternalString() throws IllegalValueException {
        if (_date != null) {
            return ISO8601.format(_date);
        }
        throw new IllegalValueException("empty value");
    }

    /**
     * Returns a copy, so the caller's changes do not reach this value.
     */
    @Override
    public Calendar getDate() throws IllegalValueException {
        setValueConsumed();
        // A null Calendar, which the public constructor accepts, counts as an empty value.
        if (_date != null) {
            return (Calendar) _date.clone();
        }
        throw new IllegalValueException("empty value");
    }
}
