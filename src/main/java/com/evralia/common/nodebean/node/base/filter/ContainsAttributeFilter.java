/*
 * Accepts a NodeImp that has the named property and, when a value is configured, whose property
 * text appears inside that configured value, ignoring case; any other Node type is rejected.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.base.storage.node.NodeImp;
import com.evralia.common.nodebean.node.base.storage.node.Property;

public class ContainsAttributeFilter implements NodeBeanFilter {

    protected String _attribute;
    protected String _value;

    public ContainsAttributeFilter() {
        this("", null);
    }

    public ContainsAttributeFilter(String attribute) {
        this(attribute, null);
    }

    public ContainsAttributeFilter(String attribute, String value) {
        _attribute = attribute;
        _value = value;
    }

    public String getAttributeName() {
        return _attribute;
    }

    public void setAttributeName(String name) {
        _attribute = name;
    }

    public String getAttributeValue() {
        return _value;
    }

    public void setAttributeValue(String value) {
        _value = value;
    }

    public boolean accept(final Node node) {
        if (node instanceof NodeImp) {
            NodeImp nodeimp = ((NodeImp) node);
            Property attribute = nodeimp.getProperty(_attribute);
            if (attribute == null) {
                return false;
            }
            // A null value turns the filter into a plain presence test for the property.
            if(_value==null){
                return true;
            }
            // The configured value is searched for the property text, not the reverse: value "Red,
            // Blue" with property "blue" becomes "RED, BLUE".contains("BLUE") and passes, while
            // value "Red" with property "Reddish" fails; only the configured value is trimmed.
            return _value.trim().toUpperCase().contains(attribute.getString().toUpperCase());
        }
        return false;
    }
}
