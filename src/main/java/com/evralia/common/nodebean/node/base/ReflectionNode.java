/*
 * Maps a node's fields whose names start with "_" onto stored properties and JSON by reflection.
 * valueOf rebuilds a node from a property map: it picks a Java class by the "_TYPE_" property or
 * the node name, builds it through its (NameInterface, NodeId) constructor, then copies matching
 * property values into fields. setFields and setPropertiesByJSON write fields through their
 * setters and put earlier values back if one write fails. toJsonObject and toIdentityJson
 * serialize the node and recurse into child ReflectionNodes, with protected hooks supplying the
 * context-menu parts.
 */
package com.evralia.common.nodebean.node.base;

import com.evralia.common.nodebean.node.base.storage.id.NodeId;
import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.base.storage.node.NodeImp;
import com.evralia.common.nodebean.node.base.storage.node.Property;
import com.evralia.common.nodebean.node.base.storage.path.NameInterface;
import com.evralia.common.nodebean.node.base.storage.value.ArrayListValue;
import com.evralia.common.nodebean.node.base.storage.value.DateValue;
import com.evralia.common.nodebean.node.base.storage.value.PropertyType;
import com.evralia.common.nodebean.node.base.storage.value.StringSetValue;
import com.evralia.common.nodebean.node.base.storage.value.Value;
import com.evralia.common.nodebean.node.base.storage.value.ValueFactoryImp;
import com.evralia.common.nodebean.nodeCollection.NodeCollections;
import com.evralia.common.util.dataformat.CalendarFormat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ReflectionNode extends NodeImp {

	public static final String NODE_TYPE = "_TP_ReflectionNode";
	public static final String DEFAULT_NODE_NAME = "ReflectionNode";
	/**
	 * Read by toJsonObject, which adds "contextMenuOptions" only when this is true; it starts
	 * false.
	 */
	private boolean enableContextMenu = false;
	/**
	 * Joins the elements of List and Set fields into one string in the JSON built by
	 * getFieldsJSONObject.
	 */
	public static final String JSON_LIST_SEPEROTOR=", ";

	public ReflectionNode() {
		this(DEFAULT_NODE_NAME);
	}

	public ReflectionNode(String n) {
		this(n, NODE_TYPE);
	}

	public ReflectionNode(String n, String nodetype) {
		super(n, nodetype);
	}

	public ReflectionNode(String n, NodeId id, String nodetype) {
		super(n, id, nodetype);
	}

	public ReflectionNode(NameInterface n, NodeId id) {
		super(n, id);
	}

	/**
	 * Throws IllegalArgumentException if either argument is null, and returns null when no Java
	 * class is registered for the type or name, or when reflective construction throws.
	 */
	public static NodeImp valueOf(NameInterface name,
			Map<String, Property> properties) {
		if ((name == null) || (properties == null)) {
			throw new IllegalArgumentException("null");
		}

		// remove mutates the caller's map, so "_ID_" is not handed to the node as a property
		// below; without it a new id is created.
		Property idpro = properties.remove("_ID_");
		NodeId id = null;
		if (idpro != null) {
			String idString = idpro.getString();
			id = NodeId.valueOf(idString);
		} else {
			id = NodeId.createInstance();
		}

		// "_TYPE_" is only read, so unlike "_ID_" it stays in the map passed to setPropertyMap.
		Property typePro = properties.get("_TYPE_");
		String typeStr = null;
		String nameString = null;
		if (typePro == null) {
			nameString = name.getXMLString();
		} else {
			typeStr = typePro.getString().trim();
		}
		// With no "_TYPE_" property the class is looked up by the node's name.
		String classname = NodeCollections.getJavaClassName(typeStr != null ? typeStr : nameString);
		if (classname == null) {
			return null;
		}

		NodeImp node = null;
		try {
			Class classDefinition = Class.forName(classname);

			Object[] args = new Object[] { name, id };
			// getConstructor matches parameter types exactly, so the target class needs a public
			// constructor whose second parameter is declared as id's runtime class, as Folder and
			// Leaf declare NodeId.
			Class[] argsClass = new Class[] { NameInterface.class, id.getClass() };
			Constructor constructor = classDefinition
					.getConstructor(argsClass);
			node = (NodeImp) constructor.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// The node receives the caller's map as it now stands, without "_ID_" but with every other
		// entry, including ones no field matches.
		node.setPropertyMap(properties);
		Class c = node.getClass();

		// copy stored property values into the fields whose names start with "_"
		Field[] publicFields = c.getDeclaredFields();
		// getDeclaredFields returns only fields declared by the concrete class, so "_" fields
		// inherited from a superclass are not filled, and a field with no property of the same
		// name keeps its initial value.
		for (Field f : publicFields) {
			String fieldname = f.getName();
			f.setAccessible(true);
			if(!fieldname.startsWith("_"))
				continue;
			Property pro = properties.get(fieldname);
			if (pro != null) {
				ValueFactoryImp.setField(node, f, pro.getValue());
			}
		}
		return node;
	}

	/**
	 * Runs updateProperty for each "_" field declared directly on the runtime class (for Folder
	 * that is _id, _step and _dist), the same step each Folder setter takes after assigning its
	 * field.
	 */
	public void initProperty() {
		Class c = getClass();
		Field[] publicFields = c.getDeclaredFields();
		for (Field f : publicFields) {
			String fieldname = f.getName();
			f.setAccessible(true);
			if (fieldname.startsWith("_")) {
				updateProperty(fieldname);
			}
		}
	}

	/**
	 * Builds a Value for each "_" field declared on the runtime class via ValueFactoryImp.genValue
	 * and skips fields for which it yields null; keys are the raw field names such as "_id".
	 */
	public static Map<String, Value> getNodeFieldsValue(ReflectionNode node) {
		Class c = node.getClass();
		Field[] publicFields = c.getDeclaredFields();
		Map<String, Value> values = new HashMap<String, Value>();
		for (Field f : publicFields) {
			String fieldname = f.getName();
			f.setAccessible(true);
			if (fieldname.startsWith("_")) {
				Value value = ValueFactoryImp.genValue(node, fieldname);
				if (value != null) {
					values.put(fieldname, value);
				}
			}
		}
		return values;
	}
	/**
	 * String form of getFieldsValue; an entry is dropped rather than stored as empty when
	 * getString throws, and the result is never null.
	 */
	public static Map<String, String> getFieldsValueString(ReflectionNode node, List<Field> fields) {
		Map<String, Value> values = getFieldsValue(node, fields);
		Map<String, String> strs = new HashMap<String, String>();
		if (values != null) {
			for (Iterator itId = values.entrySet().iterator(); itId.hasNext();) {
				Map.Entry<String, Value> prop = (Map.Entry<String, Value>) itId.next();
				String name = prop.getKey();
				Value value = prop.getValue();
				String valueString = "";
				// A null Value from getFieldsValue also lands in this catch, because calling
				// getString on it throws NullPointerException, so such fields are left out.
				try {
					valueString = value.getString();
				} catch (Exception e) {
					continue;
				}
				strs.put(name, valueString);
			}
			return strs;
		} else {
			return strs;
		}
	}

	/**
	 * Unlike getNodeFieldsValue, this uses the caller's field list and keeps null values under
	 * their names; a null node or null list gives an empty map.
	 */
	public static Map<String, Value> getFieldsValue(ReflectionNode node, List<Field> fields) {
		if((node == null) || (fields == null))
			return new HashMap<String, Value>();
		
		Map<String, Value> values = new HashMap<String, Value>();
		for (Field f : fields) {
			String fieldname = f.getName();
			Value value = ValueFactoryImp.genValue(node, fieldname);
			values.put(fieldname, value);
		}
		return values;
	}

	/**
	 * String form of getNodeFieldsValue; entries whose getString throws are left out, and an empty
	 * map is returned if there are none.
	 */
	public static Map<String, String> getNodeFieldsString(ReflectionNode node) {
		Map<String, Value> values = getNodeFieldsValue(node);
		Map<String, String> strs = new HashMap<String, String>();
		if (values != null) {
			for (Iterator itId = values.entrySet().iterator(); itId.hasNext();) {
				Map.Entry<String, Value> prop = (Map.Entry<String, Value>) itId.next();
				String name = prop.getKey();
				Value value = prop.getValue();
				String valueString = "";
				try {
					valueString = value.getString();
				} catch (Exception e) {
					continue;
				}
				strs.put(name, valueString);
			}
			return strs;
		} else {
			return strs;
		}
	}

	/**
	 * Writes each string through the field's setter in key-set order. The first failure (a false
	 * result or a missing setter) stops the loop, every field whose old Value was captured is
	 * reset through its setter, and false is returned. For example, if _id was set and then _step
	 * fails, _id gets its earlier value back. A field whose old value genValue returned null is
	 * not restored, and an empty map returns true.
	 */
	public boolean setFields(Map<Field, String> fieldMap) {
		boolean succ = true;
		HashMap<Field, Value> oldvalues = new HashMap<Field, Value>();
		for (Field field : fieldMap.keySet()) {
			Value value = ValueFactoryImp.genValue(this, field);
			if (value != null)
				oldvalues.put(field, value);
			try {
				succ = ValueFactoryImp.setFieldFromStringViaSetter(this, field,
						fieldMap.get(field));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				succ = false;
			}
			if (!succ)
				break;
		}
		if (!succ) {
			// roll back the fields to their previous values
			for (Field f : oldvalues.keySet()) {
				try {
					ValueFactoryImp.setFieldViaSetter(this,
							f, oldvalues.get(f));
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
			return false;
		} else {
			return succ;
		}
	}

	/**
	 * Adds one entry per field to objData, keyed by what the public method named by
	 * getPropertyNameAction returns for the field name, e.g. "_step" becomes "step" with
	 * toJsonPropertyName. If that call fails, the raw field name is used.
	 */
	private JSONObject getFieldsJSONObject(JSONObject objData, List<Field> fields,String getPropertyNameAction,String listSeperator) {
		for (Field f : fields) {
			String fieldname = f.getName();
			String propertyname = fieldname;

			// getMethod finds only public methods, so the named action must be public and take
			// exactly one String.
			Class[] ARGS_CLASS = new Class[] { String.class };
			Object[] ARGS_OBJECT = new Object[] { fieldname };
			try {
				propertyname = (String) getClass().getMethod(getPropertyNameAction, ARGS_CLASS).invoke(this, ARGS_OBJECT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Calendar fields go through CalendarFormat, List and Set fields are joined with
			// listSeperator, and anything else goes through String.valueOf, which turns a null
			// plain field into "null". Any exception while reading or formatting stores an empty
			// string instead.
			try {
				String fieldtype = f.getType().toString();
				int type = PropertyType.valueTypeFromJavaClass(fieldtype);
				if(type == DateValue.TYPE)
				{
					objData.element(propertyname, CalendarFormat.getCalendarDateString((Calendar)f.get(this)));
				}else if(type == ArrayListValue.TYPE){
					List<String> list = (List<String>)f.get(this);
					String data = ArrayListValue.listToStr(list, listSeperator);
					objData.element(propertyname, data);
				}else if(type == StringSetValue.TYPE){
					Set<String> set = (Set<String>)f.get(this);
					String data = StringSetValue.setToStr(set, listSeperator);
					objData.element(propertyname, data);
				}else{
					String strData = String.valueOf(f.get(this));
					objData.element(propertyname, strData);
				}
			} catch (Exception e) {
				objData.element(propertyname, "");
			}
		}
		return objData;
	}
	
	/**
	 * getFields includes public fields inherited from superclasses, unlike the getDeclaredFields
	 * scans above; every "_" field is kept except _caption, matched case-insensitively.
	 */
	public List<Field> getIdentityFields(){
		Class c = getClass();
		List<Field> fields = new ArrayList<Field>();
		
		Field[] publicFields = c.getFields();
		for (Field f : publicFields) {
			String fieldname = f.getName();
			if(fieldname.startsWith("_") && !fieldname.equalsIgnoreCase("_caption")){
				fields.add(f);
			}
		}
		return fields;
	}
	
	@Override
	public JSONObject toIdentityJson(){
		JSONObject obj = new JSONObject();
		JSONObject objData = new JSONObject();
		objData = getFieldsJSONObject(objData, getIdentityFields(), "toJsonPropertyName", JSON_LIST_SEPEROTOR);
		JSONArray ccarray = getIdentityChildrenJsonArray();
		obj.element("name", getPath().toString());
		obj.element("data", objData);
		if (ccarray.size() > 0) {
			obj.element("child", ccarray);
		}
		return obj;
	}
	
	@Override
	public JSONArray getIdentityChildrenJsonArray() {
		// Child nodes that are not ReflectionNode instances are skipped, so they and their
		// subtrees do not appear.
		JSONArray ccarray = new JSONArray();
		for(Node cnode : getAllChildNode()){
			if(cnode instanceof ReflectionNode){
				ReflectionNode rnode = (ReflectionNode)cnode;
				JSONObject cobj = rnode.toIdentityJson();
				ccarray.add(cobj);
			}
		}
		return ccarray;
	}
	
	/**
	 * Strips one leading underscore ("_dist" becomes "dist", "__x" becomes "_x"); empty names and
	 * names without one pass through. It must stay public because getFieldsJSONObject invokes it
	 * by name.
	 */
	public String toJsonPropertyName(String name){
		if(name.length()<1)
			return name;
		if(name.startsWith("_"))
			return name.substring(1);
		return name;
	}
	
	/**
	 * Same scan as getIdentityFields but keeps _caption; these fields drive both toJsonObject
	 * output and setPropertiesByJSON input.
	 */
	public List<Field> getJSONFields(){
		Class c = getClass();
		List<Field> fields = new ArrayList<Field>();
		
		Field[] publicFields = c.getFields();
		for (Field f : publicFields) {
			String fieldname = f.getName();
			if(fieldname.startsWith("_")){
				fields.add(f);
			}
		}
		return fields;
	}
	
	/**
	 * Matches JSON keys to fields by their underscore-stripped name (key "step" to field _step),
	 * URL-decodes each value as UTF-8 so that "+" becomes a space, and hands the result to
	 * setFields. A value that is not a String or fails to decode is logged and skipped, so that
	 * field keeps its value; keys with no matching field are ignored.
	 */
	public boolean setPropertiesByJSON(JSONObject dataObj){
		if(dataObj == null)
			throw new IllegalArgumentException();
		Map<Field, String> fieldMap = new HashMap<Field, String>();
		List<Field> fields = getJSONFields();
		for(Field f:fields){
			String fieldname = f.getName();
			String fName = toJsonPropertyName(fieldname);
			for(Object key:dataObj.keySet()){
				String keyString = key.toString();
				if(keyString.equals(fName)){
					try {
						fieldMap.put(f, URLDecoder.decode((String)dataObj.get(key),"utf-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return setFields(fieldMap);
	}
	
	public String getJSONCaption(){
		// The base get_caption returns the name, so the fallback below matters only when an
		// override returns null or blank text.
		String caption = get_caption();
		if(caption == null || caption.trim().equals(""))
			caption = getName().toString();
		return caption;
	}
	
	/**
	 * Builds {id, treeId?, caption, data, contextMenuOptions?, child?} and passes the same treeid
	 * down to every child.
	 */
	public JSONObject toJsonObject(String treeid) {
		JSONObject obj = new JSONObject();
		obj.element("id", getId().toString());

		// treeId is included only when treeid is non-null, not blank, and not the literal text
		// "null".
		if (treeid != null && !treeid.trim().equals("") && !treeid.trim().equals("null")) {
			obj.element("treeId", treeid);
		}

		obj.element("caption", getJSONCaption());

		JSONObject objData = new JSONObject();
		objData = getFieldsJSONObject(objData, getJSONFields(), "toJsonPropertyName", JSON_LIST_SEPEROTOR);
		obj.element("data", objData);
		// When enabled, captions and actions are always written, while icons, seperators and
		// disabled appear only if non-empty; with the defaults below, disabled is empty and so
		// left out.
		if (isEnableContextMenu()) {
			JSONArray icons = getContextMenuIcons();
			JSONArray captions = getContextMenuCaptions();
			JSONArray seperators = getContextMenuSeperators();
			JSONArray disabled = getContextMenuDisabled();
			JSONObject actions = getContextMenuActions();
			
			JSONObject contextMenu = new JSONObject();
			contextMenu.element("captions", captions);
			if (icons.size() > 0) {
				contextMenu.element("icons", icons);
			}
			if (seperators.size() > 0) {
				contextMenu.element("seperators", seperators);
			}
			if (disabled.size() > 0) {
				contextMenu.element("disabled", disabled);
			}

			contextMenu.element("actions", actions);

			obj.element("contextMenuOptions", contextMenu);
		}
		// Uses getAllChildNode; "child" is omitted when no child is a ReflectionNode.
		JSONArray ccarray = getChildrenJsonArray(treeid);
		if (ccarray.size() > 0) {
			obj.element("child", ccarray);
		}
		
		return obj;
	}

	public JSONArray getChildrenJsonArray(String treeid) {
		JSONArray ccarray = new JSONArray();
		for(Node cnode : getAllChildNode()){
			if(cnode instanceof ReflectionNode){
				ReflectionNode rnode = (ReflectionNode)cnode;
				JSONObject cobj = rnode.toJsonObject(treeid);
				ccarray.add(cobj);
			}
		}
		return ccarray;
	}
	
	/**
	 * Same as getChildrenJsonArray but over getAllLogicChildNode; each child's own subtree still
	 * comes from toJsonObject, which uses getAllChildNode.
	 */
	public JSONArray getLogicChildrenJsonArray(String treeid) {
		JSONArray ccarray = new JSONArray();
		for(Node cnode : getAllLogicChildNode()){
			if(cnode instanceof ReflectionNode){
				ReflectionNode rnode = (ReflectionNode)cnode;
				JSONObject cobj = rnode.toJsonObject(treeid);
				ccarray.add(cobj);
			}
		}
		return ccarray;
	}
	
	/**
	 * Default menu of three entries, and icons line up with getContextMenuCaptions by index;
	 * subclasses override these protected hooks to change the menu.
	 */
	protected JSONArray getContextMenuIcons() {
		JSONArray icons = new JSONArray();
		icons.add("edit");
		icons.add("add");
		icons.add("delete");
		return icons;
	}
	
	protected JSONArray getContextMenuCaptions() {
		JSONArray captions = new JSONArray();
		captions.add("Edit");
		captions.add("Add New Node");
		captions.add("Delete");
		return captions;
	}
	
	protected JSONArray getContextMenuSeperators() {
		JSONArray seperators = new JSONArray();
		seperators.add(1);
		seperators.add(2);
		return seperators;
	}
	
	protected JSONArray getContextMenuDisabled() {
		JSONArray disabled = new JSONArray();
		return disabled;
	}
	
	protected JSONObject getContextMenuActions() {
		JSONObject actions = new JSONObject();
		return actions;
	}
		
	public boolean isEnableContextMenu() {
		return enableContextMenu;
	}

	public void setEnableContextMenu(boolean enableContextMenu) {
		this.enableContextMenu = enableContextMenu;
	}
	
	
	/**
	 * Not itself a "_" field, so the _caption exclusion in getIdentityFields concerns a field that
	 * subclasses may declare.
	 */
	public String get_caption() {
		// subclasses may override to supply their own caption
		return getName().toString();
	}
	
	@Override
	public String getType() {
		return NODE_TYPE;
	}

}
