package com.evralia.common.nodebean.node.base.storage.node;

import com.evralia.common.exception.GLException;
import com.evralia.common.nodebean.node.base.filter.NodeBeanFilter;
import com.evralia.common.nodebean.node.base.storage.id.NodeId;
import com.evralia.common.nodebean.node.base.storage.node.exception.ItemExistsException;
import com.evralia.common.nodebean.node.base.storage.node.exception.ItemNotFoundException;
import com.evralia.common.nodebean.node.base.storage.path.NameImp;
import com.evralia.common.nodebean.node.base.storage.path.NameInterface;
import com.evralia.common.nodebean.node.base.storage.path.PathElement;
import com.evralia.common.nodebean.node.base.storage.path.PathImp;
import com.evralia.common.nodebean.node.base.storage.path.PathInterface;
import com.evralia.common.nodebean.node.base.storage.path.exception.IllegalNameException;
import com.evralia.common.nodebean.node.base.storage.value.IllegalValueException;
import com.evralia.common.nodebean.node.base.storage.value.Value;
import com.evralia.common.nodebean.node.base.storage.value.ValueFactoryImp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.collections.map.LinkedMap;

/**
 * A <code>Node</code> represents a class-based <code>NODE</code> in the
 * underlying node tree.
 * 
 */
public class NodeImp extends ItemImp implements Node {

	/**
	 * Child nodes keyed by NodeId in insertion order; this order is the sibling order that
	 * orderBefore and exchangeOrder rearrange.
	 */
	private LinkedMap _childNodes = new LinkedMap();
	/**
	 * For each child name, the ids of the children with that name in order; a child's position in
	 * its list is the index used in its path.
	 */
	private HashMap<NameInterface, ArrayList<NodeId>> _childEntries = new HashMap<NameInterface, ArrayList<NodeId>>();
	private Map<String, Property> _properties = new HashMap<String, Property>();

	private NodeId _nodeId = null;

	public static final String NODE_TYPE = "_TP_NM_";

	/**
	 * Every constructor creates or takes a NodeId and stores it as the "_ID_" property, so the id
	 * is readable both from the field and from the property map.
	 */
	protected NodeImp(NameInterface name, String type) {
		super(name);
		_nodeId = NodeId.createInstance();
		try {
			Property property = genIdProperty(_nodeId);
			if (property != null)
				addProperty("_ID_", property);
			// The type string is stored with property type 1, the same code used for the "_ID_"
			// property.
			setOrAddProperty("_TYPE_", type, 1);
		} catch (GLException e) {
			e.printStackTrace();
		}
	}

