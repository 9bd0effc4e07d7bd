/*
 * Immutable path backed by an array of PathElement objects, built either by splitting a
 * '/'-delimited string (doParse) or from elements, with every builder ending in
 * createPath(PathElement[]), which scans for '.' and '..' elements to set the normalized flag.
 * Normalization resolves '..' against a queue of surviving elements, and getCanonicalPath,
 * computeRelativePath, isAncestorOf and isRoot all normalize before comparing. String forms join
 * elements with DELIMITER, and hashCode is computed lazily and cached in a transient field.
 */
package com.evralia.common.nodebean.node.base.storage.path;

import com.evralia.common.exception.GLException;
import com.evralia.common.nodebean.node.base.storage.path.exception.IllegalNameException;
import com.evralia.common.nodebean.node.base.storage.path.exception.IllegalPathException;
import com.evralia.common.nodebean.node.base.storage.path.exception.PathNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Immutable <code>PathInterface</code> implementation.
 */
public final class PathImp implements PathInterface {

	/**
	 * Held without copying and returned directly by getElements, so any caller that writes into
	 * the array changes this path and makes a cached hash stale.
	 */
	private final PathElement[] elements;

	/**
	 * indicates whether this path is absolute or relative
	 */
	private final boolean absolute;

	/**
	 * indicates whether this is a normalized path, i.e. it does not contain any
	 * <code>&quot;.&quot;</code> or <code>&quot;..&quot;</code> elements.
	 */
	private final boolean normalized;

	/**
	 * cached 'hash' value
	 */
	private transient int hash = 0;


	/**
	 * Constructor.
	 *
	 * @param elements  the path elements. This path implementation will not keep a copy thereof, so clients must ensure that the array will not be modified.
	 * @param normalize indicates whether the given elements should be assumed to be in normalized form or not
	 */
	public PathImp(PathElement[] elements, boolean normalize) {

		// Guarantees elements[0] exists, which the absolute flag, getFirstElement and
		// getNameElement depend on.
		if (elements == null || elements.length == 0) {
			throw new IllegalArgumentException("Empty paths are not allowed");
		}

		this.elements = elements;
		absolute = elements[0].denotesRoot();
		// The flag is taken as given and not checked here; createPath(PathElement[]) computes it
		// by scanning the elements.
		normalized = normalize;
	}


	/**
	 * 创建Path
	 *
	 * @param parent
	 * @param name
	 * @param index
	 * @param normalize 是否规范化
	 * @return
	 * @throws IllegalNameException
	 */
	public static PathInterface createPath(
			PathInterface parent, NameInterface name, int index, boolean normalize)
			throws IllegalNameException {
		// A null parent fails with an unchecked exception that has no message, not
		// IllegalNameException.
		if (parent == null) {
			throw new RuntimeException();
		}
		List<PathElement> elements = new ArrayList<PathElement>();
		elements.addAll(Arrays.asList(parent.getElements()));
		// The parent's elements are copied into a new list before the name element is appended, so
		// the parent's array is not written to.
		elements.add(PathElementImp.createPathElement(name, index));
		try {
			PathInterface path = PathImp.createPath(elements);
			if (normalize) {
				return path.getNormalizedPath();
			} else {
				return path;
			}
		} catch (GLException ex) {
			// A normalization failure, such as '..' climbing above the root, is rethrown as
			// IllegalNameException with the same message.
			throw new IllegalNameException(ex.getMessage());
		}
	}


	/**
	 * 生成Path
	 *
	 * @param pathString 打平后的路径，由"/"分隔
	 * @return
	 * @throws IllegalNameException
	 */
	public static PathInterface createPath(String pathString)
			throws IllegalNameException {
		return doParse(pathString);
	}


	/**
	 * 生成Path
	 *
	 * @param name
	 * @return
	 * @throws IllegalNameException
	 */
	public static PathInterface createPath(NameInterface name)
			throws IllegalNameException {
		PathElement elem = PathElementImp.createPathElement(name);
		PathElement[] eles = { elem };
		return PathImp.createPath(eles);
	}


