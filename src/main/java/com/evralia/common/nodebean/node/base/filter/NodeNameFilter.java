/*
 * Accepts a node whose local name, trimmed, equals the configured name ignoring case.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;

public class NodeNameFilter implements NodeBeanFilter {

    protected String _name;

    public NodeNameFilter() {
        this("");
    }

    public NodeNameFilter(String name) {
        this._name = name.toUpperCase();
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name.toUpperCase();
    }

    public boolean accept(final Node node) {
        String name = node.getName().getLocalName();
        // Only the node's name is trimmed; the configured name is upper-cased but keeps its
        // spaces, so it must carry none to match.
        name = name.trim().toUpperCase();
        if (name.equals(getName())) {
            return true;
        }
        return false;
    }


}