	protected NodeImp(String name, String type) {
		super(name);
		_nodeId = NodeId.createInstance();
		try {
			Property property = genIdProperty(_nodeId);
			if (property != null)
				addProperty("_ID_", property);
			setOrAddProperty("_TYPE_", type, 1);
		} catch (GLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null id falls back to a freshly created NodeId, so the node always has an id after
	 * construction.
	 */
	protected NodeImp(String n, NodeId id, String type) {
		super(n);
		if (id != null) {
			_nodeId = id;
		} else {
			_nodeId = NodeId.createInstance();
		}
		try {
			Property property = genIdProperty(_nodeId);
			if (property != null)
				addProperty("_ID_", property);
			setOrAddProperty("_TYPE_", type, 1);
		} catch (GLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This constructor sets no "_TYPE_" property, unlike the others.
	 */
	protected NodeImp(NameInterface n, NodeId id) {
		super(n);
		if (id != null) {
			_nodeId = id;
		} else {
			_nodeId = NodeId.createInstance();
		}
		try {
			Property property = genIdProperty(_nodeId);
			if (property != null)
				addProperty("_ID_", property);
		} catch (GLException e) {
			e.printStackTrace();
		}
	}
	
	public void makeLogicRoot() {
		setPath(PathInterface.ROOT_PATH);
	}
	
	public Collection<Node> getAllChildNode() {
		return getChildNodes().values();
	}

	public Collection<Node> getAllLogicChildNode() {
		return getLogicChildNodes().values();
	}
	
	/**
	 * Membership is checked by id only, so a different node object with the same id counts as a
	 * child.
	 */
	public boolean hasChild(Node node) {
		if (node == null) {
			return false;
		}
		LinkedMap cMap = getChildNodes();
		return cMap.containsKey(node.getId());
	}

	public boolean hasLogicChild(Node node) {
		if (node == null) {
			return false;
		}
		LinkedMap cMap = getLogicChildNodes();
		return cMap.containsKey(node.getId());
	}
	
	private void setChildEntry(NameInterface name, ArrayList<NodeId> list) {
		getChildEntries().put(name, list);
	}

	/**
	 * A string that is not a legal name gives 0 instead of an exception; null still throws.
	 */
	public int getChildNameCount(String namestr) {
		if (namestr == null) {
			throw new IllegalArgumentException("null");
		}
		NameInterface n = null;
		try {
			n = NameImp.createName(namestr);
		} catch (IllegalNameException e) {
			return 0;
		}
		return getChildNameCount(n);
	}

	public int getChildNameCount(NameInterface name) {
		if (name == null) {
			throw new IllegalArgumentException("null");
		}
		ArrayList<NodeId> list = getChildEntries().get(name);
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	public int getLogicChildNameCount(String namestr) {
		if (namestr == null) {
			throw new IllegalArgumentException("null");
		}
		NameInterface n = null;
		try {
			n = NameImp.createName(namestr);
		} catch (IllegalNameException e) {
			return 0;
		}
		return getLogicChildNameCount(n);
	}

	public int getLogicChildNameCount(NameInterface name) {
		if (name == null) {
			throw new IllegalArgumentException("null");
		}
		ArrayList<NodeId> list = getLogicChildEntries().get(name);
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	/**
	 * Unlike the count methods, an illegal name here throws IllegalArgumentException instead of
	 * giving an empty result.
	 */
	public List<Node> getChildNodeList(String name) {
		if (name == null) {
			throw new IllegalArgumentException("null");
		}
		NameInterface n = null;
		try {
			n = NameImp.createName(name);
		} catch (GLException e) {
			throw new IllegalArgumentException();
		}
		return getChildNodeList(n);
	}

	/**
	 * Ids listed under the name but missing from the child node map are skipped, so the result can
	 * be shorter than the name count.
	 */
	public List<Node> getChildNodeList(NameInterface name) {
		if (name == null) {
			throw new IllegalArgumentException("null");
		}
		ArrayList<Node> nodelist = new ArrayList<Node>();
		ArrayList<NodeId> list = getChildEntries().get(name);
		if (list == null) {
			return nodelist;
		}
		if (list.size() == 0) {
			return nodelist;
		}

		for (int i = 0; i < list.size(); i++) {
			Node node = (Node) getChildNodes().get(list.get(i));
			if (node != null)
				nodelist.add(node);
		}
		return nodelist;
	}

	public List<Node> getLogicChildNodeList(String name) {
		if (name == null) {
			throw new IllegalArgumentException("null");
		}
		NameInterface n = null;
		try {
			n = NameImp.createName(name);
		} catch (GLException e) {
			throw new IllegalArgumentException();
		}
		return getLogicChildNodeList(n);
	}

	public List<Node> getLogicChildNodeList(NameInterface name) {
		if (name == null) {
			throw new IllegalArgumentException("null");
		}
		ArrayList<Node> nodelist = new ArrayList<Node>();
		ArrayList<NodeId> list = getLogicChildEntries().get(name);
		if (list == null) {
			return nodelist;
		}
		if (list.size() == 0) {
			return nodelist;
		}

		for (int i = 0; i < list.size(); i++) {
			Node node = (Node) getLogicChildNodes().get(list.get(i));
			if (node != null)
				nodelist.add(node);
		}
		return nodelist;
	}
	
	/**
	 * A string that does not parse as a NodeId gives null; otherwise this node is checked first,
	 * then the subtree depth first.
	 */
	public Node getNode(String id) {
		NodeId nodeid = null;
		try {
			nodeid = NodeId.valueOf(id);
		} catch (Exception e) {
			return null;
		}
		if (getId().equals(nodeid)) {
			return this;
		}
		return getNode(this, nodeid);
	}

	/**
	 * Depth-first search in child order; the first match wins.
	 */
	private static Node getNode(Node node, NodeId id) {
		if (id.equals(node.getId())) {
			return node;
		}
		for (Node child : node.getAllChildNode()) {
			Node cnode = getNode(child, id);
			if (cnode != null)
				return cnode;
		}
		return null;
	}

	public Node getLogicNode(String id) {
		NodeId nodeid = null;
		try {
			nodeid = NodeId.valueOf(id);
		} catch (Exception e) {
			return null;
		}
		if (getId().equals(nodeid)) {
			return this;
		}
		return getLogicNode(this, nodeid);
	}

	private static Node getLogicNode(Node node, NodeId id) {
		if (id.equals(node.getId())) {
			return node;
		}
		for (Node child : node.getAllLogicChildNode()) {
			// The search below the first level goes through getNode, so it follows getAllChildNode
			// rather than the logic children.
			Node cnode = getNode(child, id);
			if (cnode != null)
				return cnode;
		}
		return null;
	}

	public Node getChildNode(String id) {
		NodeId nodeid = null;
		try {
			nodeid = NodeId.valueOf(id);
		} catch (Exception e) {
			return null;
		}
		return getChildNode(nodeid);
	}

	public Node getChildNode(NodeId id) {
		if (id == null) {
			return null;
		}
		return (Node) getChildNodes().get(id);
	}

	public Node getLogicChildNode(String id) {
		NodeId nodeid = null;
		try {
			nodeid = NodeId.valueOf(id);
		} catch (Exception e) {
			return null;
		}
		return getLogicChildNode(nodeid);
	}

	public Node getLogicChildNode(NodeId id) {
		if (id == null) {
			return null;
		}
		return (Node) getLogicChildNodes().get(id);
	}

	public Node getChildNode(PathElement e) {
		if (e == null) {
			throw new IllegalArgumentException("invalid element");
		}
		Node found = getChildNode(e.getName(), e.getIndex());
		return found;
	}

	/**
	 * The index counts only same-named siblings, from 0; a negative or too large index gives null
	 * rather than throwing.
	 */
	public Node getChildNode(NameInterface name, int index) {
		if (name == null || index < 0) {
			return null;
		}
		List<NodeId> list = getChildEntries().get(name);
		if (list == null) {
			return null;
		}
		if (index >= list.size()) {
			return null;
		}
		NodeId id = (NodeId) list.get(index - 0);
		return getChildNode(id);
	}

	public Node getLogicChildNode(PathElement e) {
		if (e == null) {
			throw new IllegalArgumentException("invalid element");
		}
		Node found = getLogicChildNode(e.getName(), e.getIndex());
		return found;
	}

	public Node getLogicChildNode(NameInterface name, int index) {
		if (name == null || index < 0) {
			return null;
		}
		List<NodeId> list = getLogicChildEntries().get(name);
		if (list == null) {
			return null;
		}
		if (index >= list.size()) {
			return null;
		}
		NodeId id = (NodeId) list.get(index - 0);
		return getLogicChildNode(id);
	}
	
	/**
	 * A string that fails to parse leaves path null, so the result is null instead of an
	 * exception.
	 */
	public Node getNodeByPath(String relpathStr) {
		if (relpathStr == null) {
			throw new IllegalArgumentException("null");
		}
		PathInterface path = null;
		try {
			path = PathImp.createPath(relpathStr);
		} catch (Exception e) {}
		return getNodeByPath(path);
	}

	public Node getNodeByPath(PathInterface relpath) {
		if (relpath == null) {
			return null;
		}
		return getNodeByPath(this, relpath);
	}

	/**
	 * Resolves one path element per recursion level: the first element picks a child by name and
	 * index, the rest of the path is resolved from that child. For "a/b[1]" this finds child "a"
	 * index 0, then its child "b" index 1.
	 */
	public static Node getNodeByPath(Node node, PathInterface relpath) {
		if (node == null) {
			throw new IllegalArgumentException("null node");
		}
		if (relpath == null) {
			return null;
		}
		// ignore the first '/'.
		if (relpath.isAbsolute()) {
			relpath = PathImp.getChildPath(relpath);
		}
		try {
			// Normalizing may fail, for example when a path leaves the node; that case gives null.
			if (!relpath.isCanonical())
				relpath = relpath.getNormalizedPath();
		} catch (GLException e) {
			return null;
		}
		PathElement ele = relpath.getFirstElement();
		if (ele == null) {
			return null;
		}
		Node childNode = node.getChildNode(ele);
		if (childNode == null) {
			return null;
		}
		// A null remainder means the first element was the last one, so the child found is the
		// target.
		PathInterface childRelPath = PathImp.getChildPath(relpath);
		if (childRelPath != null) {
			Node found = getNodeByPath(childNode, childRelPath);
			return found;
		} else {// this equals null, and means the childNode the node we
				// look for.
			return childNode;
		}
	}
	
	public Node getLogicNodeByPath(String relpathStr) {
		if (relpathStr == null) {
			throw new IllegalArgumentException("null");
		}
		PathInterface path = null;
		try {
			path = PathImp.createPath(relpathStr);
		} catch (Exception e) {}
		return getLogicNodeByPath(path);
	}

	public Node getLogicNodeByPath(PathInterface relpath) {
		if (relpath == null) {
			return null;
		}
		return getLogicNodeByPath(this, relpath);
	}
	
	public Node getLogicNodeByPath(Node node, PathInterface relpath) {
		if (node == null) {
			throw new IllegalArgumentException("null node");
		}
		if (relpath == null) {
			return null;
		}
		// ignore the first '/'.
		if (relpath.isAbsolute()) {
			relpath = PathImp.getChildPath(relpath);
		}
		try {
			if (!relpath.isCanonical())
				relpath = relpath.getNormalizedPath();
		} catch (GLException e) {
			return null;
		}
		PathElement ele = relpath.getFirstElement();
		if (ele == null) {
			return null;
		}
		Node childNode = node.getLogicChildNode(ele);
		if (childNode == null) {
			return null;
		}
		PathInterface childRelPath = PathImp.getChildPath(relpath);
		if (childRelPath != null) {
			Node found = getLogicNodeByPath(childNode, childRelPath);
			return found;
		} else {// this equals null, and means the childNode the node we
				// look for.
			return childNode;
		}
	}

	public Node addChildNode(Node childNode) {
		if (childNode == null) {
			throw new IllegalArgumentException("null");
		}
		childNode = internalAddChildNode(childNode);
		return childNode;
	}

	/**
	 * A child whose id is already present throws; a child with a null id skips this check and is
	 * stored under a null key.
	 */
	private Node internalAddChildNode(Node childNode) {
		if (childNode == null) {
			throw new IllegalArgumentException("null");
		}
		NameInterface nodeName = childNode.getName();
		if (nodeName == null) {
			throw new IllegalArgumentException("null");
		}
		NodeId id = childNode.getId();
		if (id != null) {
			Node node = (Node) getChildNodes().get(id);
			if (node != null) {
				throw new IllegalArgumentException(
						new StringBuilder("nodeId:").append(id).append(" Node already Exists")
								.toString());
			}
		}
		// before add child
		if (!fireBeforeAddChild()) {
			return childNode;
		}
		// before be added
		if (!childNode.fireBeforeBeAdded()) {
			return childNode;
		}
		// The path is computed before the child is put in the name list, so the name count gives
		// the new child's index. With two "a" children present the new one gets index 2.
		childNode.setParent(this);
		childNode.setPath(this);

		ArrayList<NodeId> list = getChildEntries().get(nodeName);
		if (list != null) {
			list.add(id);
		} else {
			list = new ArrayList<NodeId>();
			list.add(id);
			getChildEntries().put(nodeName, list);
		}
		getChildNodes().put(id, childNode);
		// Child paths are rebuilt only after the node has its own new path, since they are derived
		// from it.
		childNode.updateChildPath(true, false);
		fireAfterAddChild();
		childNode.fireAfterBeAdded();
		return childNode;
	}

	public Item setParent(Node pnode) {
		parent = pnode;
		return this;
	}

	/**
	 * Index is the number of same-named logic children the parent already has, so this must run
	 * before the node is registered under that name.
	 */
	public PathInterface setPath(Node parent) {
		if (parent == null) {
			throw new IllegalArgumentException("null");
		}
		int index = parent.getLogicChildNameCount(getName());
		PathInterface nodepath = null;
		try {
			PathInterface parentPath = parent.getPath();
			nodepath = PathImp.createPath(parentPath, getName(), (index + 0), true);
			if (nodepath != null)
				setPath(nodepath);
		} catch (IllegalNameException e) {
			e.printStackTrace();
		}
		return nodepath;
	}
	
	/**
	 * Non-recursive mode removes only a direct child; recursive mode tries direct children first,
	 * then searches each subtree and returns the first removed node, or null if none.
	 */
	public Node removeChildNode(Node node, boolean recursive) {
		if (node == null) {
			throw new IllegalArgumentException("null");
		}
		if (!recursive) {
			try {
				node = internalRemoveChildNode(node);
			} catch (ItemNotFoundException e) {
				return null;
			}
		} else {
			NodeId id = node.getId();
			if (id == null) {
				throw new IllegalArgumentException("null id");
			} else {
				Node cnode = null;
				cnode = getChildNode(id);
				if (cnode != null) {
					try {
						node = internalRemoveChildNode(node);
					} catch (ItemNotFoundException e) {
						return null;
					}
					return node;
				}
			}
			Collection<Node> children = getAllChildNode();
			for (Node child : children) {
				Node removedNode = null;
				removedNode = child.removeChildNode(node, true);
				if (removedNode != null) {
					return removedNode;
				}
			}
			return null;
		}
		return node;
	}

	/**
	 * Throws ItemNotFoundException when the id is null or not a direct child. A refusing
	 * before-hook returns the node without removing it.
	 */
	private Node internalRemoveChildNode(Node node) throws ItemNotFoundException {
		if (node == null) {
			throw new IllegalArgumentException("null");
		}
		NameInterface nodeName = node.getName();
		if (nodeName == null) {
			throw new IllegalArgumentException("null");
		}

		NodeId id = node.getId();
		if (id != null) {
			Node cnode = (Node) getChildNodes().get(id);
			if (cnode == null) {
				throw new ItemNotFoundException(new StringBuilder("nodeId:").append(id).toString());
			}

			// before remove child
			if (!fireBeforeRemoveChild()) {
				return node;
			}
			// before be removed
			if (!node.fireBeforeBeRemoved()) {
				return node;
			}

			ArrayList<NodeId> list = getChildEntries().get(nodeName);
			if (list != null) {
				list.remove(id);
			}
			Node dnode = (Node) getChildNodes().remove(id);
			if (dnode != null) {
				node.setParentNull();
			}
			// The removed node's subtree paths are rebuilt from its own path, which this method
			// leaves unchanged.
			node.updateChildPath(true, false);
			node.fireAfterBeRemoved();
			fireAfterRemoveChild();
		} else {
			throw new ItemNotFoundException("null node id");
		}
		return node;
	}

	/**
	 * This path skips the before and after hooks and does not renumber paths of remaining
	 * same-named siblings. An index out of range throws from ArrayList.remove.
	 */
	public Node removeChildNode(NameInterface name, int index) {
		if (name == null) {
			throw new IllegalArgumentException("null");
		}
		ArrayList<NodeId> list = getChildEntries().get(name);
		if (list == null) {
			return null;
		}
		NodeId id = list.remove(index - 0);
		if (id == null) {
			return null;
		}
		Node node = (Node) getChildNodes().remove(id);
		if (node != null) {
			node.setParentNull();
		}
		return node;
	}

	/**
	 * Removes every child with the given name without firing hooks; the result keeps the order of
	 * the name list.
	 */
	public List<Node> removeChildNodesByName(NameInterface name) {
		if (name == null) {
			throw new IllegalArgumentException("null");
		}
		ArrayList<Node> removedList = new ArrayList<Node>();
		ArrayList<NodeId> list = getChildEntries().remove(name);
		if (list == null) {
			return removedList;
		}
		for (int i = 0; i < list.size(); i++) {
			NodeId id = list.get(i);
			Node node = (Node) getChildNodes().remove(id);
			node.setParentNull();
			removedList.add(node);
		}
		return removedList;
	}

	/**
	 * Clears both maps without detaching the children or firing hooks, so their parent references
	 * stay set.
	 */
	public void removeAllChildNodes() {
		getChildEntries().clear();
		getChildNodes().clear();
	}

	/**
	 * Returns false unless both nodes are direct children. Same-named nodes also swap in the name
	 * list, and so swap their indices.
	 */
	synchronized public boolean exchangeOrder(Node cnode1, Node cnode2) {
		if (cnode1 == null || cnode2 == null) {
			throw new IllegalArgumentException("null node");
		}

		boolean childOf1 = hasChild(cnode1);
		if (childOf1 == false) {
			return false;
		}
		boolean childOf2 = hasChild(cnode2);
		if (childOf2 == false) {
			return false;
		}

		NameInterface name1 = cnode1.getName();
		NameInterface name2 = cnode2.getName();
		if (name1.equals(name2)) {
			NodeId id1 = cnode1.getId();
			NodeId id2 = cnode2.getId();
			boolean exchanged = exchangeOrderWithDiffName(id1, id2);
			if (!exchanged) {
				return false;
			}
			// same-named siblings also swap places in the name entry list
			ArrayList<NodeId> list = getChildEntries().get(name1);
			// Both nodes are children with this name, so a missing list means the two maps
			// disagree.
			if (list == null) {
				throw new IllegalArgumentException();
			}
			if (list.size() < 2) {
				return false;
			}
			exchanged = false;
			ArrayList<NodeId> newlist = new ArrayList<NodeId>();
			for (NodeId id : list) {
				if (id.equals(id1) || id.equals(id2)) {
					if (id.equals(id1)) {
						newlist.add(id2);
					} else {
						newlist.add(id1);
					}
					exchanged = true;
				} else {
					newlist.add(id);
				}
			}
			// setting the list
			if (exchanged) {
				setChildEntry(name1, newlist);
			}
			return exchanged;
		} else {
			return exchangeOrderWithDiffName(cnode1.getId(), cnode2.getId());
		}
	}

	/**
	 * Swaps the positions of two children in the child node map, whatever
	 * their names.
	 * 
	 * @param cnodeId1
	 * @param cnodeId2
	 * @return whether a swap took place
	 */
	private boolean exchangeOrderWithDiffName(NodeId cnodeId1, NodeId cnodeId2) {
		// Rebuilds the map instead of mutating it; the two nodes trade positions and every other
		// child keeps its place.
		if (cnodeId1 == null || cnodeId2 == null) {
			throw new IllegalArgumentException("null node");
		}

		Node cnode1 = getChildNode(cnodeId1);
		Node cnode2 = getChildNode(cnodeId2);
		// set returned in iterator order
		Collection<Node> list = getAllChildNode();
		boolean exchanged = false;
		LinkedMap childNodes = new LinkedMap();
		for (Node cnode : list) {
			NodeId id = cnode.getId();
			if (id.equals(cnodeId1) || id.equals(cnodeId2)) {
				if (id.equals(cnodeId1)) {
					childNodes.put(cnodeId2, cnode2);
				} else {
					childNodes.put(cnodeId1, cnode1);
				}
				exchanged = true;
			} else {
				childNodes.put(id, cnode);
			}
		}
		if (exchanged) {
			setChildNodes(childNodes);
		}
		return exchanged;
	}

	/**
	 * Moves a child to the given position and keeps the order of its
	 * same-named siblings and their paths consistent. The position is not
	 * range checked.
	 * 
	 * @param cnode1
	 * @param destPos
	 * @return
	 */
	synchronized public boolean orderBefore(Node cnode1, int destPos) {
		if (cnode1 == null) {
			throw new IllegalArgumentException("null node");
		}
		Collection<Node> list = getAllChildNode();
		if (list == null || list.size() == 0) {
			return false;
		}
		// The condition needs a position that is both negative and at least size, which cannot
		// happen, so destPos goes unchecked.
		if (destPos < 0 && destPos >= list.size()) {
			throw new IllegalArgumentException("position illegal <0 or >=size()");
		}
		List<Node> namenodelist = getChildNodeList(cnode1.getName());
		if (namenodelist == null)
			return false;
		NodeId id = cnode1.getId();
		// Position in the full child order, not among same-named siblings.
		int originPos = getChildNodeIndex(cnode1);
		if (originPos == destPos) {
			return true;
		}
		/**
		 * If the node <code>cnode1<code>'s name is only one in the parent node. The destPos maybe the
		 * absolutely position described by get method.
		 * 
		 */
		if (namenodelist.size() == 1) {
			orderBeforeWithDiffName(id, destPos);
			return true;
		}

		// adjustList holds the same-named nodes between the old and new positions, ordered as they
		// will be after the move. Moving down puts cnode1 first, moving up puts it last.
		List<Node> adjustList = new ArrayList<Node>();

		if (destPos < originPos) {
			adjustList.add(cnode1);
		}

		for (Node nNode : namenodelist) {
			if (nNode == cnode1)
				continue;
			int pos = getChildNodeIndex(nNode);
			if (((pos <= originPos) && (pos >= destPos)) || ((pos >= originPos) && (pos <= destPos))) {
				adjustList.add(nNode);
			}
		}

		if (destPos > originPos) {
			System.out.println(new StringBuilder("adjustList:").append(adjustList.size()).toString());
			adjustList.add(cnode1);
		}
		System.out.println(new StringBuilder("adjustList:").append(adjustList.size()).toString());
		orderBeforeWithDiffName(id, destPos);
		ArrayList<NodeId> newNameList = new ArrayList<NodeId>();
		int k = 0;
		// Slots in the name list that held affected nodes are refilled from adjustList in order,
		// so each gets its new name index. Example: with names a0,a1,a2 and a2 moved before a0,
		// the list becomes a2,a0,a1.
		for (int i = 0; i < namenodelist.size(); i++) {
			Node nNode = namenodelist.get(i);
			if (!adjustList.contains(nNode)) {
				newNameList.add(nNode.getId());
				continue;
			}
			nNode = adjustList.get(k);
			newNameList.add(nNode.getId());
			if (nNode instanceof NodeImp) {
				NodeImp imp = (NodeImp) nNode;
				// The index is the slot just filled in the new name list, and the path of the
				// node's subtree is rebuilt too.
				setPathRecursive(imp, this, newNameList.size() - 1);
			}
			k++;
		}
		setChildEntry(cnode1.getName(), newNameList);
		return true;
	}

	/**
	 * A non-negative index gives an explicit path index; -1 lets setPath(parent) derive the index
	 * from the parent's name count.
	 */
	private static void setPathRecursive(Node node, Node parent, int index) {
		if (parent == null) {
			return;
		}
		if (index >= 0) {
			PathInterface nodepath = null;
			try {
				PathInterface parentPath = parent.getPath();
				nodepath = PathImp.createPath(parentPath, node.getName(), (index + 0), true);
				System.out.println(node.getId());
				System.out.println(nodepath);
				if (nodepath != null)
					node.setPath(nodepath);
			} catch (IllegalNameException e) {
				e.printStackTrace();
			}
		} else {
			if (node instanceof NodeImp) {
				NodeImp imp = (NodeImp) node;
				imp.setPath(parent);
			}
		}
		Collection<Node> list = node.getAllChildNode();
		for (Node child : list) {
			if (child instanceof NodeImp) {
				NodeImp imp = (NodeImp) child;
				setPathRecursive(imp, node, -1);
			}
		}
	}

	/**
	 * Moves a child to the given position in the child node map, whatever its
	 * name.
	 * 
	 * @param cnodeId1
	 * @param destPos
	 * @return
	 */
	private int orderBeforeWithDiffName(NodeId cnodeId1, int destPos) {
		// The node is taken out of the list of values and the rest are rebuilt with it inserted
		// before position destPos. destPos equal to the remaining size appends it at the end.
		if (cnodeId1 == null) {
			throw new IllegalArgumentException("null node");
		}
		Node cnode1 = getChildNode(cnodeId1);
		Collection<Node> list = getAllChildNode();
		if (destPos < 0 && destPos >= list.size()) {
			throw new IllegalArgumentException("position illegal <0 or >=size()");
		}
		// The values collection is a view of the child map, so removing here also changes the live
		// map before it is replaced.
		list.remove(cnode1);
		Node[] nodeArray = list.toArray(new Node[0]);
		LinkedMap childNodes = new LinkedMap();
		int iterationTimes = nodeArray.length;
		if (destPos == nodeArray.length) {
			iterationTimes = nodeArray.length + 1;
		}

		int originPos = -1;
		for (int i = 0; i < iterationTimes; i++) {
			if (i < nodeArray.length) {
				Node cnode = nodeArray[i];
				NodeId id = cnode.getId();
				if (i == destPos) {
					childNodes.put(cnodeId1, cnode1);
				}
				if (!id.equals(cnodeId1)) {
					childNodes.put(id, cnode);
				} else {
					originPos = i;
				}
			} else if (i == destPos) {
				childNodes.put(cnodeId1, cnode1);
			}
		}
		setChildNodes(childNodes);
		return originPos;
	}

	/**
	 * Returns -1 for a node that is not a direct child; otherwise its position in the full child
	 * order.
	 */
	private int getChildNodeIndex(Node node) {
		if (node == null) {
			throw new IllegalArgumentException("null node");
		}
		boolean childOf = hasChild(node);
		if (childOf == false) {
			return -1;
		}
		LinkedMap linkedMap = getChildNodes();
		int index = linkedMap.indexOf(node.getId());
		return index;
	}
	
	/**
	 * Equal when both maps have the same keys and each pair of properties is equal; order does not
	 * matter.
	 */
	public static boolean hasSameProperties(Node node1, Node node2) {
		Map<String, Property> properties1 = node1.getPropertyMap();
		Map<String, Property> properties2 = node2.getPropertyMap();
		if (properties1.size() != properties2.size())
			return false;
		for (String key : properties1.keySet()) {
			Property property2 = properties2.get(key);
			if (property2 == null)
				return false;
			if (property2.equals(properties1.get(key)))
				;
			else
				return false;
		}
		return true;
	}

	@Override
	public Property getProperty(String name) {
		if (name == null)
			return null;
		try {
			name = NameImp.createName(name).getLocalName();
		} catch (IllegalNameException e) {
			e.printStackTrace();
			return null;
		}
		Property property = getPropertyMap().get(name);
		return property;
	}

	@Override
	public Property addProperty(String name, Property property) throws ItemExistsException {
		if (property == null) {
			throw new IllegalArgumentException("null property");
		}
		Property prop = getProperty(name);
		if (prop != null)
			throw new ItemExistsException(name);
		getPropertyMap().put(name, property);
		return property;
	}

	@Override
	public Property setOrAddProperty(String name, Property prop) {
		if (name == null)
			throw new IllegalArgumentException("null name");

		Property property = getProperty(name);
		if (property == null) {
			try {
				return addProperty(name, prop);
			} catch (ItemExistsException e) {
			}
		}
		property.setValue(prop.getValue());
		return property;
	}

	@Override
	public Property setOrAddProperty(String name, String proValue, String proType) throws IllegalValueException {
		if (name == null)
			throw new IllegalArgumentException("null name");
		if (proValue == null)
			throw new IllegalArgumentException("null proValue");
		Property property = null;
		property = PropertyImp.create(name, proValue, proType);
		return setOrAddProperty(name, property);
	}

	@Override
	public Property setOrAddProperty(String name, String proValue, int proType) throws IllegalValueException {
		if (name == null)
			throw new IllegalArgumentException("null name");
		if (proValue == null)
			throw new IllegalArgumentException("null proValue");
		Property property = null;
		property = PropertyImp.create(name, proValue, proType);
		return setOrAddProperty(name, property);
	}

	@Override
	public Property setOrAddProperty(String name, Value value) throws IllegalValueException {
		if (name == null)
			throw new IllegalArgumentException("null name");
		if (value == null)
			throw new IllegalArgumentException("null value");
		Property property = PropertyImp.create(name, value);
		return setOrAddProperty(name, property);
	}

	@Override
	public Property removeProperty(String name) throws ItemNotFoundException {
		if (name == null)
			throw new IllegalArgumentException("null name");
		Property property = getProperty(name);
		if (property == null)
			throw new ItemNotFoundException(new StringBuilder(getPath().toString()).append('/').append(name.toString())
					.toString());
		return getPropertyMap().remove(name);
	}

	@Override
	public List<Node> extract(NodeBeanFilter filter, boolean recursive) {
		if (filter == null)
			throw new IllegalArgumentException();
		List<Node> nodelist = new ArrayList<Node>();
		Collection<Node> children = getAllChildNode();
		if (children == null) {
			return nodelist;
		}
		if (children.size() == 0) {
			return nodelist;
		}
		for (Node node : children) {
			if (filter.accept(node)) {
				nodelist.add(node);
			}
			if (recursive && node instanceof NodeImp) {
				NodeImp rnode = (NodeImp) node;
				nodelist.addAll(rnode.extract(filter, recursive));
			}
		}
		return nodelist;
	}

	@Override
	public List<Node> extractExtended(NodeBeanFilter filter) {
		if (filter == null)
			throw new IllegalArgumentException();
		List<Node> nodelist = new ArrayList<Node>();
		Collection<Node> children = getAllLogicChildNode();
		if (children == null) {
			return nodelist;
		}
		if (children.size() == 0) {
			return nodelist;
		}
		for (Node node : children) {
			if (filter.accept(node)) {
				nodelist.add(node);
			}
			if (node instanceof NodeImp) {
				NodeImp rnode = (NodeImp) node;
				nodelist.addAll(rnode.extractExtended(filter));
			}
		}
		return nodelist;
	}

	@Override
	public List<Node> extractStruct(NodeBeanFilter filter, boolean recursive) {
		if (filter == null)
			throw new IllegalArgumentException();
		List<Node> nodelist = new ArrayList<Node>();
		Collection<Node> children = getAllLogicChildNode();
		if (children == null) {
			return nodelist;
		}
		if (children.size() == 0) {
			return nodelist;
		}
		for (Node node : children) {
			if (filter.accept(node)) {
				nodelist.add(node);
			}
			if (recursive && node instanceof NodeImp) {
				NodeImp rnode = (NodeImp) node;
				nodelist.addAll(rnode.extractStruct(filter, recursive));
			}
		}
		return nodelist;
	}

	@Override
	public boolean equalsRecursive(Object obj) {
		if (!equals(obj))
			return false;
		if (obj instanceof NodeImp) {
			NodeImp otherNode = (NodeImp) obj;
			Collection<Node> children = getAllChildNode();
			Collection<Node> children_other = otherNode.getAllChildNode();
			Node[] children_array = children.toArray(new Node[0]);
			Node[] children_array_other = children_other.toArray(new Node[0]);
			if (children.size() != children_other.size()) {
				return false;
			}
			for (int i = 0; i < children_array.length; ++i) {
				Node node = children_array[i];
				Node oNode = children_array_other[i];
				if (!node.equals(oNode))
					return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof NodeImp) {
			NodeImp otherNode = (NodeImp) obj;
			if (!otherNode.getId().equals(getId()))
				return false;
			if (!hasSameProperties(this, otherNode))
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Returns false when no value can be made for the field or storing it fails.
	 */
	public boolean updateProperty(String fieldName) {
		Value value = ValueFactoryImp.genValue(this, fieldName);
		if (value == null)
			return false;
		try {
			setOrAddProperty(fieldName, value);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Both the id field and the "_ID_" property get the new value. Children are copied to a list
	 * first because setId on each child replaces this node's child map entries during the loop.
	 */
	public void newId(boolean recursive) {
		NodeId nodeid = NodeId.createInstance();
		String newId = nodeid.toString();
		setId(newId);
		try {
			setOrAddProperty("_ID_", newId, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (recursive) {
			Collection<Node> children = getAllChildNode();
			List<Node> clist = new ArrayList<Node>();
			for (Node cnode : children) {
				clist.add(cnode);
			}
			for (Node cnode : clist) {
				cnode.newId(recursive);
			}
		} else {
			return;
		}
	}

	/**
	 * Nearest parent first, up to the root; reverse gives root first.
	 */
	public List<Node> getParentNodeList() {
		List<Node> parentlist = new ArrayList<Node>();
		Node parent = getParent();
		if (parent == null) {
			return parentlist;
		}
		while (parent != null) {
			parentlist.add(parent);
			parent = parent.getParent();
		}
		return parentlist;
	}

	public List<Node> getParentNodeList(boolean reverse) {
		List<Node> list = getParentNodeList();
		if (!reverse) {
			return list;
		}
		Collections.reverse(list);
		return list;
	}

	@Override
	public Map<String, Property> getPropertyMap() {
		return _properties;
	}

	@Override
	public void setPropertyMap(Map properties) {
		_properties = properties;
	}
	
	@Override
	public String getIdString() {
		return _nodeId.toString();
	}
	
	@Override
	public boolean isNode() {
		return true;
	}
	
	public boolean isRoot() {
		if (getParent() == null)
			return true;
		return false;
	}
	
	/**
	 * A node made the logic root through makeLogicRoot counts here even if it has a parent.
	 */
	public boolean isLogicRoot() {
		return getPath().isRoot();
	}

	private LinkedMap get_ChildNodes() {
		return _childNodes;
	}

	@Override
	public Map<NameInterface, ArrayList<NodeId>> getChildEntries() {
		return _childEntries;
	}

	@Override
	public Map<NameInterface, ArrayList<NodeId>> getLogicChildEntries() {
		return getChildEntries();
	}

	@Override
	public LinkedMap getChildNodes() {
		return _childNodes;
	}

	@Override
	public LinkedMap getLogicChildNodes() {
		return getChildNodes();
	}

	@Override
	public void setChildNodes(LinkedMap map) {
		_childNodes = map;
	}

	@Override
	public void setChildEntries(HashMap<NameInterface, ArrayList<NodeId>> entries) {
		_childEntries = entries;
	}

	@Override
	public Node getLogicPeer() {
		return this;
	}
	
	protected void setId(String id) {
		if (id == null || id.trim().equals("")) {
			return;
		}
		try {
			NodeId newId = NodeId.valueOf(id);
			setId(newId);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * With a parent, the id is swapped in place in the parent's name list and the child map. The
	 * map entry is removed and added again, so this node moves to the end of the sibling order.
	 */
	protected void setId(NodeId newId) {
		if (newId == null)
			return;
		Node nparent = getParent();
		if (nparent == null) {
			_nodeId = newId;
			return;
		}
		if (nparent instanceof NodeImp) {
			NodeImp parent = (NodeImp) nparent;
			// setting the child entries
			ArrayList<NodeId> siblings = (ArrayList<NodeId>) parent.getChildEntries().get(getName());
			for (int i = 0; i < siblings.size(); i++) {
				NodeId sib = siblings.get(i);
				if (sib.equals(getId())) {
					siblings.set(i, newId);
					break;
				}
			}

			// setting the child node.
			LinkedMap cmap = parent.get_ChildNodes();
			cmap.remove(getId());
			cmap.put(newId, this);
			_nodeId = newId;
			return;
		}
	}

	/**
	 * A failed name or property creation becomes an unchecked RuntimeException, so the
	 * constructors' GLException handler does not catch it.
	 */
	private static Property genIdProperty(NodeId nodeId) {
		if (nodeId == null) {
			return null;
		}
		NameInterface proName = null;
		try {
			proName = NameImp.createName("_ID_");
			Property property = PropertyImp.create(proName, nodeId.toString(), 1);
			return property;
		} catch (GLException e) {
			e.printStackTrace();
			throw new RuntimeException();
		}
	}

	/**
	 * Rebuilds the paths of the children from this node's path, keeping each
	 * child's name and index.
	 */
	public void updateChildPath(boolean recursive, boolean extend) {
		Collection<Node> children = null;
		if (!extend) {
			children = getAllChildNode();
		} else {
			children = getAllLogicChildNode();
		}
		PathInterface path = getPath();
		for (Node cnode : children) {
			PathInterface cpath = cnode.getPath();
			PathElement cPathEle = cpath.getNameElement();
			try {
				PathInterface nodepath = PathImp.createPath(path, cPathEle.getName(), cPathEle.getIndex(), true);
				if (nodepath != null)
					cnode.setPath(nodepath);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (recursive) {
				cnode.updateChildPath(recursive, extend);
			}
		}
	}

    @Override
    public JSONArray getIdentityChildrenJsonArray() {
        return new JSONArray();
    }

    @Override
    public JSONObject toIdentityJson() {
        return new JSONObject();
    }

    @Override
    public String getType() {
        return NODE_TYPE;
    }

}
