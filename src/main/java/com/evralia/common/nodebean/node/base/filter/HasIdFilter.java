/*
 * Accepts a NodeImp whose id, as a string, equals the configured value, ignoring case and any
 * spaces around the value; other Node types are rejected.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.base.storage.node.NodeImp;

public class HasIdFilter implements NodeBeanFilter {

    protected String mAttribute;
    protected String mValue;

    /**
     * The one public constructor fixes the attribute name to "_ID_".
     */
    public HasIdFilter(String id) {
        this("_ID_", id);
    }

    private HasIdFilter(String attribute, String value) {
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
            String id = nodeimp.getId().toString();
            // A null value accepts every NodeImp without comparing.
            if (mValue == null) {
                return true;
            }
            // Example: value " ab12 " becomes "AB12" and matches an id printing as "ab12".
            return mValue.trim().toUpperCase().equals(id.toUpperCase());
        }
        return false;
    }
}
