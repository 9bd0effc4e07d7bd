/*
 * Contract for an entry in a named tree: each item has a name, a parent link, a root lookup, a
 * node-or-property test and a path that is either set directly or computed from a parent.
 */
package com.evralia.common.nodebean.node.base.storage.node;

import com.evralia.common.nodebean.node.base.storage.path.NameInterface;
import com.evralia.common.nodebean.node.base.storage.path.PathInterface;

public interface Item
{

    public PathInterface getPath();

    public NameInterface getName();

    public Node getParent();

    public Item setParent(Node newparent);

    public void setPath(PathInterface apath);

    public Node getRoot();

    public void setParentNull();

    public boolean isNode();

    public PathInterface setPath(Node parent);
}
