package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;

/**
 * Inverts one predicate. With no predicate it rejects every node rather than accepting them all.
 */
public class NotFilter implements NodeBeanFilter {

    protected NodeBeanFilter _predicate;


    /**
     * Constructor that performs no validation. User must call setPredicate before using this object.
     */
    public NotFilter() {
        this.setPredicate(null);
    }

    public NotFilter(final NodeBeanFilter predicate) {
        this.setPredicate(predicate);
    }

    public NodeBeanFilter getPredicate() {
        return _predicate;
    }

    public void setPredicate(final NodeBeanFilter prdct) {
        _predicate = prdct;
    }


    public boolean accept(final Node node) {
        if (_predicate != null) {
            //_predicate was provided
            //invert its result:
            if (!_predicate.accept(node)) {
                return true;
            }
        }

        //_predicate accepted the node, or no _predicate was provided: reject the NodeBean.
        return false;
    }
}
