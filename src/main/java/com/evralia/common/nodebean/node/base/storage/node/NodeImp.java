/*
 * Implements a tree node that keeps its children in two structures kept in step: an
 * insertion-ordered map from NodeId to child, and a map from each child name to the ordered list
 * of ids carrying that name, whose position gives the index used in that child's path. Each node
 * also holds a property map, seeded at construction with an _ID_ property holding its id and, in
 * three of the four constructors, a _TYPE_ property. Adding a child sets its parent and path,
 * registers it in both structures and then rewrites the paths of its descendants, with before and
 * after hook methods around the change. Removal and the reorder methods rebuild these structures
 * and recompute the affected paths. Lookups go by id, by name and index, or by walking a relative
 * or absolute path one element at a time; the "logic" variants read through getLogicChildNodes and
 * getLogicChildEntries, which in this class return the same maps.
 */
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
import com.evralia.common.nodebean.node.base.storage.value.StringValue;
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

public class NodeImp extends ItemImp implements Node { 

	/**
	 * All direct children keyed by NodeId; the LinkedMap keeps insertion order across every name,
	 * and that order is what getChildNodeIndex, orderBefore and exchangeOrder work on.
	 */
	private LinkedMap _childNodes = new LinkedMap(); //-------> _childNodes<NodeId,Node>
	
	/**
	 * For each child name, the ids of the children with that name in order; a child's position in
	 * its list is the index written into its path, so this map and _childNodes must always be
	 * changed together.
	 */
	private HashMap<NameInterface, ArrayList<NodeId>> _childEntries = new HashMap<NameInterface, ArrayList<NodeId>>();//-----------><Name,IdList>

	//properties
	private Map<String,Property> _properties = new HashMap<String,Property>();
	
	/**
	 * Set by every constructor, either to a given id or a freshly created one, and changed later
	 * only through setId.
	 */
	private NodeId _nodeId = null;
	
	/**
	 * getType returns this constant no matter what was stored in the _TYPE_ property.
	 */
	public static final String NODE_TYPE = "_TP_NM_";