	private static PathInterface doParse(String pathString)
			throws IllegalNameException {
		// Null, empty and whitespace-only input fail with IllegalArgumentException rather than
		// IllegalNameException.
		if (pathString == null || "".equals(pathString.trim())) {
			throw new IllegalArgumentException("Invalid Path literal");
		}

		pathString = pathString.trim();

		int pos;
		int lastPos = 0;
		ArrayList<PathElement> list = new ArrayList<PathElement>();

		// A leading delimiter becomes the root element and is stripped, so the loop below splits
		// only relative text.
		if (pathString.charAt(0) == DELIMITER) {
			list.add(PathElement.ROOT_ELEMENT);
			pathString = pathString.substring(1);
		}

		pos = pathString.indexOf(DELIMITER);
		// Trace for "/a/b": the root is added, the text becomes "a/b", pos=1 yields "a", lastPos=2
		// and pos=-1, then the tail "b" is added, giving [root, a, b].
		while (lastPos >= 0) {
			PathElement elem = null;
			if (pos >= 0) {
				elem = PathElementImp.createPathElement(pathString.substring(lastPos, pos));
				lastPos = pos + 1;
				pos = pathString.indexOf(DELIMITER, lastPos);
				list.add(elem);
			} else {
				// Skips the tail when the text ended with a delimiter, so "a/" gives [a] and "/"
				// gives just [root].
				if (pathString.length() > 0 && lastPos < pathString.length()) {
					elem = PathElementImp.createPathElement(pathString.substring(lastPos));
				}
				if (elem != null) {
					list.add(elem);
				}
				break;
			}
		}
		// No normalization is done here: "a/../b" keeps its '..' and is flagged not normalized.
		return PathImp.createPath(list);
	}


	public static PathInterface createPath(List<PathElement> list) {
		PathElement[] eles = list.toArray(new PathElement[list.size()]);
		return PathImp.createPath(eles);
	}


