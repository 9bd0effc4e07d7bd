package com.evralia.common.nodebean.node.base.storage.path;

import java.io.Serializable;

/**
 * Name contract plus shared namespace and delimiter constants; names are comparable, cloneable and
 * serializable.
 */
public interface NameInterface extends Comparable, Cloneable, Serializable
{

    public final static String NS_EMPTY_PREFIX = "";
    /**
     * The constant <code>NS_REP_PREFIX</code> holds the prefix used by the
     * internal namespace.
     */
    public final static String NS_REP_PREFIX = "rep";

    /**
     * The constant <code>NS_REP_URI</code> holds the URI of the internal
     * namespace.
     */
    public final static String NS_REP_URI = "internal";

    /**
     * The constant <code>NS_JCR_PREFIX</code> holds the prefix of the
     * "http://www.jcp.org/jcr/1.0" namespace.
     */
    public final static String NS_JCR_PREFIX = "jcr";

    /**
     * The constant <code>NS_JCR_URI</code> holds the URI "http://www.jcp.org/jcr/1.0".
     */
    public final static String NS_JCR_URI = "http://www.jcp.org/jcr/1.0";

    /**
     * The constant <code>NS_NT_PREFIX</code> holds the prefix of the
     * "http://www.jcp.org/jcr/nt/1.0" namespace.
     */
    public final static String NS_NT_PREFIX = "nt";

    /**
     * The constant <code>NS_NT_URI</code> holds the URI "http://www.jcp.org/jcr/nt/1.0".
     */
    public final static String NS_NT_URI = "http://www.jcp.org/jcr/nt/1.0";

    /**
     * The constant <code>NS_MIX_PREFIX</code> holds the prefix of the
     * "http://www.jcp.org/jcr/mix/1.0" namespace.
     */
    public final static String NS_MIX_PREFIX = "mix";

    /**
     * The constant <code>NS_MIX_URI</code> holds the URI "http://www.jcp.org/jcr/mix/1.0".
     */
    public final static String NS_MIX_URI = "http://www.jcp.org/jcr/mix/1.0";

    /**
     * The constant <code>NS_SV_PREFIX</code> holds the prefix of the
     * "http://www.jcp.org/jcr/sv/1.0" namespace.
     */
    public final static String NS_SV_PREFIX = "sv";

    /**
     * The constant <code>NS_SV_URI</code> holds the URI "http://www.jcp.org/jcr/sv/1.0".
     */
    public final static String NS_SV_URI = "http://www.jcp.org/jcr/sv/1.0";

    /**
     * The constant <code>NS_XML_PREFIX</code> holds the prefix of the
     * "http://www.w3.org/XML/1998/namespace" namespace.
     */
    public final static String NS_XML_PREFIX = "xml";

    /**
     * The constant <code>NS_XML_URI</code> holds the URI "http://www.w3.org/XML/1998/namespace".
     */
    public final static String NS_XML_URI = "http://www.w3.org/XML/1998/namespace";

    /**
     * The constant <code>NS_XMLNS_PREFIX</code> holds the prefix of the
     * "http://www.w3.org/2000/xmlns/" namespace.
     */
    public final static String NS_XMLNS_PREFIX = "xmlns";

    /**
     * The constant <code>NS_XMLNS_URI</code> holds the URI "http://www.w3.org/2000/xmlns/"
     */
    public final static String NS_XMLNS_URI = "http://www.w3.org/2000/xmlns/";
    /**
     * The default namespace is the empty URI; names parsed without a prefix use it.
     */
    public final static String NS_DEFAULT_URI = "";

    //------------< Name constants >-------------------------------------------------------------
    /**
     * Name representing the root node of an item hierarchy
     */
    public final static NameInterface ROOT_NAME = NameImp.createName(NS_DEFAULT_URI, "/");

    /**
     * Name representing the current node ('.') in a relative path.
     */
    public final static NameInterface CURRENT_NAME = NameImp.createName(NS_DEFAULT_URI, ".");

    /**
     * Name representing the parent node ('..') in a path.
     */
    public final static NameInterface PARENT_NAME = NameImp.createName(NS_DEFAULT_URI, "..");
    //-----------------< constants >-------------------------------------------------------------
    /**
     * special Delimiter strings which are used the string representation of names
     */
    public final static String NAMESPACE_NAME_DELIMITER_LEFT = "{";
    public final static String NAMESPACE_NAME_DELIMITER_RIGHT = "}";
    public final static String NAMESPACE_NAME_XML_DELIMITER = ":";
    public final static char NAMESPACE_NAME_XML_DELIMITER_CHAR = ':';

    /**
     * Special leading Delimiter characters which are used the string representation of names
     */
    public final static char NAMESPACE_NAME_DELIMITER_LEFT_CHAR = '{';
    public final static char NAMESPACE_NAME_DELIMITER_RIGHT_CHAR = '}';

    /**
     * Returns the namespace URI of this name. If this name belongs to the
     * default namespace, the empty string is returned.
     *
     * @return the namespace URI of this name
     */
    public String getNamespaceURI();

    /**
     * Returns the local name of this name.
     *
     * @return the local name of this name
     */
    public String getLocalName();

    /**
     * Returns a XML representation of this <code>NameInterface</code>.
     * The format is "<namespace>:<local>" if namespace is not default namespace,
     * otherwise "<local>".
     */
    public String getXMLString();
}
