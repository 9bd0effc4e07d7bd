/*
 * Logical OR over an array of child filters: a node passes as soon as one child accepts it,
 * checked in array order.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;

public class OrFilter implements NodeBeanFilter {

    protected NodeBeanFilter[] _predicates;

    public OrFilter() {
        this.setPredicates(null);
    }

    public OrFilter(final NodeBeanFilter left, final NodeBeanFilter right) {
        NodeBeanFilter[] predicates = new NodeBeanFilter[2];
        predicates[0] = left;
        predicates[1] = right;
        this.setPredicates(predicates);
    }

    public OrFilter(final NodeBeanFilter[] predicates) {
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
        boolean ret = false;
        // Stops at the first accepting child; an empty array rejects every node.
        for (int i = 0; !ret && i < _predicates.length; i++) {
            if (_predicates[i].accept(node)) {
                ret = true;
            }
        }
        return ret;
    }

}
