/*
 * Accepts a node whose type string equals the configured class name, or that name with a "_TP_"
 * prefix, ignoring case on both sides.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;

public class NodeClassFilter implements NodeBeanFilter {

    protected String _className;

    public NodeClassFilter() {
        this("");
    }

    public NodeClassFilter(String name) {
        this._className = name.toUpperCase();
    }

    public String get_className() {
        return _className;
    }

    public void setName(String name) {
        this._className = name.toUpperCase();
    }

    public boolean accept(final Node node) {
        String classname = node.getType().toUpperCase();
        // The class name is equal == accepted.
        if (classname.equals(get_className())) {
            return true;
        }
        // Also accept the name with the _TP_ prefix.
        String classname2 = "_TP_" + get_className();
        // Because the stored name is already upper case, name "module" accepts types "Module" and
        // "_tp_module" but not "tp_module".
        if (classname.equals(classname2)) {
            return true;
        }
        return false;
    }

}
