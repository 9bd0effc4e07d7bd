package com.evralia.common.nodebean.node.base.storage.path;

import com.evralia.common.nodebean.node.base.storage.path.exception.IllegalNameException;

/**
 * Immutable path element; equality and hashing use the name and normalized index, not the type.
 */
public class PathElementImp implements PathElement {

    /**
     * the name
     */
    private final NameInterface name;
    /**
     * the index
     */
    private final int index;
    /**
     * type (NORMAL / ROOT / CURRENT / PARENT)
     */
    private final int type;

    /**
     * constructor for a normal path element
     *
     * @param name
     * @param index
     */
    public PathElementImp(NameInterface name, int index) {
        this.index = index;
        this.name = name;
        this.type = PathElement.NORMAL_TYPE;
    }

    private PathElementImp(NameInterface name, int index, int type) {
        this.index = index;
        this.name = name;
        this.type = type;
    }

    /**
     * for special path element creation
     *
     * @param name
     * @param index
     * @param type
     * @return PathElement the new path element instance
     */
    static PathElementImp createPathElement(NameInterface name, int index, int type) {
        // Package-level factory that can set a special type; the public constructor always makes a
        // normal element.
        return new PathElementImp(name, index, type);
    }

    /**
     * create PathElement (NodeBean) instance with specified NodeBean name
     *
     * @param name
     * @return NodeBean instance
     */
    public static PathElement createPathElement(NameInterface name) throws IllegalNameException {
        // The special names map to shared singleton elements so their type is set correctly.
        if (name == null) {
            throw new IllegalArgumentException("name must not be null");
        } else {
            if (name.equals(NameInterface.PARENT_NAME)) {
                return PARENT_ELEMENT;
            } else if (name.equals(NameInterface.CURRENT_NAME)) {
                return CURRENT_ELEMENT;
            } else if (name.equals(NameInterface.ROOT_NAME)) {
                return ROOT_ELEMENT;
            } else {
                return new PathElementImp(name, INDEX_DEFAULT);
            }
        }
    }

    /**
     * create PathElement instance with specified name and NodeBean index
     *
     * @param name
     * @param index
     * @return
     * @throws IllegalNameException
     */
    public static PathElement createPathElement(NameInterface name, int index) throws IllegalNameException {
        // Special elements may not carry an index, and negative indexes are rejected here.
        if (index < 0) {
            throw new IllegalNameException("The index may not be negative.");
        }
        if (name == null) {
            throw new IllegalNameException("The name must not be null");
        }
        if (name.equals(NameInterface.PARENT_NAME) || name.equals(NameInterface.CURRENT_NAME) || name.equals(NameInterface.ROOT_NAME)) {
            throw new IllegalNameException("Special path elements (root, '.' and '..') can not have an explicit index.");
        }
        return new PathElementImp(name, index);
    }

    /**
     * create a NodeBean element from a string represent
     *
     * @param elementString
     * @return
     * @throws IllegalNameException
     */
    public static PathElement createPathElement(String elementString) throws IllegalNameException {
        return doParse(elementString);
    }

    /**
     * parse string to create PathElement instance
     *
     * @param elementString
     * @return
     * @throws IllegalNameException
     */
    private static PathElement doParse(String elementString) throws IllegalNameException {
        // Parses "name" or "name[n]"; a blank string is rejected with an unchecked exception.
        if (elementString == null || elementString.trim().equals("")) {
            throw new IllegalArgumentException("null PathElement literal");
        }

        // check for index
        int pos = elementString.indexOf('[');
        NameInterface name = null;
        if (pos == -1) { // no index
            // "/", "." and ".." give the special elements, as createPathElement(NameInterface) does.
            name = NameImp.createName(elementString);
            return createPathElement(name);
        } else { // index
            // parse name
            name = NameImp.createName(elementString.substring(0, pos));
            // parse index
            int pos1 = elementString.indexOf(']');
            if (pos1 == -1) {
                throw new IllegalArgumentException("invalid PathElement literal: "
                        + elementString + " "
                        + "(missing ']')");
            }
            // Text between the brackets must be an integer or NumberFormatException is thrown;
            // characters after "]" are ignored.
            int index = Integer.valueOf(elementString.substring(pos + 1, pos1));
            // A negative parsed index is clamped to the default 0 instead of rejected, unlike
            // createPathElement(name, index).
            if (index < 0) {
                // normalize specified index (must be positive)
                index = INDEX_DEFAULT;
            }
            return new PathElementImp(name, index);
        }

    }

    /**
     * Returns the element's name
     *
     * @return
     */
    public NameInterface getName() {
        return name;
    }

    /**
     * Returns the index if it was specified, otherwise returns
     * {@link #INDEX_DEFAULT}.
     *
     * @return the specified index or {@link #INDEX_DEFAULT}
     */
    public int getIndex() {
        return index;
    }

    /**
     * Index 0 maps to INDEX_DEFAULT, which is also 0, so this currently returns the index
     * unchanged.
     */
    public int getNormalizedIndex() {
        if (index == 0) {
            return PathElement.INDEX_DEFAULT;
        } else {
            return index;
        }
    }

    /**
     * Return <code>true</code> if this is the root NodeBean, i.e. '/';
     * otherwise return <code>false</code>.
     *
     * @return true if the name of this path element denotes the root item
     */
    public boolean denotesRoot() {
        if (this.type == PathElement.ROOT_TYPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return <code>true</code> if this is the parent NodeBean, i.e. '..';
     * otherwise return <code>false</code>.
     *
     * @return true if the name of this path element denotes the parent of an item
     */
    public boolean denotesParent() {

        if (this.type == PathElement.PARENT_TYPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return <code>true</code> if this is the current NodeBean, i.e. '.';
     * otherwise return <code>false</code>.
     *
     * @return true if the name of this path element denotes the current item
     */
    public boolean denotesCurrent() {
        if (this.type == PathElement.CURRENT_TYPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return <code>true</code> if this is neither the root, the parent nor the current element.
     *
     * @return true if the name of this path element is a regular name
     */
    public boolean denotesRegularName() {
        return this.type == PathElement.NORMAL_TYPE;
    }

    public String getString() {
        return this.toString();
    }

    public String getXMLString() {
        StringBuffer sb = new StringBuffer();
        sb.append(name.getXMLString());
        // Index 0 is left out of the string, so "a[0]" and "a" print the same, e.g. "a[2]" keeps
        // its index.
        if (index > 0) {
            sb.append(PathElement.INDEX_DELIMITER_LEFT_CHAR);
            sb.append(index);
            sb.append(PathElement.INDEX_DELIMITER_RIGHT_CHAR);
        }
        return sb.toString();
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(name.toString());
        if (index > 0) {
            sb.append(INDEX_DELIMITER_LEFT_CHAR);
            sb.append(index);
            sb.append(INDEX_DELIMITER_RIGHT_CHAR);
        }
        return sb.toString();
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        int h = 17;
        h = 37 * h + getNormalizedIndex();
        h = 37 * h + name.hashCode();
        return h;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        // Accepts any PathElement, so two elements with the same name and index but different
        // types compare equal.
        if (obj instanceof PathElement) {
            PathElement other = (PathElement) obj;
            return (name.equals(other.getName()) && getNormalizedIndex() == other.getNormalizedIndex());
        } else {
            return false;
        }

    }
}
