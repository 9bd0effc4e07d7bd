package com.evralia.common.nodebean.node.root;

import com.evralia.common.nodebean.node.base.storage.id.NodeId;
import com.evralia.common.nodebean.node.base.storage.node.Node;

/**
 * A node that can be stored and reloaded as the top of a tree file.
 */
public interface RootNodeInterface  extends Node {
	/**
	 * @return the uri string of root node's parent node.if the tree structure
	 *         parent uri is not exist, return null. this function is used to
	 *         load the parent tree structure from the parent file;
	 */
	public abstract String getParentURI();

	/**
	 *
	 * @return the node id which to get the sub tree structure from its id
	 */
	public abstract NodeId getTreeId();

	//this function designed for avoid the root node's path change;
	public void makeLogicRoot();

	/**
	 * @return the uri
	 */
	public abstract String getUri();

	/**
	 * @param uri
	 *            the uri to set
	 */
	public abstract void setUri(String uri);

	/**
	 * @return the persistenceMgr
	 */
	public abstract String getPersistenceMgr();

	/**
	 * @param persistenceMgr
	 *            the persistenceMgr to set
	 */
	public abstract void setPersistenceMgr(String persistenceMgr);

	public abstract boolean save();

	/**
	 * Writes to the given uri; the result tells whether the write succeeded.
	 */
	public abstract boolean save(String uri);
}
