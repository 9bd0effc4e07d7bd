/*
 * Holds a long: getLong returns the field without going through text, and valueOf parses decimal
 * text with Long.parseLong.
 */
package com.evralia.common.nodebean.node.base.storage.value;

/**
 * Numeric value backed by a long.
 */
public class LongValue extends BaseValue {

    public static final int TYPE = 3;
    private final long _number;

    public LongValue(long number) {
        super(TYPE);
        _number = number;
    }

    public static LongValue valueOf(String s) throws IllegalValueException {
        try {
            return new LongValue(Long.parseLong(s));
        } catch (NumberFormatException e) {
            throw new IllegalValueException("invalid format", e);
        }
    }

    @Override
    protected String getInternalString() {
        return Long.toString(_number);
    }

    @Override
    public long getLong() {
        setValueConsumed();
        return _number;
    }
}
