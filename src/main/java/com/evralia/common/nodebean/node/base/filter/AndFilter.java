/*
 * Logical AND over an array of child filters: a node passes only when each child accepts it,
 * checked in array order.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;

public class AndFilter implements NodeBeanFilter {

    protected NodeBeanFilter[] _predicates;

    public AndFilter() {
        this.setPredicates(null);
    }

    public AndFilter(final NodeBeanFilter left, final NodeBeanFilter right) {
        NodeBeanFilter[] predicates = new NodeBeanFilter[2];
        predicates[0] = left;
        predicates[1] = right;
        this.setPredicates(predicates);
    }

    public AndFilter(final NodeBeanFilter[] predicates) {
        this.setPredicates(predicates);
    }

    public NodeBeanFilter[] getPredicates() {
        return _predicates;
    }

    /**
     * Null becomes an empty array so accept needs no null check; a non-null array is kept as the
     * same object, not copied.
     */
    public void setPredicates(NodeBeanFilter[] predicates) {
        if (predicates == null) {
            predicates = new NodeBeanFilter[0];
        }
        _predicates = predicates;
    }

    public boolean accept(final Node node) {
        boolean ret = true;
        // Stops at the first child that rejects; an empty array accepts every node.
        for (int i = 0; ret && i < _predicates.length; i++) {
            if (!_predicates[i].accept(node)) {
                ret = false;
            }
        }
        return ret;
    }
}
