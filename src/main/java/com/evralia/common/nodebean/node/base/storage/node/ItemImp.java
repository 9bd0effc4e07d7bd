/*
 * Base implementation shared by nodes and properties that stores the name, the parent link and the
 * path. Attaching through setParent computes the path from three things: the parent's path, the
 * item's name and the parent's count of children with that name. Detaching through setParentNull
 * resets the path to ROOT_PATH rather than null. The path is a stored value and changes only when
 * setParent, setParentNull or one of the setPath methods runs, so moving or renaming an ancestor
 * does not reach it on its own.
 */
package com.evralia.common.nodebean.node.base.storage.node;

import com.evralia.common.nodebean.node.base.storage.path.NameImp;
import com.evralia.common.nodebean.node.base.storage.path.NameInterface;
import com.evralia.common.nodebean.node.base.storage.path.PathImp;
import com.evralia.common.nodebean.node.base.storage.path.PathInterface;
import com.evralia.common.nodebean.node.base.storage.path.exception.IllegalNameException;

public abstract class ItemImp implements Item {

    protected Node parent;
    protected NameInterface name;
    protected PathInterface path;

    /**
     * An IllegalNameException, which a null, empty or blank string causes in NameImp, becomes an
     * IllegalArgumentException without a message; malformed '{...}' strings already throw
     * IllegalArgumentException from the parser.
     */
    protected ItemImp(String name_) {
        NameInterface n = null;
        try {
            n = NameImp.createName(name_);
        } catch (IllegalNameException e) {
            throw new IllegalArgumentException();
        }
        this.name = n;
    }

    protected ItemImp(NameInterface name_) {
        name = name_;
    }

    public PathInterface getPath() {
        return path;
    }

    public NameInterface getName() {
        return name;
    }

    public void setParentNull() {
        this.parent = null;
        path = PathInterface.ROOT_PATH;
    }

    public Item setParent(Node pnode) {
        this.parent = pnode;
        setPath(pnode);

        return this;
    }

    /**
     * Follows parent links to the topmost item and returns null when that item is not a Node, for
     * example a property with no parent.
     */
    public Node getRoot() {
        Item p = this;

        while (p.getParent() != null) {
            p = p.getParent();
        }
        if (p instanceof Node) {
            return (Node)p;
        }
        return null;

    }

    public Node getParent() {
        return parent;
    }

    public PathInterface setPath(Node parent) {
        if (parent == null) {
            throw new IllegalArgumentException("null");
        }

        // The index is whatever the parent reports for this name at call time, so a parent already
        // holding two children named 'a' yields index 2 in the new path element; the caller
        // decides whether this item is counted yet.
        int index = parent.getChildNameCount(name);
        PathInterface nodepath = null;

        try {
            PathInterface parentPath = parent.getPath();
            // On a name error the stack trace is printed and null is returned with the old path
            // kept; a null from createPath also leaves the path unchanged.
            nodepath = PathImp.createPath(parentPath, name, index, true);
            if (nodepath != null) {
                this.path = nodepath;
            }
        } catch (IllegalNameException e) {
            e.printStackTrace();
        }

        return nodepath;

    }

    public void setPath(PathInterface p) {
        path = p;
    }

}
