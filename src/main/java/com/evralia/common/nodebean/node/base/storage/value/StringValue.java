/*
 * Holds text as given; BaseValue's getters parse it for numbers, booleans and dates, and a null
 * text makes getString and each conversion throw IllegalValueException.
 */
package com.evralia.common.nodebean.node.base.storage.value;

/**
 * Value holding a text as given.
 */
public class StringValue extends BaseValue {

    public static final int TYPE = 1;
    private final String _text;

    public StringValue(String text) {
        super(TYPE);
        _text = text;
    }

    @Override
    protected String getInternalString() throws IllegalValueException {
        if (_text != null) {
            return _text;
        }
        throw new IllegalValueException("empty value");
    }
}