	public static PathInterface createPath(PathElement[] eles) {
		if (eles == null || eles.length == 0) {
			throw new IllegalArgumentException(
					"Cannot build path from null or 0 elements.");
		}

		// The flag stays true only while no element is '.' or '..'; once false it stays false.
		boolean isNormalized = true;

		for (int i = 0; i < eles.length; i++) {
			PathElement elem = eles[i];
			isNormalized = (isNormalized
					&& (!elem.denotesParent() && !elem.denotesCurrent()));
		}

		return new PathImp(eles, isNormalized);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean denotesRoot() {
		// 如果是绝对路径，且其中只有一个元素，那么其就是根
		if (absolute && elements.length == 1) {
			// Only an absolute path of exactly one element qualifies, so "/a/.." is not root even
			// though it resolves to it.
			return true;
		}

		return false;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAbsolute() {
		return absolute;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCanonical() {
		// 对一个path，如果是绝对的且规范化,则就是canonical了
		if (absolute && normalized) {
			return true;
		}
		return false;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNormalized() {
		return normalized;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public PathInterface getNormalizedPath() throws IllegalPathException {
		if (isNormalized()) {
			return this;
		}
		// Works from the raw elements; an already normalized path returns itself above without
		// copying.
		return getNormalizedPathHelper(elements);
	}


	public static PathInterface getNormalizedPathHelper(List list)
			throws IllegalPathException {
		PathElement[] eles = (PathElement[]) list.toArray(new PathElement[list.size()]);
		return getNormalizedPathHelper(eles);
	}


	public static PathInterface getNormalizedPathHelper(PathElement[] elements)
			throws IllegalPathException {
		// 'last' is the most recent surviving element, or the PARENT_ELEMENT marker while the
		// queue is empty, so a leading '..' or a '..' after another '..' is kept. Example:
		// "a/../../b" gives "../b".
		LinkedList queue = new LinkedList();
		PathElement last = PathElementImp.PARENT_ELEMENT;
		for (int i = 0; i < elements.length; i++) {
			PathElement elem = elements[i];

			if (elem.denotesParent() && !last.denotesParent()) {
				// A '..' directly after the root cannot be resolved, so "/.." throws, while
				// "/a/.." resolves to just the root.
				if (last.denotesRoot()) {
					throw new IllegalPathException(
							"PathInterface can not be canonicalized: unresolvable '..' element");
				}
				queue.removeLast();
				if (queue.isEmpty()) {
					last = PathElementImp.PARENT_ELEMENT;
				} else {
					last = (PathElement) queue.getLast();
				}
			} else if (elem.denotesCurrent()) {
				// '.' elements are dropped
				continue;
			} else {
				queue.add(elem);
				last = elem;
			}
		}

		// Input such as "a/.." or "." leaves nothing and is rejected.
		if (queue.isEmpty()) {
			throw new IllegalPathException("PathInterface can not be normalized: would result in an empty path.");
		}

		// The result is flagged normalized without rescanning its elements.
		boolean isNormalized = true;
		return new PathImp((PathElement[]) queue.toArray(
				new PathElement[queue.size()]), isNormalized);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public PathInterface getCanonicalPath() throws IllegalPathException {
		if (isCanonical()) {
			return this;
		}
		if (!isAbsolute()) {
			throw new IllegalPathException("Only an absolute path can be canonicalized.");
		}
		return getNormalizedPath();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public PathInterface computeRelativePath(PathInterface other) {
		if (other == null) {
			throw new IllegalArgumentException("null argument");
		}
		if (!isAbsolute() || !other.isAbsolute()) {
			throw new RuntimeException(
					"Cannot compute relative path from relative paths");
		}

		// 计算共同的祖先 (identical elements)
		PathInterface p0 = null;
		PathInterface p1 = null;
		try {
			p0 = getCanonicalPath();
			p1 = other.getCanonicalPath();
		} catch (Exception e) {
			// A failure to canonicalize either path yields null instead of an exception.
			return null;
		}
		if (p0.equals(p1)) {
			return CURRENT_PATH;
		}

		// 计算两个path 共同的元素个数
		int lengthCommon = 0;
		// Counts the common leading elements of both canonical paths. Example: /a/b/c against /a/d
		// share [root, a], so lengthCommon=2.
		PathElement[] elems0 = p0.getElements();
		PathElement[] elems1 = p1.getElements();
		for (int i = 0; i < elems0.length; i++) {
			if (i < elems1.length && elems0[i].equals(elems1[i])) {
				lengthCommon++;
			} else {
				break;
			}
		}

		// 用 PARENT_ELEMENT ('..') 弥补前两个 path 的 相差的距离
		List<PathElement> elemList = new ArrayList<PathElement>();
		if (lengthCommon < elems0.length) {
			int tmp = elems0.length - lengthCommon;
			while (tmp-- > 0) {
				// One '..' is added for each element of this path beyond the common prefix; all
				// inserted elements are identical, so inserting at index 0 does not affect the
				// order. Continuing the example: 4-2 = 2 elements.
				elemList.add(0, PathElementImp.PARENT_ELEMENT);
			}
		}

		// 依次填充 path
		// Extract remaining elements from <code>other</code> and append them
		// to the collected elements
		for (int i = lengthCommon; i < elems1.length; i++) {
			elemList.add(elems1[i]);
		}

		// Continuing the example: "../../d". The list is never empty here because equal paths
		// returned CURRENT_PATH above.
		return createPath(elemList);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public PathInterface getAncestor(int degree) throws PathNotFoundException {
		if (degree < 0) {
			throw new IllegalArgumentException("degree must be >= 0");
		}

		if (degree == 0) {
			return this;
		}

		// The degree counts elements, not depth, so '.' and '..' each count as one. Example:
		// /a/b/c has 4 elements; degree 3 leaves [root], and degree 4 throws.
		int length = elements.length - degree;
		if (length < 1) {
			throw new PathNotFoundException(
					"no such ancestor path of degree " + degree);
		}

		PathElement[] elements = new PathElement[length];
		System.arraycopy(this.elements, 0, elements, 0, length);

		// A prefix of a normalized path is still normalized; a prefix of a non-normalized one
		// keeps the false flag even if it no longer holds '.' or '..'.
		return new PathImp(elements, normalized);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getAncestorCount() {
		// For "/a", getDepth counts each element that is neither '..' nor '.', which gives 2 if
		// the root element is neither, and therefore 1 ancestor.
		return getDepth() - 1;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getLength() {
		return elements.length;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDepth() {
		int depth = 0;
		for (int i = 0; i < elements.length; i++) {
			if (elements[i].denotesParent()) {
				depth--;
			} else if (elements[i].denotesCurrent()) {
			} else {
				depth++;
			}
		}
		return depth;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAncestorOf(PathInterface other) throws IllegalPathException {
		if (other == null) {
			throw new IllegalArgumentException("null argument");
		}
		if (isAbsolute() != other.isAbsolute()) {
			throw new IllegalArgumentException(
					"Cannot compare a relative path with an absolute path");
		}

		PathInterface p0 = this.getNormalizedPath();
		PathInterface p1 = other.getNormalizedPath();

		if (p0.equals(p1)) {
			// path is not an ancestor of itself
			return false;
		}

		// A strict ancestor must be shallower. The loop below then requires this path's elements
		// to be a prefix of the other's.
		if (p0.getDepth() >= p1.getDepth()) {
			return false;
		}

		// elements of <code>this</code> must match first elements of
		// <code>other</code>.
		PathElement[] elems0 = p0.getElements();
		PathElement[] elems1 = p1.getElements();

		for (int i = 0; i < elems0.length; i++) {
			if (!elems0[i].equals(elems1[i])) {
				return false;
			}
		}

		// all tests succeeded
		return true;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDescendantOf(PathInterface other)
			throws IllegalPathException {
		if (other == null) {
			throw new IllegalArgumentException("Null argument");
		}
		// Delegates, so the absolute/relative mismatch rule and normalization of both paths come
		// from other.isAncestorOf.
		return other.isAncestorOf(this);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public PathInterface subPath(int from, int to) throws IllegalPathException {
		// "to" is exclusive and may equal the length to include the last element; an empty range is
		// rejected.
		if (from < 0 || to > elements.length || from >= to) {
			// Example: /a/b/c/d has 5 elements, and subPath(1,3) gives [a, b].
			throw new IllegalArgumentException();
		}
		if (!isNormalized()) {
			throw new IllegalPathException(
					"Cannot extract sub-PathInterface from a non-normalized PathInterface.");
		}

		// extract elements
		PathElement[] dest = new PathElement[to - from];
		System.arraycopy(elements, from, dest, 0, dest.length);
		// Rebuilt through createPath, so the result is absolute only when from is 0 and the root
		// element is included.
		return PathImp.createPath(dest);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isRoot() {
		PathInterface path = null;
		try {
			path = this.getNormalizedPath();
		} catch (GLException e1) {
			// A normalization failure is printed and then treated as "not root".
			e1.printStackTrace();
		}
		if (path == null) {
			return false;
		}
		// The last element is compared by reference with the ROOT_ELEMENT constant, not with
		// equals.
		if (path.getElements().length == 1 && path.getNameElement() == PathElementImp.ROOT_ELEMENT)
			return true;
		return false;
	}


	/**
	 * 获得path的子path（去掉第一个元素）
	 *
	 * @param path
	 * @return
	 */
	public static PathInterface getChildPath(PathInterface path) {
		if (path == null) {
			return null;
		}
		PathElement[] eles = path.getElements();
		// Returns null for a null path or one of at most one element. Otherwise it drops the first
		// element, so "/a/b" becomes the relative "a/b" and "a/b" becomes "b".
		if (eles == null || eles.length <= 1) {
			return null;
		}

		PathElement[] childEle = new PathElement[eles.length - 1];
		for (int i = 0; i < eles.length - 1; i++) {
			childEle[i] = eles[i + 1];
		}
		return PathImp.createPath(childEle);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public PathElement getNameElement() {
		// For the root path this returns the root element itself.
		return elements[elements.length - 1];
	}


	@Override
	public String getNameString() {
		return getNameElement().getName().toString();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getElementString() {
		return getNameElement().getString();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getString() {
		// Same text as toString.
		return this.toString();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public PathElement[] getElements() {
		return elements;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elements.length; i++) {
			// Relative paths get a delimiter before every element but the first; absolute paths
			// get none between elements 0 and 1. Example: relative [a, b] gives "a/b".
			if (!isAbsolute()) {
				if (i > 0) {
					sb.append(DELIMITER);
				}
			} else if (i > 1) {
				sb.append(DELIMITER);
			}
			PathElement element = elements[i];
			String elem = element.toString();
			sb.append(elem);
		}
		return sb.toString();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getXMLString() {
		StringBuffer sb = new StringBuffer();
		// Same joining rule as toString, but uses each element's XML string.
		for (int i = 0; i < elements.length; i++) {
			if (!isAbsolute()) {
				if (i > 0) {
					sb.append(DELIMITER);
				}
			} else if (i > 1) {
				sb.append(DELIMITER);
			}
			PathElement element = elements[i];
			String elem = element.getXMLString();
			sb.append(elem);
		}
		return sb.toString();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		int h = hash;
		// Zero means "not yet computed". The field is transient, so it is recomputed after
		// deserialization; a hash that really is 0 is recomputed on every call.
		if (h == 0) {
			h = 17;
			for (int i = 0; i < elements.length; i++) {
				h = 37 * h + elements[i].hashCode();
			}
			hash = h;
			return h;
		} else {
			return h;
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof PathInterface) {
			PathInterface other = (PathInterface) obj;

			// Equality depends only on the element arrays, matching hashCode; the absolute and
			// normalized flags are not compared, and any PathInterface implementation can be
			// equal.
			return Arrays.equals(elements, other.getElements());
		}
		return false;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public PathElement getFirstElement() {
		// For an absolute path this is the root element.
		return elements[0];
	}


	public static void main(String[] args) throws Exception {
		// Prints the string forms of a parsed sample path, then the element count of ROOT_PATH,
		// which is 1 because it is built from a single root element.
		PathInterface d = PathImp.createPath("/fs/sfd:jh[1]");
		System.out.println(d.getString());
		System.out.println(d.getElementString());
		System.out.println(d.getXMLString());

		PathInterface d2 = PathInterface.ROOT_PATH;
		System.out.println(d2.getElements().length);
		NameInterface name = NameInterface.ROOT_NAME;
		System.out.println(name.getLocalName());
	}
}
