/*
 * Matches a NodeImp on one property's text, ignoring case, or on its id when the attribute name is
 * the reserved "_ID_"; other Node types are rejected.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.base.storage.node.NodeImp;
import com.evralia.common.nodebean.node.base.storage.node.Property;

public class HasAttributeFilter implements NodeBeanFilter {

    protected String mAttribute;
    protected String mValue;

    public HasAttributeFilter() {
        this("", null);
    }

    public HasAttributeFilter(String attribute) {
        this(attribute, null);
    }

    public HasAttributeFilter(String attribute, String value) {
        mAttribute = attribute;
        mValue = value;
    }

    public String getAttributeName() {
        return mAttribute;
    }

    public void setAttributeName(String name) {
        mAttribute = name;
    }

    public String getAttributeValue() {
        return mValue;
    }

    public void setAttributeValue(String value) {
        mValue = value;
    }

    public boolean accept(final Node node) {
        if (node instanceof NodeImp) {
            NodeImp nodeimp = ((NodeImp) node);
            Property attribute = nodeimp.getProperty(mAttribute);
            // The reserved name "_ID_" needs no property: a null value accepts every NodeImp, else
            // the trimmed value must equal the id's string form exactly, with case counted.
            if (!mAttribute.equals("_ID_")) {
                //not query by ID.
                if (attribute == null) {
                    return false;
                }
                // For ordinary names a missing property has already rejected the node, so a null
                // value makes presence enough.
                if (mValue == null) {
                    return true;
                }
                // Trimmed value and property text compare ignoring case, so " ACTIVE " matches
                // "active".
                return mValue.trim().equalsIgnoreCase(attribute.getString());
            } else {
                //query by id
                return mValue == null || mValue.trim().equals(nodeimp.getId().toString());

            }
        }
        return false;
    }
}
