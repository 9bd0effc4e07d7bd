/*
 * Accepts a NodeImp whose named property reads as a double that compares against a fixed threshold
 * by the chosen operator; other Node types, nodes without the property, and properties that cannot
 * be read as a double are rejected. The operator string is matched without regard to case against
 * GT, GT_OR_EQ and LS_OR_EQ, and any other string means strictly less.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.base.storage.node.NodeImp;
import com.evralia.common.nodebean.node.base.storage.node.Property;
import com.evralia.common.nodebean.node.base.storage.value.IllegalValueException;
import com.evralia.common.nodebean.node.base.storage.value.Value;

public class DoubleAttributeFilter implements NodeBeanFilter {

    protected String mAttribute;
    protected double _value;
    /**
     * Defaults to GT for the constructors that take no operator.
     */
    protected String _compare = "GT";

    public DoubleAttributeFilter() {
        this("", 0);
    }

    public DoubleAttributeFilter(String attribute) {
        this(attribute, 0);
    }

    public DoubleAttributeFilter(String attribute, double value) {
        mAttribute = attribute;
        _value = value;
    }

    public DoubleAttributeFilter(String attribute, double value, String compare) {
        mAttribute = attribute;
        _value = value;
        _compare = compare;
    }

    public String getAttributeName() {
        return mAttribute;
    }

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
            double doubleValue = 0;
            try {
                // An IllegalValueException from the conversion means the property holds no usable
                // number, so the node is rejected instead of being compared as 0.
                doubleValue = v.getDouble();
            } catch (IllegalValueException e) {
                return false;
            }
            // With threshold 5, a property of 5.0 passes under GT_OR_EQ and LS_OR_EQ but fails GT
            // and the fallback strict-less branch, which also handles strings such as "LT" or
            // "ls".
            if (_compare.equalsIgnoreCase("GT")) {
                if (doubleValue > _value) {
                    return true;
                } else {
                    return false;
                }
            } else if (_compare.equalsIgnoreCase("GT_OR_EQ")) {
                if (doubleValue >= _value) {
                    return true;
                } else {
                    return false;
                }
            } else if (_compare.equalsIgnoreCase("LS_OR_EQ")) {
                if (doubleValue <= _value) {
                    return true;
                } else {
                    return false;
                }
            } else {
                /* strictly less */
                if (doubleValue < _value) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
