package com.evralia.common.nodebean.node.base.storage.value;

import com.evralia.common.nodebean.node.base.storage.node.Node;

import java.io.InputStream;
import java.util.Calendar;

/**
 * Makes a Value of the type that fits the Java value given.
 */
public interface ValueFactory {

    public Value createValue(boolean value);

    public Value createValue(Calendar value);

    public Value createValue(double value);

    public Value createValue(InputStream value);

    public Value createValue(long value);

    /**
     * The only one that may fail, since a null node or a node without an id cannot be referred to.
     */
    public Value createValue(Node value) throws IllegalValueException;

    public Value createValue(String value);
}
