/*
 * Holds a node name: valueOf builds it with NameImp.createName, and getInternalString gives the
 * name's toString text, which BaseValue's getters and equals work from.
 */
package com.evralia.common.nodebean.node.base.storage.value;

import com.evralia.common.nodebean.node.base.storage.path.NameImp;
import com.evralia.common.nodebean.node.base.storage.path.NameInterface;
import com.evralia.common.nodebean.node.base.storage.path.exception.IllegalNameException;

/**
 * Value holding a node name, written as "{uri}local" or as the local name alone.
 */
public class NameValue extends BaseValue {

    public static final int TYPE = 7;
    private final NameInterface _name;

    public NameValue(NameInterface name) {
        super(TYPE);
        _name = name;
    }

    public static NameValue valueOf(String s) throws IllegalValueException {
        try {
            return new NameValue(NameImp.createName(s));
        } catch (IllegalNameException | IllegalArgumentException e) {
            throw new IllegalValueException("invalid format", e);
        }
    }

    @Override
    protected String getInternalString() {
        return _name.toString();
    }
}
