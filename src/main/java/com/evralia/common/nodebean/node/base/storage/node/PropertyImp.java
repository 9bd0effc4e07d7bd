/*
 * Property implementation that holds one Value under an item name. The constructors are
 * package-private, so code outside this package builds properties through the static create
 * overloads. Each overload rejects a null name or value with IllegalArgumentException. For string
 * input, the text is handed to ValueFactoryImp along with a type code or type name to build the
 * Value.
 */
package com.evralia.common.nodebean.node.base.storage.node;

import com.evralia.common.exception.GLException;
import com.evralia.common.nodebean.node.base.storage.path.NameImp;
import com.evralia.common.nodebean.node.base.storage.path.NameInterface;
import com.evralia.common.nodebean.node.base.storage.value.IllegalValueException;
import com.evralia.common.nodebean.node.base.storage.value.Value;
import com.evralia.common.nodebean.node.base.storage.value.ValueFactoryImp;

public class PropertyImp extends ItemImp implements Property {

    private Value _value;

    /**
     * The null checks are made only in the create methods, not in these constructors.
     */
    PropertyImp(String name, Value value) {
        super(name);
        this._value = value;
    }

    PropertyImp(NameInterface name, Value value) {
        super(name);
        this._value = value;
    }

    PropertyImp(NameInterface name, String valueString, String type) throws IllegalValueException {
        super(name);
        // If the string does not fit the type, IllegalValueException leaves this constructor and
        // no property is built.
        Value value = ValueFactoryImp.createValue(valueString, type);
        this._value = value;
    }

    PropertyImp(NameInterface name, String valueString, int type) throws IllegalValueException {
        super(name);
        Value value = ValueFactoryImp.createValue(valueString, type);
        this._value = value;
    }

    public static Property create(String name, Value value) {
        if ((name != null) && (value != null))
            return new PropertyImp(name, value);
        throw new IllegalArgumentException("null");
    }

    public static Property create(NameInterface name, Value value) {
        if ((name != null) && (value != null))
            return new PropertyImp(name, value);
        throw new IllegalArgumentException("null");
    }

    public static Property create(NameInterface name, String valuestr, int type) throws IllegalValueException {
        if ((name != null) && (valuestr != null)) {
            return new PropertyImp(name, valuestr, type);

        }
        throw new IllegalArgumentException("null");

    }

    public static Property create(NameInterface name, String valuestr, String type) throws IllegalValueException {
        if ((name != null) && (valuestr != null)) {
            return new PropertyImp(name, valuestr, type);
        }
        throw new IllegalArgumentException("null");

    }

    /**
     * A name that NameImp rejects with IllegalNameException, such as a blank one, becomes a null
     * return that callers must check, while a malformed '{...}' name still throws
     * IllegalArgumentException from the parser.
     */
    public static Property create(String name, String valuestr, String type) throws IllegalValueException {
        if ((name != null) && (valuestr != null)) {
            NameInterface n = null;
            try {
                n = NameImp.createName(name);
            } catch (GLException e) {
                return null;
            }
            return create(n, valuestr, type);
        }
        throw new IllegalArgumentException("null");
    }

    /**
     * Same null-on-bad-name rule as the String-type overload above, with the type given as a code.
     */
    public static Property create(String name, String valuestr, int type) throws IllegalValueException {
        if ((name != null) && (valuestr != null)) {
            NameInterface n = null;
            try {
                n = NameImp.createName(name);
            } catch (GLException e) {
                return null;
            }
            return create(n, valuestr, type);
        }
        throw new IllegalArgumentException("null");
    }

    public void setValue(Value value_) {
        this._value = value_;
    }

    /**
     * Unlike setValue(Value), this rejects null, and parsing comes first, so a failed parse leaves
     * the old value in place.
     */
    public void setValue(String valueStr, int type) throws IllegalValueException {

        if (valueStr == null) {
            throw new IllegalArgumentException("null value");
        }
        Value value = ValueFactoryImp.createValue(valueStr, type);
        this.setValue(value);
    }

    public Value getValue() {
        return _value;
    }

    /**
     * A failure while rendering the value prints the stack trace and gives null instead of
     * throwing.
     */
    public String getString() {
        try {
            return this._value.getString();
        } catch (GLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isNode() {
        return false;
    }

    public int getValueType() {
        return _value.getType();
    }

    /**
     * Has no body; neither Property nor Item declares this method.
     */
    public void updateChildPath(boolean recursive) {
    }

    /**
     * Equality compares values only, so two properties with different names but equal values are
     * equal; hashCode follows the value to match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof PropertyImp) {
            PropertyImp property = (PropertyImp)obj;
            return property.getValue().equals(this.getValue());
        }
        return false;

    }

    @Override
    public int hashCode() {
        // A null value hashes to 0.
        return _value == null ? 0 : _value.hashCode();
    }

}
