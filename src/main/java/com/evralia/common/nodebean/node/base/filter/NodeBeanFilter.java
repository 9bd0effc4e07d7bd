package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;

/**
 * A Predicate is used to do the filtering of NodeBeans.
 */
public interface NodeBeanFilter {
    /**
     * Accept this if you are the right node.
     *
     * @param node object to evaluate
     * @return <code>true</code> if the predicate returns true for the input object;
     * <code>false</code> if the predicate returns false for it.
     */
    boolean accept(final Node node);

}
