package com.evralia.common.nodebean.node.base.storage.path;

import com.evralia.common.nodebean.node.base.storage.path.exception.IllegalPathException;
import com.evralia.common.nodebean.node.base.storage.path.exception.PathNotFoundException;

import java.io.Serializable;

/**
 * PathInterface表示一个系统路径。PathInterface可以表示为绝对/相对，以root开始，或以当前路径开始。
 * <p/>
 */
public interface PathInterface extends Serializable {
	String CURRENT_PATH_LITERAL = ".";

	String PARENT_PATH_LITERAL = "..";

	String ROOT_PATH_LITERAL = "/";
	char ROOT_PATH_CHAR_LITERAL = '/';


	/**
	 * Convenience constant for the root <em>path</em> (contains just a
	 * &quot;/&quot; element).
	 */
	PathInterface ROOT_PATH = PathImp.createPath(new PathElement[] { PathElement.ROOT_ELEMENT });
	/**
	 * Convenience constant for a <em>PathInterface</em> consisting of just a
	 * &quot;.&quot; element.
	 */
	PathInterface CURRENT_PATH = PathImp.createPath(new PathElement[] { PathElement.CURRENT_ELEMENT });
	/**
	 * Delimiter char between PathElements.
	 */
	char DELIMITER = '/';

	/**
	 * Depth of the root PathInterface.
	 */
	int ROOT_DEPTH = 0;


	/**
	 * Determines whether this is the root PathInterface, i.e. an absolute PathInterface with a single element.
	 *
	 * @return true if this is the root path, false otherwise.
	 */
	boolean denotesRoot();


	/**
	 * Determines whether this is an absolute PathInterface, i.e. the first path
	 * element is &quot;/&quot;.
	 *
	 * @return true if this is an absolute path, otherwise false.
	 */
	boolean isAbsolute();


	/**
	 * Determines whether this PathInterface is <i>canonical</i> or not.
	 * <p/>
	 * A canonical PathInterface is an absolute PathInterface whose elements do not
	 * contain any <code>&quot;.&quot;</code> or <code>&quot;..&quot;</code>
	 * elements.
	 *
	 * @return true if this is a canonical path, otherwise false.
	 * @see #isAbsolute
	 * @see #isNormalized
	 */
	boolean isCanonical();


	/**
	 * Determines whether this PathInterface is <i>normalized</i> or not.<p/>
	 * A PathInterface is <i>normalized</i> iff it does not contain any
	 * <code>&quot;.&quot;</code> or <code>&quot;..&quot;</code> elements.
	 *
	 * @return true if this PathInterface is normalized, otherwise false.
	 */
	boolean isNormalized();


	/**
	 * Computes the normalized form of this PathInterface by removing all redundant
	 * <code>&quot;.&quot;</code> and <code>&quot;..&quot;</code> elements.
	 *
	 * @return the normalized PathInterface
	 * @throws IllegalPathException if the normalized form would result in an empty PathInterface.
	 */
	PathInterface getNormalizedPath() throws IllegalPathException;


	/**
	 * Computes the canonical form of this PathInterface by removing all redundant
	 * <code>&quot;.&quot;</code> and <code>&quot;..&quot;</code> elements.
	 * <p/>
	 * Attention: If the PathInterface is not absolute or if the canonicalized
	 * PathInterface would result in an empty PathInterface, an
	 * <code>IllegalPathException</code> is thrown!
	 *
	 * @return the canonical PathInterface
	 * @throws IllegalPathException if the canonical form would result in an empty PathInterface.
	 */
	PathInterface getCanonicalPath() throws IllegalPathException;


	/**
	 * Computes a path suitable for constructing a relative URI reference
	 * against <code>other</code>.
	 *
	 * @param other an absolute PathInterface.
	 * @return A path suitable for constructing a relative URI reference against <code>other</code>, or <code>null</code> if there is
	 *         not enough information to compute such a path.
	 * @throws RuntimeException if this or <code>other</code> is not absolute.
	 */
	public PathInterface computeRelativePath(PathInterface other);


