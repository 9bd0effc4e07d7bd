/*
 * Contract for a leaf item that carries one typed Value, exposing it as text through getString and
 * as a type code through getValueType.
 */
package com.evralia.common.nodebean.node.base.storage.node;

import com.evralia.common.nodebean.node.base.storage.value.Value;

public interface Property extends Item
{

    public final static String PROPERTY_TYPE_SUFFIX = "_T_P_";

    public String getString();

    public void setValue(Value value_);

    public int getValueType();

    public Value getValue();

}
