/*
 * Accepts a node when none of the children from getAllLogicChildNode satisfies the child filter;
 * only direct children are checked, with no recursion.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;

import java.util.Collection;

public class NotHasChildFilter implements NodeBeanFilter {

    protected NodeBeanFilter _childFilter;

    public NotHasChildFilter() {
        this(null);
    }

    public NotHasChildFilter(NodeBeanFilter filter) {
        this._childFilter = filter;
    }

    public NodeBeanFilter get_childFilter() {
        return _childFilter;
    }

    public void set_childFilter(NodeBeanFilter filter) {
        _childFilter = filter;
    }

    public boolean accept(final Node node) {
        // Starts at true so a node with a null or empty children collection is accepted; the first
        // matching child rejects and ends the loop.
        boolean ret = true;
        Collection<Node> children = node.getAllLogicChildNode();
        if (children != null) {
            for (Node cnode : children) {
                if (get_childFilter().accept(cnode)) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

}