	/**
	 * Computes an ancestor PathInterface of the given <code>degree</code>.
	 * <p/>
	 * For example:
	 * <p>
	 * <code>/a/b/c.getAncestor(0)</code> returns <code>/a/b/c</code><br>
	 * <code>/a/b/c.getAncestor(1)</code> returns <code>/a/b</code><br>
	 * <code>/a/b/c.getAncestor(2)</code> returns <code>/a</code><br>
	 * <code>/a/b/c.getAncestor(3)</code> returns <code>/  (ROOT)</code><br>
	 * <code>ROOT_PATH.getAncestor(3)</code> throws PathNotFoundException<br>
	 *
	 * @param degree the degree of the requested ancestor
	 * @return an ancestor PathInterface of the given degree.
	 * @throws IllegalArgumentException if <code>degree</code> is &lt; 0.
	 * @throws PathNotFoundException    if no such ancestor exists.
	 */
	public PathInterface getAncestor(int degree)
			throws IllegalArgumentException, PathNotFoundException;


	/**
	 * Returns the number of ancestors of this PathInterface.
	 * <p/>
	 *
	 * @return the number of ancestors of this PathInterface
	 */
	public int getAncestorCount();


	/**
	 * Returns the number of elements of this PathInterface.
	 *
	 * @return number of elements of this PathInterface
	 */
	public int getLength();


	/**
	 * Returns the depth of this PathInterface.
	 * <p/>
	 * Every element adds one, every <code>..</code> element subtracts one and
	 * <code>.</code> elements are not counted.
	 *
	 * @return the depth of this PathInterface.
	 */
	public int getDepth();


	/**
	 * Tests whether this PathInterface is an ancestor of the given PathInterface.
	 * <p/>
	 * Note that any PathInterface is neither ancestor nor descendant of itself.
	 *
	 * @param other the PathInterface that is to be tested
	 * @return true if this PathInterface is an ancestor of <code>other</code>, otherwise false.
	 * @throws IllegalArgumentException if <code>other</code> is null or only one of both paths is absolute.
	 * @throws IllegalPathException     if a normalized form of <code>other</code> couldn't be computed.
	 */
	public boolean isAncestorOf(PathInterface other)
			throws IllegalArgumentException, IllegalPathException;


	/**
	 * Tests whether this PathInterface is a descendant of the given PathInterface.
	 * <p/>
	 * Note that any PathInterface is neither ancestor nor descendant of itself.
	 *
	 * @param other the PathInterface that is to be tested
	 * @return true if this PathInterface is a descendant of <code>other</code>, otherwise false.
	 * @throws IllegalArgumentException if <code>other</code> is null.
	 * @throws IllegalPathException     if a normalized form of <code>other</code> couldn't be computed.
	 */
	public boolean isDescendantOf(PathInterface other)
			throws IllegalArgumentException, IllegalPathException;


	/**
	 * Creates a new path from the elements between <code>from</code>,
	 * inclusive, and <code>to</code>, exclusive. The first element of this
	 * path has an index of zero.
	 * <p/>
	 * For example:
	 * <pre>
	 * PathInterface p = PathImp.createPath(&quot;/a/b/c/d&quot;);
	 * PathInterface p2 = p.subPath(1,3);
	 * System.out.println(p2.getString());
	 * </pre>
	 * yields <code>a/b</code>, since the root is the element at index zero.
	 *
	 * @param from low endpoint (inclusive) of the sub-PathInterface.
	 * @param to   high endpoint (exclusive) of the sub-PathInterface.
	 * @throws IllegalArgumentException if <code>from</code> is less than zero or <code>to</code> is greater than the number of elements.
	 */
	public PathInterface subPath(int from, int to) throws IllegalArgumentException, IllegalPathException;


	/**
	 * Returns the elements of this path. The returned array is the internal
	 * path representation and must not be modified.
	 *
	 * @return the elements of this path.
	 */
	public PathElement[] getElements();


	/**
	 * Returns the rightmost/last element of this path, i.e. the item that identifies the
	 * target object.
	 *
	 * @return the rightmost/last element of this path.
	 */
	public PathElement getNameElement();


	/**
	 * 返回路径最后一部分的字符串
	 *
	 * @return
	 */
	public String getNameString();


	/**
	 * 返回路径最后一部分的字符串
	 *
	 * @return
	 */
	public String getElementString();


	/**
	 * 返回路径的字符串形式 (zip:abc/fsf:[1]/fsffdsf)
	 */
	public String getString();


	/**
	 * Returns the path built from the XML strings of its elements.
	 */
	public String getXMLString();


	/**
	 * 是否是根节点
	 *
	 * @return
	 */
	public boolean isRoot();


	/**
	 * 第一个路径元素
	 *
	 * @return
	 */
	public PathElement getFirstElement();
}
