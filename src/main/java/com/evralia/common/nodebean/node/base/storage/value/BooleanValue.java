/*
 * Holds a boolean: valueOf parses text strictly, and getBoolean returns the field directly instead
 * of parsing the text as BaseValue does.
 */
package com.evralia.common.nodebean.node.base.storage.value;

/**
 * Value holding a boolean; only "true" and "false", in any case, are read as one.
 */
public class BooleanValue extends BaseValue {

    public static final int TYPE = 6;
    private final boolean _bool;

    public BooleanValue(boolean bool) {
        super(TYPE);
        _bool = bool;
    }

    public static BooleanValue valueOf(String s) throws IllegalValueException {
        // Needed because Boolean.parseBoolean reads any other text, such as "yes", as false
        // instead of failing.
        if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
            return new BooleanValue(Boolean.parseBoolean(s));
        }
        throw new IllegalValueException("invalid format");
    }

    @Override
    protected String getInternalString() {
        return Boolean.toString(_bool);
    }

    @Override
    public boolean getBoolean() {
        setValueConsumed();
        return _bool;
    }
}
