/*
 * Accepts a NodeImp whose named property, read as a double and narrowed to float, compares against
 * a float threshold by the chosen operator. Missing properties, unreadable values and other Node
 * types are rejected; the operator is matched ignoring case against GT, GT_OR_EQ and LS_OR_EQ, and
 * any other string means strictly less.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.base.storage.node.NodeImp;
import com.evralia.common.nodebean.node.base.storage.node.Property;
import com.evralia.common.nodebean.node.base.storage.value.IllegalValueException;
import com.evralia.common.nodebean.node.base.storage.value.Value;

public class FloatAttributeFilter implements NodeBeanFilter {

    protected String mAttribute;
    protected float _value;
    protected String _compare = "GT";

    public FloatAttributeFilter() {
        this("", 0);
    }

    public FloatAttributeFilter(String attribute) {
        this(attribute, 0);
    }

    public FloatAttributeFilter(String attribute, float value) {
        mAttribute = attribute;
        _value = value;
    }

    public FloatAttributeFilter(String attribute, float value, String compare) {
        mAttribute = attribute;
        _value = value;
        _compare = compare;
    }

    public String getAttributeName() {
        return mAttribute;
    }

    /**
     * Returns the float threshold widened to double.
     */
    public double getAttributeValue() {
        return _value;
    }

    public String get_compare() {
        return _compare;
    }

    public boolean accept(final Node node) {
        if (node instanceof NodeImp) {
            NodeImp nodeimp = ((NodeImp) node);
            Property attribute = nodeimp.getProperty(mAttribute);
            if (attribute == null) {
                return false;
            }
            Value v = attribute.getValue();
            float floatValue = 0;
            try {
                // Narrowing before comparing keeps both sides in float precision: a stored 0.1
                // becomes 0.1f and equals a threshold of 0.1f, so GT_OR_EQ passes, whereas
                // compared as doubles it would sit below the widened 0.1f. An
                // IllegalValueException rejects the node.
                floatValue = (float) v.getDouble();
            } catch (IllegalValueException e) {
                return false;
            }
            // Any operator string other than the three named ones, such as "LT", falls through to
            // the strict-less branch.
            if (_compare.equalsIgnoreCase("GT")) {
                if (floatValue > _value) {
                    return true;
                } else {
                    return false;
                }
            } else if (_compare.equalsIgnoreCase("GT_OR_EQ")) {
                if (floatValue >= _value) {
                    return true;
                } else {
                    return false;
                }
            } else if (_compare.equalsIgnoreCase("LS_OR_EQ")) {
                if (floatValue <= _value) {
                    return true;
                } else {
                    return false;
                }
            } else {
                /* strictly less */
                if (floatValue < _value) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