	/**
	 * self generated nodeId
	 * @param name
	 */
	protected NodeImp(NameInterface name,String type) {
		super(name);
		// The id is fixed before the _ID_ property is built so the property mirrors it; a
		// GLException while adding properties is printed and the node is still created, possibly
		// without them.
		_nodeId = NodeId.createInstance();
		try{
			Property property = genIdProperty(_nodeId);
			if(property!=null){
				addProperty("_ID_",property);
			}
			setOrAddProperty("_TYPE_",type,StringValue.TYPE);
		}catch(GLException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * self generated nodeId
	 * @param name
	 */
	protected NodeImp(String name,String type) {
		super(name);
		_nodeId = NodeId.createInstance();
		try{
			Property property = genIdProperty(_nodeId);
			if(property!=null){
				addProperty("_ID_",property);
			}
			setOrAddProperty("_TYPE_",type,StringValue.TYPE);
		}catch(GLException e){
			e.printStackTrace();
		}
	}

	protected NodeImp(String name,NodeId id,String type) {
		super(name);
		// A null id falls back to a generated one, so _nodeId is never left null by this
		// constructor.
		if(id!=null){
			_nodeId = id;
		}else{
			_nodeId = NodeId.createInstance();
		}
		try{
			Property property = genIdProperty(_nodeId);
			if(property!=null){
				addProperty("_ID_",property);
			}
			setOrAddProperty("_TYPE_",type,StringValue.TYPE);
		}catch(GLException e){
			e.printStackTrace();
		}
	}

	protected NodeImp(NameInterface name,NodeId id) {
		// Unlike the other constructors, no _TYPE_ property is added here; only _ID_.
		super(name);
		if(id!=null){
			_nodeId = id;
		}else{
			_nodeId = NodeId.createInstance();
		}
		try{
			Property property = genIdProperty(_nodeId);
			if(property!=null){
				addProperty("_ID_",property);
			}
		}catch(GLException e){
			e.printStackTrace();
		}
	}
	
	public void makeLogicRoot(){
		// Only the path changes; the parent link is left as it is, so isRoot and isLogicRoot can
		// disagree afterwards.
		setPath(PathInterface.ROOT_PATH);
	}
	
	///////////////////////////////////////////////////
	//about children
	
	public Collection<Node> getAllChildNode() {
		// Values of the live child map in insertion order, not a copy.
		return getChildNodes().values();
	}
	
	public Collection<Node> getAllLogicChildNode(){
		return getLogicChildNodes().values();
	}
	
	/**
	 * whether node is a direct child of this
	 * @param node
	 * @return
	 */
	public boolean hasChild(Node node){
		if(node==null) return false;
		LinkedMap cMap = getChildNodes();
		// Membership is by id, so a different Node object carrying the same id also counts as a
		// child.
		return cMap.containsKey(node.getId());
	}
	
	public boolean hasLogicChild(Node node){
		if(node==null) return false;
		LinkedMap cMap = getLogicChildNodes();
		return cMap.containsKey(node.getId());
	}
	
	
	
	
	private void setChildEntry(NameInterface name,ArrayList<NodeId> list){
		// Replaces the whole id list for the name; used after reordering when a rebuilt list takes
		// the place of the old one.
		getChildEntries().put(name,list);
	}
	
	/**
	 * count child nodes of specified name
	 * @param namestr
	 * @return
	 */
	public int getChildNameCount(String namestr){
		if(namestr==null) throw new IllegalArgumentException("null");
		NameInterface n = null;
		try {
			n = NameImp.createName(namestr);
		} catch (IllegalNameException e) {
			return 0;
		}
		return getChildNameCount(n);
	}
	
	public int getChildNameCount(NameInterface name){
		if(name==null) throw new IllegalArgumentException("null");
		ArrayList<NodeId> list = getChildEntries().get(name);
		// A name with no entry has zero children; an empty list also gives 0 through size().
		if(list==null) return 0;
		return list.size();
	}
	
	public int getLogicChildNameCount(String namestr){
		if(namestr==null) throw new IllegalArgumentException("null");
		NameInterface n = null;
		try {
			n = NameImp.createName(namestr);
		} catch (IllegalNameException e) {
			return 0;
		}
		return getLogicChildNameCount(n);
	}
	
	/**
	 * count logic child nodes of specified name
	 * @param name
	 * @return
	 */
	public int getLogicChildNameCount(NameInterface name){
		if(name==null) throw new IllegalArgumentException("null");
		ArrayList<NodeId> list = getLogicChildEntries().get(name);
		if(list==null) return 0;
		return list.size();
	}
	
	public List<Node> getChildNodeList(String name){
		if(name==null) throw new IllegalArgumentException("null");
		NameInterface n = null;
		try{
			n = NameImp.createName(name);
		}catch(GLException e){
			// An invalid name becomes an IllegalArgumentException without the original cause
			// attached.
			throw new IllegalArgumentException();
		}
		return getChildNodeList(n);
	}

	/**
	 * get child elements which have specified name
	 * @param name String
	 * @return List
	 */
	public List<Node> getChildNodeList(NameInterface name){
		if(name==null) throw new IllegalArgumentException("null");
		ArrayList<Node> nodelist = new ArrayList<Node>();
		// The result follows the order of the name's id list, which is the order of the path
		// indices, not the insertion order of _childNodes.
		ArrayList<NodeId> list = getChildEntries().get(name);
		if(list==null) return nodelist;
		if(list.size()==0) return nodelist;

		//retrieve child nodes via NodeIds
		for(int i=0;i<list.size();i++){
			// Ids are resolved through _childNodes; an id with no node behind it is skipped, so
			// the result can be shorter than the id list.
			Node node = (Node)getChildNodes().get(list.get(i));
			if(node!=null)
				nodelist.add(node);
		}
		return nodelist;

	}
	
	public List<Node> getLogicChildNodeList(String name){
		if(name==null) throw new IllegalArgumentException("null");
		NameInterface n = null;
		try{
			n = NameImp.createName(name);
		}catch(GLException e){
			throw new IllegalArgumentException();
		}
		return getLogicChildNodeList(n);
	}

	/**
	 * get list of child nodes who has specified name
	 * @param name NameInterface
	 * @return List
	 */
	public List<Node> getLogicChildNodeList(NameInterface name){
		if(name==null) throw new IllegalArgumentException("null");
		ArrayList<Node> nodelist = new ArrayList<Node>();
		ArrayList<NodeId> list = getLogicChildEntries().get(name);
		if(list==null) return nodelist;
		if(list.size()==0) return nodelist;
		
		for(int i=0;i<list.size();i++){
			Node node = (Node)getLogicChildNodes().get(list.get(i));
			if(node!=null)
				nodelist.add(node);
		}
		return nodelist;

	}
	
	/**
	 * get node which has specified nodeId from this and its descendents
	 * @param id String
	 * @return Node
	 */
	public Node getNode(String id){
		NodeId nodeid = null;
		try{
			// Any failure to parse the id string, including null, makes the lookup return null.
			nodeid = NodeId.valueOf(id);
		}catch(Exception e){
			return null;
		}

		if( this.getId().equals(nodeid) ) return this;
		// Searches depth-first in insertion order, so when the same id occurs twice in the tree
		// the first one met is returned.
		return getNode(this,nodeid);
	}
	
	private static Node getNode(Node node,NodeId id){
		// Checks the node itself first, then each child subtree in turn, stopping at the first
		// match.
		if( id.equals(node.getId()) ) return node;
		Iterator iterator = node.getAllChildNode().iterator();
		
		while( iterator.hasNext() ){
			Node child = (Node)iterator.next();
			Node cnode = getNode(child,id);
			if(cnode!=null) return cnode;
		}
		return null;
	}
	
	public Node getLogicNode(String id){
		NodeId nodeid = null;
		try{
			nodeid = NodeId.valueOf(id);
		}catch(Exception e){
			return null;
		}
		
		if( this.getId().equals(nodeid) ) return this;
		return getLogicNode(this,nodeid);
	}
	
	private static Node getLogicNode(Node node,NodeId id){
		if( id.equals(node.getId()) ) return node;
		// Walks the logic children of this node only; below them the search continues through
		// getNode.
		Iterator iterator = node.getAllLogicChildNode().iterator();
		
		while( iterator.hasNext() ){
			Node child = (Node)iterator.next();
			Node cnode = getNode(child,id);
			if(cnode!=null) return cnode;
		}
		return null;
	}
	
	/**
	 * get child node with specified nodeId
	 * @param id String
	 * @return Node
	 */
	public Node getChildNode(String id){
		NodeId nodeid = null;
		try{
			nodeid = NodeId.valueOf(id);
		}catch(Exception e){
			return null;
		}
		return getChildNode(nodeid);
	}
	
	/**
	 * get child node with specified NodeId
	 * @param id NodeId
	 * @return Node
	 */
	public Node getChildNode(NodeId id){
		// A null id returns null instead of querying the map.
		if(id == null) return null;
		return (Node)getChildNodes().get(id);
	}
	
	public Node getLogicChildNode(String id){
		NodeId nodeid = null;
		try{
			nodeid = NodeId.valueOf(id);
		}catch(Exception e){
			return null;
		}
		return getLogicChildNode(nodeid);
	}
	
	public Node getLogicChildNode(NodeId id){
		if(id == null) return null;
		return (Node)getLogicChildNodes().get(id);
	}
	
	public Node getChildNode(PathElement e){
		if(e==null) throw new IllegalArgumentException("invalid element");
		// The element's name selects the id list and its index selects the position in that list.
		Node found = getChildNode(e.getName(),e.getIndex());
		return found;
	}
	
	public Node getChildNode(NameInterface name,int index){
		if(name==null||index<0) return null;
		List<NodeId> list = getChildEntries().get(name);
		if(list==null) return null;
		// An index past the end of the name's list returns null, as does a negative index or an
		// unknown name.
		if(index >= list.size()) return null; //for ArrayIndexOutOfBoundsException
		NodeId id = list.get(index);
		return getChildNode(id);
	}
	
	public Node getLogicChildNode(PathElement e){
		if(e==null) throw new IllegalArgumentException("invalid element");
		Node found = getLogicChildNode(e.getName(),e.getIndex());
		return found;
	}
	
	public Node getLogicChildNode(NameInterface name,int index){
		if(name==null||index<0) return null;
		List<NodeId> list = getLogicChildEntries().get(name);
		if(list==null) return null;
		if(index >= list.size()) return null; //for ArrayIndexOutOfBoundsException
		NodeId id = list.get(index);
		return getLogicChildNode(id);
	}
	
	/**
	 * get node according to a relative path such as "a/b/c" or abstract path like "root:a/b/c"
	 * @param relpathStr String
	 * @return Node node which has specified path,null if not exists,
	 */
	public Node getNodeByPath(String relpathStr){
		if(relpathStr==null) throw new IllegalArgumentException("null");
		
		PathInterface path = null;
		try{
			// If the string cannot be parsed, path stays null and the lookup below returns null.
			path = PathImp.createPath(relpathStr);
		}catch(Exception e){
		}
		
		return getNodeByPath(path);
	}
	
	/**
	 * get node according to a relative path such as "a/b/c" or abstract path like "root:a/b/c"
	 * @param relpath PathInterface
	 * @return Node
	 */
	public Node getNodeByPath(PathInterface relpath){
		if(relpath==null) return null;
		return getNodeByPath(this,relpath);
	}
	
	public static Node getNodeByPath(Node node,PathInterface relpath){
		if(node==null) throw new IllegalArgumentException("null node");
		
		if(relpath==null) return null;
		// For an absolute path such as "root:a/b/c" the leading element is dropped, so the rest is
		// resolved from the given node as if it were the root.
		if(relpath.isAbsolute()){
			relpath = PathImp.getChildPath(relpath);
		}
		
		try{
			// Non-canonical paths are normalized first; a failure to normalize returns null.
			if(!relpath.isCanonical()){
				relpath = relpath.getNormalizedPath();
			}
		}catch(GLException e){
			return null;
		}
		
		PathElement ele = relpath.getFirstElement();
		if(ele==null) return null;

		// Only the first element is resolved here; the remainder is resolved recursively from that
		// child, and a missing step at any depth returns null.
		Node childNode = node.getChildNode(ele);
		if(childNode==null) return null;
		
		PathInterface childRelPath = PathImp.getChildPath(relpath);
		if(childRelPath!=null){
			Node found = getNodeByPath(childNode,childRelPath);
			return found;
		}else{
			// No remaining path means the last element has been resolved, so the child found is
			// the result.
			return childNode;
		}
	}

	/**
	 * get node according to a relative path such as "a/b/c" or abstract path like "root:a/b/c"
	 * @param relpathStr String
	 * @return Node node which has specified path,null if not exists,
	 */
	public Node getLogicNodeByPath(String relpathStr){
		if(relpathStr==null) throw new IllegalArgumentException("null");
		
		PathInterface path = null;
		try{
			path = PathImp.createPath(relpathStr);
		}catch(Exception e){
		}
		
		return getLogicNodeByPath(path);
	}
	
	/**
	 * get logic child node according to a relative path such as "a/b/c" or abstract path like "root:a/b/c"
	 * @param relpath PathInterface
	 * @return Node
	 */
	public Node getLogicNodeByPath(PathInterface relpath){
		if(relpath==null) return null;
		return getLogicNodeByPath(this,relpath);
	}
	
	public Node getLogicNodeByPath(Node node,PathInterface relpath){
		if(node==null) throw new IllegalArgumentException("null node");
		
		if(relpath==null) return null;
		if(relpath.isAbsolute()){
			// Same steps as getNodeByPath, but each level is resolved through getLogicChildNode.
			relpath = PathImp.getChildPath(relpath);
		}
		
		try{
			if(!relpath.isCanonical()){
				relpath = relpath.getNormalizedPath();
			}
		}catch(GLException e){
			return null;
		}
		
		PathElement ele = relpath.getFirstElement();
		if(ele==null) return null;

		Node childNode = node.getLogicChildNode(ele);
		if(childNode==null) return null;
		
		PathInterface childRelPath = PathImp.getChildPath(relpath);
		if(childRelPath!=null){
			Node found = getLogicNodeByPath(childNode,childRelPath);
			return found;
		}else{
			return childNode;
		}
	}
	
	/**
	 * add a child node
	 * @param childNode Node
	 */
	public Node addChildNode(Node childNode){
		if(childNode==null) throw new IllegalArgumentException("null");
		
		childNode = internalAddChildNode(childNode);
		return childNode;
	}
	
	private Node internalAddChildNode(Node childNode){
		if(childNode==null) throw new IllegalArgumentException("null");
		//update childEntries
		NameInterface nodeName = childNode.getName();
		if(nodeName==null) throw new IllegalArgumentException("null");

		NodeId id = childNode.getId();
		if(id!=null){
			Node node = (Node)getChildNodes().get(id);
			// A child with the same id already present is rejected, so no id is registered twice
			// under one parent.
			if(node!=null) throw new IllegalArgumentException("nodeId:"+id+" Node already Exists");
		}

		//fire
		if(!this.fireBeforeAddChild()) return childNode;
		if(!childNode.fireBeforeBeAdded()) return childNode;

		childNode.setParent(this);
		// setPath(Node) takes the index from the number of same-name children already registered,
		// and runs before the id is appended below, so with two existing children named "a" the
		// new one gets index 2, which is also the position its id takes in the list.
		childNode.setPath(this); //set absolute path
		
		ArrayList<NodeId> list = getChildEntries().get(nodeName);
		if(list!=null){
			list.add(id);
		}else{
			list = new ArrayList<NodeId>();
			list.add(id);
			getChildEntries().put(nodeName,list);
		}
		
		//update childNodes
		getChildNodes().put(id,childNode);

		//update paths of descendants
		childNode.updateChildPath(true,false);

		//fire
		this.fireAfterAddChild();
		childNode.fireAfterBeAdded();
		
		return childNode;
	}

	public Item setParent(Node pnode){
		parent = pnode;
		return this;
	}
	
	public PathInterface setPath(Node parent){
		if(parent==null) throw new IllegalArgumentException("null");
		// The index is the current count of children with this name in the parent; with none it is
		// 0.
		int index = parent.getLogicChildNameCount(getName());
		PathInterface nodepath = null;
		try {
			PathInterface parentPath = parent.getPath();
			// A name the path cannot accept is printed and the path is left unchanged, and null is
			// returned.
			nodepath = PathImp.createPath(parentPath,getName(),index,true);
			if(nodepath!=null){
				setPath(nodepath);
			}
		}catch (IllegalNameException e) {
			e.printStackTrace();
		}
		return nodepath;
	}

	/**
	 * remove a child node from this,
	 * or from descendants if recursive
	 * @param node Node the node to be removed.
	 */
	public Node removeChildNode(Node node,boolean recursive){
		if(node==null) throw new IllegalArgumentException("null");
		
		if(!recursive){
			try{
				// Non-recursive removal only looks at direct children; a node that is not a direct
				// child yields null instead of the exception.
				node = internalRemoveChildNode(node);
			}catch(ItemNotFoundException e){
				return null;
			}
			return node;
		}
		
		//consider store path
		NodeId id = node.getId();
		if(id==null) throw new IllegalArgumentException("null id");
		
		//remove child node
		Node cnode = null;
		
		// A direct child is removed here; only otherwise does the search go down into each child
		// in insertion order, returning the first removal that succeeds.
		cnode = getChildNode(id);
		if(cnode!=null){
			try{
				node = internalRemoveChildNode(node);
			}catch(ItemNotFoundException e){
				return null;
			}
			return node;
		}

		Collection<Node> children = getAllChildNode();
		Iterator iterator = children.iterator();

		while( iterator.hasNext() ){
			Node child = (Node)iterator.next();
			Node removedNode = null;
			// The recursive call catches the not-found case itself, so a null here just means this
			// subtree did not hold the node.
			removedNode = child.removeChildNode(node,true); //ItemNotFoundException not thrown
			if(removedNode!=null) return removedNode;
		}
		return null;
	}

	/**
	 * remove child node,need to the same node in storage
	 * remove SAME node from this。
	 * @param node Node the node to be removed.
	 * @return Node
	 */
	private Node internalRemoveChildNode(Node node) throws ItemNotFoundException{
		if(node==null) throw new IllegalArgumentException("null");
		//update childEntries
		NameInterface nodeName = node.getName();
		if(nodeName==null) throw new IllegalArgumentException("null");
		
		NodeId id = node.getId();
		if(id!=null){
			Node cnode = (Node)getChildNodes().get(id);
			// The node must be registered under this parent by id; an id found nowhere, or a null
			// id, throws ItemNotFoundException.
			if(cnode==null) throw new ItemNotFoundException("nodeId:"+id);
			
			//fire
			if(!this.fireBeforeRemoveChild()) return node;
			if(!node.fireBeforeBeRemoved()) return node;

			ArrayList<NodeId> list = getChildEntries().get(nodeName);
			if(list!=null)
				list.remove(id);
			Node dnode = (Node)getChildNodes().remove(id);
			//set parent = null
			if(dnode!=null) node.setParentNull();

			node.updateChildPath(true,false); //exclude this,need to set its own path to root

			//fire
			node.fireAfterBeRemoved();
			this.fireAfterRemoveChild();
		}else{
			throw new ItemNotFoundException("null node id");
		}
		return node;
	}
	
	public Node removeChildNode(NameInterface name,int index){
		if(name==null) throw new IllegalArgumentException("null");

		ArrayList<NodeId> list = getChildEntries().get(name);
		if(list==null) return null;
		// ArrayList.remove throws IndexOutOfBoundsException for an index outside the list. Unlike
		// removeChildNode(Node,boolean), no hooks fire and no paths are updated.
		NodeId id = list.remove(index);
		if(id==null) return null;
		
		//update childNodes
		Node node = (Node)getChildNodes().remove(id);
		//set parent = null
		if(node!=null) node.setParentNull();
		return node;
	}
	
	/**
	 * remove all nodes of specified name
	 * @param name String
	 */
	public List<Node> removeChildNodesByName(NameInterface name){
		if(name==null) throw new IllegalArgumentException("null");
		ArrayList<Node> removedList = new ArrayList<Node>();
		// The name's whole id list is taken out of the entries in one step, then each of its nodes
		// is taken out of _childNodes in list order.
		ArrayList<NodeId> list = getChildEntries().remove(name);
		if(list==null) return removedList;

		for(int i=0;i<list.size();i++){
			NodeId id = list.get(i);

			Node node = (Node)getChildNodes().remove(id);
			//set parent = null
			node.setParentNull();
			removedList.add(node);
		}
		return removedList;
	}
	
	/**
	 * remove all child nodes.
	 */
	public void removeAllChildNodes(){
		// Only the two maps are cleared; no hooks fire and the removed children's parent and path
		// fields are not touched.
		getChildEntries().clear();
		getChildNodes().clear();
	}
	
	/**
	 * exchange two nodes
	 * @param cnode1 Node
	 * @param cnode2 Node
	 * @return boolean True is the exchange is success,false if not
	 */
	public synchronized boolean exchangeOrder(Node cnode1,Node cnode2){
		if(cnode1==null||cnode2==null){
			throw new IllegalArgumentException("null node");
		}
		// Both nodes must be direct children of this node, otherwise nothing changes and false is
		// returned.
		if(!hasChild(cnode1)) return false;
		if(!hasChild(cnode2)) return false;
		
		NameInterface name1 = cnode1.getName();
		NameInterface name2 = cnode2.getName();
		if(name1.equals(name2)){
			NodeId id1 = cnode1.getId();
			NodeId id2 = cnode2.getId();
			// Same-name children need two swaps: first their places in the insertion-ordered map,
			// then their places in the name's id list, which also decides their path indices.
			if(!exchangeOrderWithDiffName(id1,id2))
				return false;
			
			ArrayList<NodeId> list = getChildEntries().get(name1);
			if(list==null) throw new IllegalArgumentException();
			
			if(list.size()<2) return false;
				
			boolean exchanged = false;
			
			//linear search
			ArrayList<NodeId> newlist  = new ArrayList<NodeId>();
			// Builds a new list with the two ids swapped in place; for the list [a0,a1,a2]
			// swapping a0 and a2 gives [a2,a1,a0].
			for(Iterator iterator = list.iterator();iterator.hasNext();){
				NodeId id = (NodeId)iterator.next();
				if(!id.equals(id1)&&!id.equals(id2)){
					newlist.add(id);
					continue;
				}
				if(id.equals(id1)){
					newlist.add(id2);
				}else{
					newlist.add(id1);
				}
				exchanged = true;
			}
			
			if(exchanged){
				setChildEntry(name1,newlist);
				// Each node's path index is recomputed from its new position in the list, and
				// setPathRecursive carries the change down to its descendants.
				setPathRecursive(cnode1,this,newlist.indexOf(id1));
				setPathRecursive(cnode2,this,newlist.indexOf(id2));
			}
			
			return exchanged;
		}else{
			// Children with different names only change places in the overall order; their path
			// indices are per name, so they stay the same.
			return exchangeOrderWithDiffName(cnode1.getId(),cnode2.getId());
		}
	}
	
	/**
	 * exchange two nodes of different names
	 * @param cnodeId1 NodeId
	 * @param cnodeId2 NodeId
	 * @return boolean True is the exchange is success,false if not
	 */
	private boolean exchangeOrderWithDiffName(NodeId cnodeId1,NodeId cnodeId2){
		if(cnodeId1==null||cnodeId2==null){
			throw new IllegalArgumentException("null node");
		}

		Node cnode1 = getChildNode(cnodeId1);
		Node cnode2 = getChildNode(cnodeId2);
		
		Collection<Node> list = getAllChildNode();
		
		boolean exchanged = false;
		// A fresh LinkedMap is filled in the old order with the two nodes swapped and then
		// replaces _childNodes; for children A,B,C swapping A and C gives C,B,A.
		LinkedMap childNodes = new LinkedMap(); //<Id,Node>
		for(Iterator iterator = list.iterator();iterator.hasNext();){
			Node cnode = (Node)iterator.next();
			NodeId id = cnode.getId();
			if(!id.equals(cnodeId1)&&!id.equals(cnodeId2)){
				childNodes.put(id,cnode);
				continue;
			}
			if(id.equals(cnodeId1)){
				childNodes.put(cnodeId2,cnode2);
			}else{
				childNodes.put(cnodeId1,cnode1);
			}
			exchanged = true;
		}
		if(exchanged) setChildNodes(childNodes);
		return exchanged;
	}
	
	/**
	 * move cnode1 before destPos-th node
	 * @param cnode1 Node
	 * @param destPos int 
	 * @return boolean
	 */
	public synchronized boolean orderBefore(Node cnode1,int destPos){
		if(cnode1==null){
			throw new IllegalArgumentException("null node");
		}
		Collection<Node> list = getAllChildNode();
		if(list==null||list.size()==0) return false;
		// destPos is a position in the overall child order across all names and must lie in
		// 0..size-1.
		if(destPos < 0 || destPos>=list.size()){ //destPos out of size()
			throw new IllegalArgumentException("position illegal <0 or >=size()");
		}
		
		// Same-name siblings in the order of the name's id list, which includes cnode1 itself.
		List<Node> namenodelist = getChildNodeList(cnode1.getName());
		if(namenodelist==null) return false;
		
//		find all nodes do not equal cnode1 && have same name
	
		NodeId id = cnode1.getId();
		int originPos = getChildNodeIndex(cnode1);
		if(originPos==destPos) return true;
		
		// When cnode1 is the only child with its name, its path index cannot change, so reordering
		// _childNodes is enough.
		if(namenodelist.size()==1){
			orderBeforeWithDiffName(id,destPos);
			return true;
		}
		
//		get all nodes whose order are between originPos and destPos
		List<Node> adjustList = new ArrayList<Node>();
		// adjustList collects the same-name nodes whose overall position lies between originPos
		// and destPos. Moving up puts cnode1 first in it, moving down puts it last, so handing the
		// list out in order below rotates those name slots.
		if(destPos < originPos){
			adjustList.add(cnode1);
		}
		for(Iterator nIter=namenodelist.iterator();nIter.hasNext();){
			Node nNode = (Node)nIter.next();
			if(nNode==cnode1) continue;
			int pos = getChildNodeIndex(nNode);
			// A node is taken if its position falls in the closed range between originPos and
			// destPos in either direction.
			if(pos <= originPos && pos>=destPos || pos>=originPos&&pos<=destPos){
				adjustList.add(nNode);
			}
		}
		if(destPos > originPos){
			System.out.println("adjustList:"+adjustList.size());
			adjustList.add(cnode1);
		}
		System.out.println("adjustList:"+adjustList.size());
		orderBeforeWithDiffName(id,destPos);
		
//		reorder the array list of same name child nodes
		ArrayList<NodeId> newNameList = new ArrayList<NodeId>();
		// Slots in the name list held by nodes outside adjustList keep their node, and the others
		// are filled from adjustList in order. Example: order a0,x,a1,a2 with a2 moved to 0 gives
		// adjustList [a2,a0,a1] and the new name list [a2,a0,a1], with path indices 0,1,2.
		for(int k=0,i=0;i<namenodelist.size();i++){
			Node nNode = namenodelist.get(i);
			if(!adjustList.contains(nNode)){
				newNameList.add(nNode.getId());
			}else{
				nNode = adjustList.get(k);
				newNameList.add(nNode.getId());
				if(nNode instanceof NodeImp){
					NodeImp imp = (NodeImp)nNode;
					// The path index is the slot just filled, that is, the node's new position
					// among same-name siblings.
					setPathRecursive(imp,this,newNameList.size()-1);
				}
				k++;
			}
		}
		setChildEntry(cnode1.getName(),newNameList);
		return true;
	}
	
	private static void setPathRecursive(Node node,Node parent,int index){
		if(parent==null) return;
		// A non-negative index builds the node's path directly from the parent's path, the node's
		// name and that index.
		if(index>=0){
			PathInterface nodepath = null;
			try {
				PathInterface parentPath = parent.getPath();
				nodepath = PathImp.createPath(parentPath,node.getName(),index,true);
				System.out.println(node.getId());
				System.out.println(nodepath);
				if(nodepath!=null){
					node.setPath(nodepath);
				}
			}catch (IllegalNameException e) {
				e.printStackTrace();
			}
		}else if(node instanceof NodeImp){
			// Descendants are reached with index -1 and go through setPath(Node), which takes the
			// index from the parent's count of same-name children.
			NodeImp imp = (NodeImp)node;
			imp.setPath(parent);
		}
		Collection<Node> list = node.getAllChildNode();
		for(Iterator iter=list.iterator();iter.hasNext();){
			Node child = (Node)iter.next();
			if(child instanceof NodeImp){
				NodeImp imp = (NodeImp)child;
				setPathRecursive(imp,node,-1);
			}
		}
	}
	
	private int orderBeforeWithDiffName(NodeId cnodeId1,int destPos){
		if(cnodeId1==null){
			throw new IllegalArgumentException("null node");
		}
		Node cnode1 = getChildNode(cnodeId1);
		Collection<Node> list = getAllChildNode();
		// The range is checked against the full child count, before cnode1 is taken out of the
		// collection.
		if(destPos < 0 || destPos>=list.size()){ //destPos out of size()
			throw new IllegalArgumentException("position illegal <0 or >=size()");
		}
		
		// With cnode1 out, nodeArray holds the other n-1 children, and cnode1 is put in front of
		// the element at destPos.
		list.remove(cnode1);
		Node[] nodeArray = list.toArray(new Node[0]);
		LinkedMap childNodes = new LinkedMap();
		
		int iterationTimes = nodeArray.length;
		// destPos equal to the shortened length means the last place, so one more pass appends
		// cnode1. Example: A,B,C,D moving B to 3 gives array A,C,D, and the fourth pass yields
		// A,C,D,B.
		if(destPos==nodeArray.length) iterationTimes = nodeArray.length+1;
		
		int originPos = -1;
		
		for(int i=0;i<iterationTimes;i++){
			if( i < nodeArray.length ){
				Node cnode = nodeArray[i];
				NodeId id = cnode.getId();
				if(i == destPos){
					childNodes.put(cnodeId1,cnode1);
				}
				if(!id.equals(cnodeId1)){
					childNodes.put(id,cnode);
				}else{
					originPos = i;
				}
			}else if(i==destPos){
				childNodes.put(cnodeId1,cnode1);
			}
		}
		// The rebuilt map replaces _childNodes as a whole; the name entries are not touched here.
		setChildNodes(childNodes);
		return originPos;
	}
	
	private int getChildNodeIndex(Node node){
		if(node==null) throw new IllegalArgumentException("null node");
		if(!hasChild(node)) return -1;

		LinkedMap linkedMap = getChildNodes();
		// Position in the overall insertion order across all names, not among same-name siblings.
		return linkedMap.indexOf(node.getId());
	}
	
	public static boolean hasSameProperties(Node node1,Node node2){
		Map<String,Property> properties1 = node1.getPropertyMap();
		Map<String,Property> properties2 = node2.getPropertyMap();

		// Maps of different sizes cannot match; otherwise every key of the first map must map to
		// an equal Property in the second.
		if(properties1.size()!=properties2.size()) return false;
		
        for(Iterator iterator = properties1.keySet().iterator();iterator.hasNext();){
        	String key = (String)iterator.next();
        	Property property2 = properties2.get(key);
        	if(property2==null) return false;
        	if(!property2.equals(properties1.get(key))) return false;
        }
        return true;
	}
	
	/**
	 * get property with specified name
	 * @param name String
	 * @return Property Property,null if not found
	 */
	public Property getProperty(String name){
		if(name==null) return null;
		try{
			// Lookups use only the local part of the name; a name that cannot be parsed prints the
			// error and counts as not found.
			name = NameImp.createName(name).getLocalName();
		}catch(IllegalNameException e){
			e.printStackTrace();
			return null;
		}
		return getPropertyMap().get(name);
	}
	
	/**
	 * add property with specified name and value
	 * @param name String
	 * @param property Property
	 * @throws ItemExistsException
	 * @return Property
	 */
	public Property addProperty(String name,Property property) throws ItemExistsException{
		if(property==null) throw new IllegalArgumentException("null property");
		// The existence check goes through getProperty, which looks up the local part of the name,
		// while the entry is stored under name exactly as passed.
		Property prop = getProperty(name);
		if(prop!=null) throw new ItemExistsException(name);
		getPropertyMap().put(name,property);
		return property;
	}
	
	/**
	 * set property with specified name and value,notice:property will NOT be cloned
	 * instead property is put to propertyMap
	 * if property exists,then change the value
	 * @param name String
	 * @param prop Property
	 * @return Property
	 */
	public Property setOrAddProperty(String name,Property prop){
		if(name==null) throw new IllegalArgumentException("null name");
		Property property = getProperty(name);
		if( property==null ){
			try{
				return addProperty(name,prop);
			}catch(ItemExistsException e){
				//this should not exist
			}
		}
		// When the property already exists, only its value is copied from prop and the existing
		// Property object stays in the map.
		property.setValue(prop.getValue());
		return property;
	}
	
	public Property setOrAddProperty(String name,String proValue,String proType) throws IllegalValueException{
		if(name==null) throw new IllegalArgumentException("null name");
		if(proValue==null) throw new IllegalArgumentException("null proValue");
		Property property = null;
		// A new Property is built each time, but it is stored only when no property of that name
		// exists; otherwise only its value is taken.
		property = PropertyImp.create(name,proValue,proType);
		return setOrAddProperty(name,property);
	}
	
	public Property setOrAddProperty(String name,String proValue,int proType) throws IllegalValueException{
		if(name==null) throw new IllegalArgumentException("null name");
		if(proValue==null) throw new IllegalArgumentException("null proValue");
		Property property = null;
		property = PropertyImp.create(name,proValue,proType);
		return setOrAddProperty(name,property);
	}

	/**
	 * set property with specified name and value
	 * if property exists,then change the value
	 * @param name String
	 * @param value Value
	 * @exception IllegalValueException 
	 * @return Property
	 */
	public Property setOrAddProperty(String name,Value value) throws IllegalValueException{
		if(name==null) throw new IllegalArgumentException("null name");
		if(value==null) throw new IllegalArgumentException("null value");
		// PropertyImp.create builds the property from the Value, and the call then follows the
		// same add-or-copy-value path as the overload above.
		Property property = PropertyImp.create(name,value);
		return setOrAddProperty(name,property);
	}
	
	/**
	 * remove property
	 * @param name String
	 * @return Property
	 */
	public Property removeProperty(String name) throws ItemNotFoundException{
		if(name==null) throw new IllegalArgumentException("null name");
		Property property = getProperty(name);
		if(property==null){
			// The message is this node's path with the property name appended after a slash.
			throw new ItemNotFoundException(getPath().toString()+'/'+name.toString());
		}
		// Removal uses the local part of the name, as the existence check above does.
		try{
			name = NameImp.createName(name).getLocalName();
		}catch(IllegalNameException e){
			e.printStackTrace();
			return null;
		}
		return getPropertyMap().remove(name);
	}
	
	///////////////////////////////////////////////////////////////
	//extract services
	
	/**
	 * extract ,get nodes which match filter,Do NOT filter this node itself.
	 * @param filter NodeBeanFilter
	 * @param recursive boolean
	 * @return List
	 */
	public List<Node> extract(NodeBeanFilter filter,boolean recursive){
		if(filter==null) throw new IllegalArgumentException();
		List<Node> nodelist = new ArrayList<Node>();
	
		// Only children are tested, never this node; matches come out depth-first, each node ahead
		// of its own matches.
		Collection<Node> children = getAllChildNode();
		if(children==null) return nodelist;
		if(children.size()==0) return nodelist;
	
		for(Iterator iter=children.iterator();iter.hasNext();){
			Node node = (Node)iter.next();
			if(filter.accept(node)) nodelist.add(node);
			if(recursive&&(node instanceof NodeImp)){
				NodeImp rnode = (NodeImp)node;
				nodelist.addAll(rnode.extract(filter,recursive));
			}
		}
		return nodelist;
	}
	
	public List<Node> extractExtended(NodeBeanFilter filter){
		if(filter==null) throw new IllegalArgumentException();
		List<Node> nodelist = new ArrayList<Node>();
		
		// Always descends through logic children, with no flag to limit it to one level.
		Collection<Node> children = getAllLogicChildNode();
		if(children==null) return nodelist;
		if(children.size()==0) return nodelist;
		
		for(Iterator iter=children.iterator();iter.hasNext();){
			Node node = (Node)iter.next();
			if(filter.accept(node)) nodelist.add(node);
			if(node instanceof NodeImp){
				NodeImp rnode = (NodeImp)node;
				nodelist.addAll(rnode.extractExtended(filter));
			}
		}
		return nodelist;
	}
	
	public List<Node> extractStruct(NodeBeanFilter filter,boolean recursive){
		if(filter==null) throw new IllegalArgumentException();
		List<Node> nodelist = new ArrayList<Node>();
		
		// Like extract, but walks the logic children.
		Collection<Node> children = getAllLogicChildNode();
		if(children==null) return nodelist;
		if(children.size()==0) return nodelist;
		
		for(Iterator iter=children.iterator();iter.hasNext();){
			Node node = (Node)iter.next();
			if(filter.accept(node)) nodelist.add(node);
			
			if(recursive&&(node instanceof NodeImp)){
				NodeImp rnode = (NodeImp)node;
				nodelist.addAll(rnode.extractStruct(filter,recursive));
			}
		}
		return nodelist;
	}
	
	public boolean equalsRecursive(Object obj){
		// Compares only direct children, pairwise by position in insertion order and with equals,
		// so the order of children matters and grandchildren are not compared.
		if(!equals(obj)) return false;
		if(obj instanceof NodeImp){
			NodeImp otherNode = (NodeImp)obj;
			Collection<Node> children = this.getAllChildNode();
			Collection<Node> children_other = otherNode.getAllChildNode();
			Node[] children_array = children.toArray(new Node[0]);
			Node[] children_array_other = children_other.toArray(new Node[0]);
			
			if(children.size()!=children_other.size()){
				return false;
			}
			
			for(int i=0;i<children_array.length;i++){
				Node node = children_array[i];
				Node oNode = children_array_other[i];
				if(!node.equals(oNode)){
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * return 
	 * this == obj if (this == obj) 
	 * false if !(obj instanceof NodeImp)
	 * id equal and has same properties if (obj instanceof NodeImp)
	 * @param obj Object
	 * @return boolean
	 */
	public boolean equals(Object obj){
		if(this==obj) return true;
		// Two nodes are equal when their ids match and their property maps hold equal entries;
		// parent, path and children are not compared.
		if(obj instanceof NodeImp){
			NodeImp otherNode = (NodeImp)obj;
			if(!otherNode.getId().equals(this.getId())) return false;
			if(!NodeImp.hasSameProperties(this,otherNode)) return false;
			else return true;
		}
		return false;
	}
	
	/**
	 * update property according to current Value object
	 * if exists,then set this value
	 * if not,then add a new 
	 * @param fieldName String fieldName 
	 * @return boolean
	 */
	public boolean updateProperty(String fieldName){
		// A null value from ValueFactoryImp, or any failure while setting it, gives false;
		// otherwise the field's property is added or its value replaced.
		Value value = ValueFactoryImp.genValue(this,fieldName);
		if(value==null) return false;
		try {
			setOrAddProperty(fieldName,value);
			return true;
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void newId(boolean recursive){
		NodeId nodeid = NodeId.createInstance();
		String newId = nodeid.toString();
		//set NodeId
		setId(newId);
		try{
			this.setOrAddProperty("_ID_",newId,StringValue.TYPE);
		}catch(Exception e){
			//newId never "" or null,so will not throw exception,just print error message
			e.printStackTrace();
		}
		if(recursive){
			Collection<Node> children = getAllChildNode();
			// Children are copied first because each child's newId re-keys this node's _childNodes
			// through setId, which would change the map while its values view is being iterated.
			List<Node> clist = new ArrayList<Node>();
			for(Iterator iter=children.iterator();iter.hasNext();){
				Node cnode = (Node)iter.next();
				clist.add(cnode);
			}
			for(Iterator iter=clist.iterator();iter.hasNext();){
				Node cnode = (Node)iter.next();
				cnode.newId(recursive);
			}
		}
	}
	
	public List<Node> getParentNodeList(){
		List<Node> parentlist = new ArrayList<Node>();
		Node parent = getParent();
		if(parent==null) return parentlist;
		// Nearest parent first, up to the node that has no parent: for a node at root/a/b the list
		// is [a, root].
		for(;parent!=null;parent = parent.getParent()){
			parentlist.add(parent);//contain ROOT
		}
		return parentlist;
	}
	
	public List<Node> getParentNodeList(boolean reverse){
		List<Node> list = this.getParentNodeList();
		if(!reverse) return list;
		// Reverses the freshly built list in place, so the top node comes first.
		Collections.reverse(list);
		return list;
	}
	
	///////////////////////////////////////////////
	//gets and sets
	
	public Map<String,Property> getPropertyMap(){
		// The live map, so changes made by callers act on this node's properties directly.
		return _properties;
	}
	
	public void setPropertyMap(Map properties){
		this._properties = properties;
	}
	
	public String getIdString(){
		return _nodeId.toString();
	}
	
	public boolean isNode(){
		return true;
	}
	
	public boolean isRoot(){
		// Based only on the parent link; isLogicRoot checks the path instead.
		if(getParent()==null){
			return true;
		}
		return false;
	}
	
	public boolean isLogicRoot(){
		return getPath().isRoot();
	}
	
	private LinkedMap get_ChildNodes(){
		// Used by setId on a parent to re-key a child directly in that parent's map.
		return _childNodes;
	}
	
	public Map<NameInterface, ArrayList<NodeId>> getChildEntries(){
		return _childEntries;
	}
	
	public Map<NameInterface, ArrayList<NodeId>> getLogicChildEntries(){
		// Same map as getChildEntries in this class, so the logic and direct lookups read the same
		// data here.
		return getChildEntries();
	}
	
	public LinkedMap getChildNodes(){
		return _childNodes;
	}
	
	public LinkedMap getLogicChildNodes(){
		// Same map as getChildNodes in this class.
		return getChildNodes();
	}
	
	public void setChildNodes(LinkedMap map){
		// Replaces the map wholesale; the name entries are not checked against it.
		this._childNodes = map;
	}
	
	public void setChildEntries(HashMap<NameInterface, ArrayList<NodeId>> entries){
		this._childEntries = entries;
	}
	
	public Node getLogicPeer(){
		return this;
	}
	
	protected void setId(String id){
		// A null or blank id is ignored, and a string that does not parse is printed and ignored,
		// so the id stays unchanged.
		if(id==null||id.trim().equals("")) return;
		try{
			NodeId newId = NodeId.valueOf(id);
			setId(newId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	protected void setId(NodeId newId){
		if(newId==null) return;
		Node nparent = this.getParent();
		// Without a parent only the field changes, since no parent map holds this node's id.
		if(nparent==null){
			_nodeId = newId;
			return;
		}
		if(nparent instanceof NodeImp){
			NodeImp parent = (NodeImp)nparent;
			//replace id in childEntries
			ArrayList<NodeId> siblings = parent.getChildEntries().get(this.getName());
			// The old id is swapped for the new one at the same place in the sibling list, so the
			// path index does not change.
			for(int i=0;i<siblings.size();i++){
				NodeId sib = siblings.get(i);
				if(sib.equals(this.getId())){
					siblings.set(i,newId);
					break;
				}
			}
			//replace key in childNodes
			LinkedMap cmap = parent.get_ChildNodes();
			// The map entry is re-keyed by removing and re-putting it, which places this node at
			// the end of the parent's insertion order.
			cmap.remove(this.getId());
			cmap.put(newId,this);
			_nodeId = newId;
		}
	}
	
	/**
	 * generate a ID property
	 * @param nodeId NodeId
	 * @return Property
	 */
	private static Property genIdProperty(NodeId nodeId){
		// A null id gives no property, and the constructors then skip adding _ID_.
		if(nodeId==null) return null;
		NameInterface proName = null;
		try{
			proName = NameImp.createName("_ID_");
			Property property = PropertyImp.create(proName,nodeId.toString(),StringValue.TYPE);
			return property;
		}catch(GLException e){
			e.printStackTrace();
			// A failure to build the name or property is printed and turned into an unchecked
			// RuntimeException without a cause.
			throw new RuntimeException();
		}
	}

	/**
	 *
	 * update paths of children according to this node's path
	 */
	public void updateChildPath(boolean recursive,boolean extend){
		Collection<Node> children = null;
		if(!extend){
			children = getAllChildNode();
		}else{
			children = getAllLogicChildNode();
		}
		PathInterface path = getPath();
		for(Iterator iterator=children.iterator();iterator.hasNext();){
			Node cnode = (Node)iterator.next();
			
			PathInterface cpath = cnode.getPath();
			PathElement cPathEle = cpath.getNameElement();
			try {
				// Each child keeps the name and index of its own path's last element and only
				// takes this node's path as its prefix, so same-name indices are kept.
				PathInterface nodepath = PathImp.createPath(path,cPathEle.getName(),cPathEle.getIndex(),true);
				if(nodepath!=null){
					cnode.setPath(nodepath);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			
			// When recursive, the child's subtree is updated right after that child's own path is
			// set, so each level builds on its parent's new path.
			if(recursive) cnode.updateChildPath(recursive,extend);
		}
	}
	
	//event listen ///////////////////////////////////////
	public boolean fireBeforeAddChild(){
		//fire event
		return true;
	}
	
	/**
	 * The return values of the after-hooks are ignored by the add and remove code.
	 */
	public boolean fireAfterAddChild(){
		//fire event
		return true;	
	}
	
	/**
	 * Before-hooks returning false make internalAddChildNode return the child without adding it;
	 * in this class they all return true.
	 */
	public boolean fireBeforeBeAdded(){
		//fire event
		return true;
	}
	
	public boolean fireAfterBeAdded(){
		//fire event
		return true;
	}
	
	/**
	 * Returning false from this hook or fireBeforeBeRemoved makes internalRemoveChildNode return
	 * the node without removing it.
	 */
	public boolean fireBeforeRemoveChild(){
		//fire event
		return true;
	}
	
	public boolean fireAfterRemoveChild(){
		//fire event
		return true;
	}
	
	public boolean fireBeforeBeRemoved(){
		//fire event
		return true;
	}
	
	public boolean fireAfterBeRemoved(){
		//fire event
		return true;
	}
	
	public  NodeId getId(){
		return _nodeId;
	}

	public JSONArray getIdentityChildrenJsonArray(){
		// Returns a new empty array each call.
		return new JSONArray();
	}

	public JSONObject toIdentityJson(){
		// Returns a new empty object each call.
		return new JSONObject();
	}

	public String getType(){return NODE_TYPE;}
}
