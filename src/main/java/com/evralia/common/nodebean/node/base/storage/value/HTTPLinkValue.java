/*
 * Stores link text as a node value with type code 10, returned unchanged as its string form;
 * valueOf and the constructor accept any string without checking it.
 */
package com.evralia.common.nodebean.node.base.storage.value;

public class HTTPLinkValue extends BaseValue {

    public static final int TYPE = 10;
    private final String _text;

    public HTTPLinkValue(String text) {
        super(TYPE);
        _text = text;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof HTTPLinkValue) {
            HTTPLinkValue other = (HTTPLinkValue) obj;
            if (_text == other._text) {
                return true;
            }

            if (_text == null || other._text == null) {
                return false;
            }
            // String comparison is exact and case-sensitive, so differing letter case makes two
            // links unequal.
            return _text.equals(other._text);

        }
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static HTTPLinkValue valueOf(String s) {
        return new HTTPLinkValue(s);
    }

    @Override protected String getInternalString()
            throws IllegalValueException {
        if (_text != null) {
            return _text;
        }
        // A null text has no string form and throws instead.
        throw new IllegalValueException("empty value");
    }

}
