package com.evralia.common.nodebean.node.base.storage.value;

import java.util.Calendar;

/**
 * A typed property value; its type is one of the constants of PropertyType. Each getter converts
 * the value, or throws IllegalValueException when it is empty or cannot be converted.
 */
public interface Value {

    /**
     * Matches the TYPE of the implementing class; ValueFactoryImp.cloneHelper passes it back to
     * createValue to rebuild the value.
     */
    public int getType();

    public String getString() throws IllegalValueException;

    public long getLong() throws IllegalValueException;

    public int getInt() throws IllegalValueException;

    public double getDouble() throws IllegalValueException;

    public boolean getBoolean() throws IllegalValueException;

    public Calendar getDate() throws IllegalValueException;
}
