/*
 * Accepts a node whose direct parent satisfies the parent filter or, when recursive, whose
 * ancestor further up does; a node without a parent is rejected.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;

public class HasParentFilter implements NodeBeanFilter {

    protected NodeBeanFilter _parentFilter;
    protected boolean _recursive;

    public HasParentFilter() {
        this(null);
    }

    public HasParentFilter(NodeBeanFilter filter) {
        this(filter, false);
    }

    public HasParentFilter(NodeBeanFilter filter, boolean recursive) {
        this.set_parentFilter(filter);
        this.set_recursive(recursive);
    }

    public NodeBeanFilter get_parentFilter() {
        return _parentFilter;
    }

    public void set_parentFilter(NodeBeanFilter filter) {
        _parentFilter = filter;
    }

    public boolean is_recursive() {
        return _recursive;
    }

    public void set_recursive(boolean _recursive) {
        this._recursive = _recursive;
    }

    public boolean accept(final Node node) {
        boolean ret = false;
        Node parent = node.getParent();
        if (parent == null) {
            return false;
        }
        // A null parent filter makes this a plain test for having a parent.
        if (get_parentFilter() == null) {
            // any parent is accepted
            return true;
        }

        // Recursion climbs one level per call: for chain R, A, B with only R matching, accept(B)
        // fails on A, then accept(A) finds R and returns true; without the flag B is rejected.
        if (get_parentFilter().accept(parent)) {
            ret = true;
        } else if (is_recursive()) {
            // walk further up the ancestors
            ret = accept(
                    parent);
        }

        return ret;
    }

}
