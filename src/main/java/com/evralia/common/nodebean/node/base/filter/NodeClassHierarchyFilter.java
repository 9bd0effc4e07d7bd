/*
 * Accepts a node whose runtime class is, or extends, the Java class that
 * NodeCollections.getJavaClassName maps the configured name to. The class is looked up by name
 * again on each call to accept.
 */
package com.evralia.common.nodebean.node.base.filter;

import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.nodeCollection.NodeCollections;

public class NodeClassHierarchyFilter implements NodeBeanFilter {

    protected String _className;

    public NodeClassHierarchyFilter() {
        this("");
    }

    public NodeClassHierarchyFilter(String name) {
        this._className = name.toUpperCase();
    }

    public String get_className() {
        return _className;
    }

    public void setName(String name) {
        this._className = name;
    }

    public boolean accept(final Node node) {

        // The stored name is passed to the lookup; a null result rejects the node before any
        // reflection.
        String classname = NodeCollections.getJavaClassName(get_className());
        if (classname == null)
            return false;

        Class nodeClass = node.getClass();
        try {
            Class classDefinition = Class.forName(classname);
            // Only the superclass chain is walked, starting at the node's own class, so an
            // interface the node implements never matches. A lookup failure is printed and the
            // node rejected.
            for (Class superclass = nodeClass; superclass != null; superclass = superclass.getSuperclass()) {
                if (superclass.equals(classDefinition))
                    return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void main(String[] args) throws Exception {
        NodeClassHierarchyFilter filter = new NodeClassHierarchyFilter("HeadNavModule");
    }
}
