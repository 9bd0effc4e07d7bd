/*
 * Immutable qualified name made of a namespace URI and a local name. Names come from createName,
 * built either from the two parts or by parsing one string in '{uri}local', 'prefix:local' or
 * plain 'local' form; the plain form gets the default empty namespace. toString writes the braced
 * form back and getXMLString the colon form. equals, hashCode and compareTo all work on the URI
 * and local-name pair. The constructor interns the URI so that two NameImp objects can compare
 * URIs by reference.
 */
package com.evralia.common.nodebean.node.base.storage.path;

import com.evralia.common.nodebean.node.base.storage.path.exception.IllegalNameException;

public class NameImp implements NameInterface {

    private final String namespaceURI;

    private final String localName;

    public NameImp(String namespaceURI, String localName) {
        // Interning makes the == URI test in equals valid; a null URI fails here with
        // NullPointerException, which createName(String, String) avoids by checking first.
        this.namespaceURI = namespaceURI.intern();
        this.localName = localName;
    }

    public String getLocalName() {
        return localName;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    @Override
    public String toString() {
        if (this.equals(NameInterface.ROOT_NAME)) {
            return "/";
        }
        // The URI is trimmed for output only: a URI of two blanks prints as the bare local name
        // and ' a ' prints as '{a}local', while equals still compares the untrimmed URI.
        if ((namespaceURI == null) || (namespaceURI.trim().equals(NameInterface.NS_DEFAULT_URI))) {
            return localName;
        }
        return NameInterface.NAMESPACE_NAME_DELIMITER_LEFT + namespaceURI.trim()
                + NameInterface.NAMESPACE_NAME_DELIMITER_RIGHT + localName;
    }

    /*
     * @see NameInterface#getXMLString()
     */
    public String getXMLString() {
        if (this.equals(NameInterface.ROOT_NAME)) {
            return "/";
        }
        // Here the URI is used untrimmed, so a name parsed from '{u}x' prints as 'u:x' and one
        // parsed from 'p:x' prints back as 'p:x'.
        if (!namespaceURI.equals(NameInterface.NS_DEFAULT_URI)) {
            return namespaceURI + NameInterface.NAMESPACE_NAME_XML_DELIMITER + localName;
        } else {
            return localName;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj instanceof NameImp) {
            NameImp other = (NameImp) obj;
            // The reference comparison relies on both URIs having been interned in the
            // constructor.
            if ((namespaceURI == other.namespaceURI) && (localName.equals(other.localName))) {
                return true;
            } else {
                return  false;
            }
        } else if (obj instanceof NameInterface) {
            NameInterface other = (NameInterface) obj;
            // Other NameInterface types are compared by value on both parts, so a NameImp can
            // equal one of them.
            if (namespaceURI.equals(other.getNamespaceURI()) && localName.equals(other.getLocalName())) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int h = 17;
        h = 37 * h + namespaceURI.hashCode();
        h = 37 * h + localName.hashCode();
        return h;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int compareTo(Object o) {
        if (this == o)
            return 0;

        // A non-NameInterface argument throws ClassCastException; names sort by URI first and then
        // by local name, so '{a}z' comes before '{b}a' because "a" sorts before "b".
        NameInterface other = (NameInterface) o;
        if (namespaceURI.equals(other.getNamespaceURI())) {
            return localName.compareTo(other.getLocalName());
        }
        return namespaceURI.compareTo(other.getNamespaceURI());
    }

    /**
     * Deserialization yields a URI string that is not interned; rebuilding through the constructor
     * interns it again so the == test in equals keeps working.
     */
    private Object readResolve() {
        return new NameImp(namespaceURI, localName);
    }

    // -----------< factory >----------------------------------------------------------------------

    public static NameInterface createName(String namespaceURI, String localName) {
        // Unlike the parsing overload, nothing is trimmed or checked for emptiness, so an empty
        // local name is accepted.
        if (namespaceURI == null) {
            throw new IllegalArgumentException("invalid namespaceURI specified");
        }
        if (localName == null) {
            throw new IllegalArgumentException("invalid localName specified");
        }
        return new NameImp(namespaceURI, localName);
    }

    public static NameInterface createName(final String nameString) throws IllegalNameException {
        String[] strs = doParse(nameString);
        return new NameImp(strs[0], strs[1]);
    }

    // --------------< internal >----------------------------------------------------------------------

    private static String[] doParse(String name) throws IllegalNameException {

        // Null and empty input are rejected before trim, which would fail on null.
        if ((name == null) || (name.length() == 0)) {
            throw new IllegalNameException("empty name");
        }

        // get rid of leading and a trailing blanks
        name = name.trim();

        if (name.equals("")) {
            throw new IllegalNameException("empty name");
        }

        String nameUri = null;
        String nameLocal = null;

        if (name.contains(NAMESPACE_NAME_DELIMITER_RIGHT)) {
            // name in the form of '{namespaceURI}localName'
            if (name.charAt(0) != NAMESPACE_NAME_DELIMITER_LEFT_CHAR) {
                // These errors are IllegalArgumentException, not the declared
                // IllegalNameException, so callers catching only the checked exception still see
                // them.
                throw new IllegalArgumentException("Invalid Name literal:" + name);
            }
            // i is the first '}', so '{a}b}c' gives URI 'a' and local name 'b}c'.
            int i = name.indexOf(NAMESPACE_NAME_DELIMITER_RIGHT_CHAR);
            if (i == -1) {
                throw new IllegalArgumentException("Invalid Name literal");
            }
            if (i == name.length() - 1) { // no local name
                throw new IllegalArgumentException("Invalid Name literal");
            }
            nameUri = name.substring(1, i);
            nameLocal = name.substring(i + 1);
            nameLocal = nameLocal.trim();
        } else if (name.contains(NAMESPACE_NAME_XML_DELIMITER)) {
            // prefixed-name in the form of 'prefix:localName'
            int i = name.indexOf(NAMESPACE_NAME_XML_DELIMITER_CHAR);
            // The text before the first ':' is stored as the URI with no prefix lookup, so 'jcr:x'
            // gets URI 'jcr', not NS_JCR_URI, and 'a:' gives an empty local name.
            nameUri = name.substring(0, i);
            nameLocal = name.substring(i + 1);
            nameLocal = nameLocal.trim();
        } else {
            // == namespace-uri ""
            nameUri = NS_DEFAULT_URI;
            // The whole trimmed string becomes the local name, so '/' parses to a name equal to
            // ROOT_NAME.
            nameLocal = name;
        }
        return new String[] { nameUri, nameLocal };
    }
    // -------------------------------------------------------------------------------------------

}
