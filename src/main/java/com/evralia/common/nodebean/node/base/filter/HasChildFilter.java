/*
 * Accepts a node when one of its children from getAllChildNode satisfies the child filter, or,
 * with the recursive flag set, when any deeper descendant does. A null children collection
 * rejects.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;

import java.util.Collection;

public class HasChildFilter implements NodeBeanFilter {

    protected NodeBeanFilter _childFilter;
    protected boolean _recursive;

    public HasChildFilter() {
        this(null);
    }

    public HasChildFilter(NodeBeanFilter filter) {
        this(filter, false);
    }

    public HasChildFilter(NodeBeanFilter filter, boolean recursive) {
        this.set_childFilter(filter);
        this.set_recursive(recursive);
    }

    public NodeBeanFilter get_childFilter() {
        return _childFilter;
    }

    public boolean is_recursive() {
        return _recursive;
    }

    public void set_childFilter(NodeBeanFilter filter) {
        _childFilter = filter;
    }

    public void set_recursive(boolean _recursive) {
        this._recursive = _recursive;
    }

    public boolean accept(final Node node) {
        boolean ret = false;

        Collection<Node> children = node.getAllChildNode();
        if (children != null) {
            for (Node cnode : children) {
                // Every direct child is tested before any subtree is searched, so a shallow match
                // ends the call without descending.
                if (get_childFilter().accept(cnode)) {
                    ret = true;
                    break;
                }
            }
            if (!ret && is_recursive()) {
                // look for a matching descendant below each child
                for (Node cnode : children) {
                    // Recursion reapplies this whole filter to each child, which checks that
                    // child's children and so on; a matching grandchild G under child C is found
                    // when accept(C) tests G.
                    if (accept(cnode)) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

}
