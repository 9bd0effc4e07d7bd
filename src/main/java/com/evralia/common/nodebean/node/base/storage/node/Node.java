/*
 * Contract for a tree node that holds child nodes and named properties, and keeps a second,
 * "logic" set of children next to the physical one. Children can be looked up by name, by name
 * plus index, by NodeId, by PathElement, or by a whole path given as a string or a PathInterface.
 * Most lookup, count and listing methods come in a physical and a logic variant with the same
 * shape. The fire* methods name before and after points for adding or removing a child and for
 * being added or removed. Nodes can also be filtered with a NodeBeanFilter into lists of nodes and
 * rendered to json-lib JSON objects.
 */
package com.evralia.common.nodebean.node.base.storage.node;

import com.evralia.common.nodebean.node.base.filter.NodeBeanFilter;
import com.evralia.common.nodebean.node.base.storage.id.NodeId;
import com.evralia.common.nodebean.node.base.storage.node.exception.ItemExistsException;
import com.evralia.common.nodebean.node.base.storage.node.exception.ItemNotFoundException;
import com.evralia.common.nodebean.node.base.storage.path.NameInterface;
import com.evralia.common.nodebean.node.base.storage.path.PathElement;
import com.evralia.common.nodebean.node.base.storage.path.PathInterface;
import com.evralia.common.nodebean.node.base.storage.value.IllegalValueException;
import com.evralia.common.nodebean.node.base.storage.value.Value;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.collections.map.LinkedMap;

public interface Node extends Item
{

    public final static String NODE_TYPE_LITERAL = "_TYPE_";
    public final static String ID_PROPERTY_LITERAL = "_ID_";

    public boolean hasChild(Node node);

    public boolean hasLogicChild(Node node);

    /**
     * Returns a raw commons-collections LinkedMap, so neither the key type nor the value type is
     * fixed by this interface; only the map's insertion order is.
     */
    public LinkedMap getChildNodes();

    public LinkedMap getLogicChildNodes();

    public Collection<Node> getAllChildNode();

    public Collection<Node> getAllLogicChildNode();

    /**
     * Maps each child name to a list of NodeIds, so same-named siblings share one list under one
     * name.
     */
    public Map<NameInterface, ArrayList<NodeId>> getChildEntries();

    public Map<NameInterface, ArrayList<NodeId>> getLogicChildEntries();

    public List<Node> getChildNodeList(String namestr);

    public List<Node> getChildNodeList(NameInterface name);

    public List<Node> getLogicChildNodeList(String namestr);

    public List<Node> getLogicChildNodeList(NameInterface name);

    /**
     * ItemImp.setPath uses this count as the index of a new child's path element, so what the
     * count includes decides the index a child is given.
     */
    public int getChildNameCount(String namestr);

    public int getChildNameCount(NameInterface name);

    public int getLogicChildNameCount(String namestr);

    public int getLogicChildNameCount(NameInterface name);

    public Node getNode(String prop);

    public Node getLogicNode(String prop);

    public Node getChildNode(String name);

    public Node getChildNode(NodeId id);

    public Node getLogicChildNode(String name);

    public Node getLogicChildNode(NodeId id);

    public Node getChildNode(PathElement element);

    public Node getChildNode(NameInterface name, int index);

    public Node getLogicChildNode(PathElement element);

    public Node getLogicChildNode(NameInterface name, int index);

    public Node getNodeByPath(String Path);

    public Node getNodeByPath(PathInterface path);

    public Node getLogicNodeByPath(String Path);

    public Node getLogicNodeByPath(PathInterface path);

    public Node getLogicNodeByPath(Node node, PathInterface path);

    public boolean isRoot();

    public boolean isLogicRoot();

    public Node addChildNode(Node child);

    /**
     * The flag decides whether the child is also looked for below the direct children.
     */
    public Node removeChildNode(Node child, boolean recursive);

    public Node removeChildNode(NameInterface nm, int index);

    /**
     * Removes and returns every child under one name, whereas removeChildNode(NameInterface, int)
     * picks a single one by index.
     */
    public List<Node> removeChildNodesByName(NameInterface nm);

    public void removeAllChildNodes();

    public List<Node> getParentNodeList();

    public List<Node> getParentNodeList(boolean reverse);

    public boolean exchangeOrder(Node srcnode, Node destnode);

    public boolean orderBefore(Node child, int index);

    public Property getProperty(String name);

    public Property addProperty(String name, Property property) throws ItemExistsException;

    public Property setOrAddProperty(String name, Property property);

    public Property setOrAddProperty(String name, String value, String type) throws IllegalValueException;

    public Property setOrAddProperty(String name, String value, int type) throws IllegalValueException;

    public Property setOrAddProperty(String name, Value value) throws IllegalValueException;

    public Property removeProperty(String propertyname) throws ItemNotFoundException;

    public Map<String, Property> getPropertyMap();

    /**
     * The parameter is a raw Map, so the compiler does not enforce the String-to-Property typing
     * that getPropertyMap declares.
     */
    public void setPropertyMap(Map map);

    public NodeId getId();

    public String getIdString();

    public void newId(boolean flush);

    public void setChildNodes(LinkedMap childnodes);

    /**
     * Requires a HashMap here, although getChildEntries is declared to return any Map.
     */
    public void setChildEntries(HashMap<NameInterface, ArrayList<NodeId>> childentrys);

    public Node getLogicPeer();

    public boolean equalsRecursive(Object target);

    public String getType();

    public List<Node> extract(NodeBeanFilter nbf, boolean orlogicoperator);

    public List<Node> extractExtended(NodeBeanFilter nbf);

    public List<Node> extractStruct(NodeBeanFilter nbf, boolean orlogicoperator);

    public boolean fireBeforeRemoveChild();

    public boolean fireAfterRemoveChild();

    public boolean fireBeforeBeRemoved();

    public boolean fireAfterBeRemoved();

    public boolean fireBeforeAddChild();

    public boolean fireAfterAddChild();

    public boolean fireBeforeBeAdded();

    public boolean fireAfterBeAdded();

    /**
     * The first flag recomputes paths through the whole subtree, not just direct children; the
     * second walks the logic children instead of the physical ones.
     */
    public void updateChildPath(boolean recursive, boolean extend);

    public JSONObject toIdentityJson();

    public JSONArray getIdentityChildrenJsonArray();
}
