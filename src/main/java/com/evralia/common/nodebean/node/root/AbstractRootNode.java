/*
 * Base for tree root nodes: it holds the uri and the persistence manager name that a root is
 * linked to, and hands both save variants to the TreeRepository singleton. Subclasses supply
 * getParentURI. getTreeId returns the node's own id, so the root is stored under its existing id.
 * getType returns this class's NODE_TYPE even when a constructor passed another type to the
 * superclass.
 */
package com.evralia.common.nodebean.node.root;

import com.evralia.common.nodebean.node.base.ReflectionNode;
import com.evralia.common.nodebean.node.base.storage.id.NodeId;
import com.evralia.common.nodebean.node.base.storage.path.NameInterface;
import com.evralia.common.nodebean.node.base.storage.path.PathInterface;
import com.evralia.common.nodebean.repository.TreeRepository;

public  abstract class AbstractRootNode extends ReflectionNode implements
		RootNodeInterface {
	public static final String NODE_TYPE = "_TP_AbstractRootNode";

	public static final String DEFAULT_NODE_NAME = "AbstractRootNode";
	//======================================================================

	private String uri;

	private String persistenceMgr;// persistence manager name

	public AbstractRootNode(String n) {
		// The one-argument form fills in this class's NODE_TYPE as the node type.
		this(n, NODE_TYPE);
	}

	public AbstractRootNode(String n, String nodetype) {
		super(n, nodetype);
	}

	public AbstractRootNode(NameInterface n, NodeId id) {
		super(n, id);
	}

	@Override
	public boolean save() {
		TreeRepository treeRep = TreeRepository.getInstance();
		// Without a uri, the repository chooses the target itself; save(String) passes an explicit
		// target instead.
		return treeRep.save(this);
	}

	@Override
	public boolean save(String uri) {
		TreeRepository treeRep = TreeRepository.getInstance();
		return treeRep.save(this, uri);
	}

	@Override
	public abstract String getParentURI();

	@Override
	public NodeId getTreeId() {
		//make the root node store in the tree structure, and without a new nodeid
		return this.getId();
	}
	@Override
	public void makeLogicRoot() {
		// This resets the path to the root path, so the node acts as a tree root wherever it was
		// placed before.
		this.setPath(PathInterface.ROOT_PATH);// set the path to
												// "/";
	}

	@Override
	public  String getUri() {
		return uri;
	}

	@Override
	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public String getPersistenceMgr() {
		return persistenceMgr;
	}

	@Override
	public void setPersistenceMgr(String persistenceMgr) {
		this.persistenceMgr = persistenceMgr;
	}

	@Override
	public String getType() {
		// Subclasses override this to report their own type.
		return NODE_TYPE;
	}

}
