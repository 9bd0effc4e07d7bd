package com.evralia.common.nodebean.node.base.storage.value;

import java.util.HashMap;
import java.util.Map;

/**
 * The value type constants, by type name and by the Java type of a field. The constants are the
 * TYPE of each value class; 12 stands for a java.util.Date field, held as a DateValue.
 */
public final class PropertyType {

    /**
     * Package-private and no value class's TYPE; createValue(String, int) has no case for it, so
     * it serves only the field mappings.
     */
    static final int JAVA_DATE = 12;

    /**
     * Keys are upper case to match the upper-casing in valueFromName; both maps are filled only in
     * the static block and only read afterwards.
     */
    private static final Map<String, Integer> BY_NAME = new HashMap<String, Integer>();
    private static final Map<String, Integer> BY_JAVA_CLASS = new HashMap<String, Integer>();

    static {
        BY_NAME.put("STRING", StringValue.TYPE);
        BY_NAME.put("BINARY", BinaryValue.TYPE);
        BY_NAME.put("LONG", LongValue.TYPE);
        BY_NAME.put("DOUBLE", DoubleValue.TYPE);
        BY_NAME.put("DATE", DateValue.TYPE);
        BY_NAME.put("BOOLEAN", BooleanValue.TYPE);
        BY_NAME.put("NAME", NameValue.TYPE);
        BY_NAME.put("PATH", PathValue.TYPE);
        BY_NAME.put("REFERENCE", ReferenceValue.TYPE);
        BY_NAME.put("HTTPLINK", HTTPLinkValue.TYPE);
        BY_NAME.put("INTEGER", IntegerValue.TYPE);
        BY_NAME.put("FLOAT", FloatValue.TYPE);
        BY_NAME.put("LIST", ArrayListValue.TYPE);
        BY_NAME.put("SET", StringSetValue.TYPE);

        // keys are the text of Field.getType().toString()
        BY_JAVA_CLASS.put("class java.lang.String", StringValue.TYPE);
        // Primitive and boxed forms share a constant, so the setter helpers look for the primitive
        // parameter either way.
        BY_JAVA_CLASS.put("boolean", BooleanValue.TYPE);
        BY_JAVA_CLASS.put("class java.lang.Boolean", BooleanValue.TYPE);
        BY_JAVA_CLASS.put("class java.util.Calendar", DateValue.TYPE);
        BY_JAVA_CLASS.put("double", DoubleValue.TYPE);
        BY_JAVA_CLASS.put("class java.lang.Double", DoubleValue.TYPE);
        BY_JAVA_CLASS.put("float", FloatValue.TYPE);
        BY_JAVA_CLASS.put("class java.lang.Float", FloatValue.TYPE);
        BY_JAVA_CLASS.put("int", IntegerValue.TYPE);
        BY_JAVA_CLASS.put("class java.lang.Integer", IntegerValue.TYPE);
        BY_JAVA_CLASS.put("class java.util.Date", JAVA_DATE);
        BY_JAVA_CLASS.put("interface java.util.List", ArrayListValue.TYPE);
        BY_JAVA_CLASS.put("interface java.util.Set", StringSetValue.TYPE);
    }

    private PropertyType() {
    }

    /**
     * The constant for a type name such as "Double", in any case; an unknown name throws
     * IllegalArgumentException.
     */
    public static int valueFromName(String name) {
        // A null name throws NullPointerException here.
        Integer type = BY_NAME.get(name.trim().toUpperCase());
        if (type == null) {
            throw new IllegalArgumentException("unknown type name: " + name);
        }
        return type;
    }

    /**
     * The constant for a field's Java type, or 0 for a type that no value class holds.
     */
    public static int valueTypeFromJavaClass(String javaClass) {
        // The key must match exactly: "long", "class java.lang.Long" and concrete classes such as
        // "class java.util.ArrayList" have no entry and give 0.
        Integer type = BY_JAVA_CLASS.get(javaClass);
        return type == null ? 0 : type;
    }
}
