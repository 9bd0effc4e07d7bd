package com.evralia.common.nodebean.node.base.storage.path;

import java.io.Serializable;

/**
 * One step of a path: a name with an index and a special type for root, "." or "..".
 */
public interface PathElement extends Serializable
{

    //--< special path elements (termed 'PathElement' for convenience)  >----
    public final static PathElement CURRENT_ELEMENT = PathElementImp.createPathElement(
            NameInterface.CURRENT_NAME, PathElement.INDEX_DEFAULT, PathElement.CURRENT_TYPE);

    public final static PathElement PARENT_ELEMENT = PathElementImp.createPathElement(NameInterface.PARENT_NAME,
            PathElement.INDEX_DEFAULT, PathElement.PARENT_TYPE);

    public final static PathElement ROOT_ELEMENT = PathElementImp.createPathElement(NameInterface.ROOT_NAME,
            PathElement.INDEX_DEFAULT, PathElement.ROOT_TYPE);
    //----< constants >------------------------------------------------------

    public final static String INDEX_DELIMITER_LEFT = "[";
    public final static String INDEX_DELIMITER_RIGHT = "]";
    public final static char INDEX_DELIMITER_LEFT_CHAR = '[';
    public final static char INDEX_DELIMITER_RIGHT_CHAR = ']';
    /**
     * The constant <code>INDEX_UNDEFINED</code> indicates that the index of a path element is undefined.
     */
    public final static int INDEX_UNDEFINED = 0;

    /**
     * The constant <code>INDEX_DEFAULT</code>  indicates that the default index is used for a path element.
     */
    public final static int INDEX_DEFAULT = 0;
    /**
     * normal path element type
     */
    public final static int NORMAL_TYPE = 0;

    /**
     * root path element type
     */
    public final static int ROOT_TYPE = 1;
    /**
     * current self (.) path element type
     */
    public final static int CURRENT_TYPE = 2;
    /**
     * parent (..) path element type
     */
    public final static int PARENT_TYPE = 4;

    /**
     * methode for element 'denotesRoot' type ; (root (/) or not
     */
    public boolean denotesRoot();

    /**
     * methode for element 'denotesParent' type ; (parent (..) or not
     */
    public boolean denotesParent();

    /**
     * methode for element 'denotesCurrent' type ; (current (.) or not
     */
    public boolean denotesCurrent();

    /**
     * methode for element 'denotesRegularName' type ;(normal Path)
     */
    public boolean denotesRegularName();

    /**
     * Returns the name of the element, without the index
     *
     * @return
     */
    public NameInterface getName();

    /**
     * returns the regular index of the entry referred to by this PathElement
     *
     * @return
     */
    public int getIndex();

    /**
     * Returns the normalized index of this element.
     *
     * @return normalized index
     */
    public int getNormalizedIndex();

    /**
     * Returns the string representation of the element, including the index.
     *
     * @return
     */
    public String getString();

    /**
     * Returns an XML representation of this <code>PathElement</code>.
     */
    public String getXMLString();
}
