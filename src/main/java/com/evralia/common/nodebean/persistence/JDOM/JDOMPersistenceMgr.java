package com.evralia.common.nodebean.persistence.JDOM;

import com.evralia.common.exception.GLException;
import com.evralia.common.nodebean.node.base.storage.id.NodeId;
import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.base.storage.node.Property;
import com.evralia.common.nodebean.node.base.storage.node.PropertyImp;
import com.evralia.common.nodebean.node.base.storage.path.NameImp;
import com.evralia.common.nodebean.node.base.storage.path.NameInterface;
import com.evralia.common.nodebean.node.base.storage.path.PathInterface;
import com.evralia.common.nodebean.node.base.storage.path.exception.IllegalNameException;
import com.evralia.common.nodebean.node.base.storage.value.StringValue;
import com.evralia.common.nodebean.node.base.storage.value.Value;
import com.evralia.common.nodebean.node.base.storage.value.ValueFactoryImp;
import com.evralia.common.nodebean.node.root.RootNodeInterface;
import com.evralia.common.nodebean.nodeCollection.NodeCollections;
import com.evralia.common.nodebean.persistence.PersistenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class JDOMPersistenceMgr extends PersistenceManager {
	public static final String JDOM_MANAGER = "JDOM";
	// singleton
	private static JDOMPersistenceMgr _JDOMPersistenceMgr = new JDOMPersistenceMgr();

	public static JDOMPersistenceMgr getInstance() {
		return _JDOMPersistenceMgr;
	}

	private JDOMPersistenceMgr() {
	}

	/**
	 * load standalone will only load the children which exist in the xml file;
	 * it will not touch the other node from the dynamic generated tree structure;
	 */
	@Override
	public Node loadStandalone(String uri) {

		Element element = loadRootElement(uri);
		if (element != null) {
			Node rootnode = loadNodeStandalone(element, null);
			// Only root nodes record where they came from, so a later save() without a uri writes
			// back to this file.
			if (rootnode instanceof RootNodeInterface){
				RootNodeInterface rnode = (RootNodeInterface) rootnode;
				rnode.setUri(uri);
				rnode.setPersistenceMgr(JDOM_MANAGER);
			}
			return rootnode;
		}
		else return null;
	}
	
	@Override
	public boolean save(RootNodeInterface rootNode) {
		Element rootElement = getElementByNode(rootNode, null);
		if (rootElement != null) {
			Document doc = new Document(rootElement);
			return storeXMLFile(rootNode.getUri(), doc);
		} else
			return false;
	}

	@Override
	public boolean save(Node rootNode, String uri) {
		Element rootElement = getElementByNode(rootNode,null);
		if(rootElement != null){
			Document doc = new Document(rootElement);
			return storeXMLFile(uri, doc);
		}
		else return false;
		
	}
	
	/**
	 * get on Element from the node, the properties would store as attribute,
	 * all sub nodes would store as children elements;
	 * 
	 * @param node
	 *            the node we want to convert to Element
	 * @param parent
	 *            the parent Element, the node as parent element's one child
	 * @return the node element;
	 */
	public static Element getElementByNode(Node node, Element parent) {
		if (node == null) {
			throw new IllegalArgumentException("null");
		}
		NameInterface name = node.getName();
		if (name == null) {
			throw new IllegalArgumentException("null name");
		}
		// get the name string of the node
		String nameString = name.getXMLString();
		// create the element
		Element ele = new Element(nameString);
		// add the _ID_ attribute to the elmeent;
		NodeId id = node.getId();
		List<Attribute> attList = getAttrbutes(node);
		if (id != null) {
			Attribute idAtt = new Attribute("_ID_", id.toString());
			boolean idexist = false;
			// A property already named "_ID_" wins over the node id, so the attribute is never
			// written twice.
			for (Attribute att : attList) {
				String attname = att.getName();
				if (attname.equals("_ID_")) {
					idexist = true;
					break;
				}
			}
			if (!idexist)
				attList.add(idAtt);
		}
		//add the attribs to the element
		ele.setAttributes(attList);
		// if the parent element exist, then add the new ele into the parent
		// element
		if (parent != null) {
			// The child is attached before its own children are added, so the tree is built
			// top-down.
			parent.addContent(ele);
		}
		// add all child nodes
		Collection<Node> childList = node.getAllChildNode();
		if(childList ==null || childList.size()<=0) return ele;
		else{
			for(Node childNode : childList){
				if(childNode != null){
					getElementByNode(childNode, ele);
				}
			}
			return ele;
		}
	}
	
	/**
	 * get the element attribute from a given node, contains all the properties
	 * of the Node
	 */
	public static List<Attribute> getAttrbutes(Node node) {
		if (node == null) {
			throw new IllegalArgumentException("null");
		}
		List<Attribute> attlist = new ArrayList<Attribute>();

		Map<String, Property> properties = node.getPropertyMap();
		if (properties != null) {
			for (Iterator itId = properties.entrySet().iterator(); itId
					.hasNext();) {

				Map.Entry<String, Property> prop = (Map.Entry<String, Property>) itId
						.next();
				// get key, value
				String proName = prop.getKey();
				Property property = prop.getValue();
				if (proName == null || property == null)
					continue;// skip this loop;

				Value proValue = property.getValue();
				String valueStr = null;
				try {
					valueStr = proValue.getString();
				} catch (Exception e) {
					valueStr = "";
				}
				// value type 1 is stored without a type attribute
				if (property.getValueType() == StringValue.TYPE) {
					Attribute attrib = new Attribute(proName, valueStr);
					attlist.add(attrib);
				} else {
					Attribute attrib = new Attribute(proName, valueStr);
					// Other types add "<name>_T_P_" holding the numeric type so loading can
					// rebuild the value.
					Attribute attribType = new Attribute(proName
							+ "_T_P_", String.valueOf(property
							.getValueType()));
					attlist.add(attrib);
					attlist.add(attribType);
				}
			}
			return attlist;
		} else
			return attlist;
	}
	
	/**
	 * load the Node from the given Element, without clustering information
	 * 
	 * @param ele
	 *            the element to build the node
	 * @param parent
	 *            the parent node for the new node.
	 */
	public static Node loadNodeStandalone(Element ele, Node parent) {
		if (ele == null) {
			return null;
		}
		Node node = getNodeByElement(ele);// one leve node

		if (node == null)
			return null;// skip
		else {
			if (parent != null) {
				parent.addChildNode(node);
			} else {
				// make the xml id as "/" path;
				node.setPath(PathInterface.ROOT_PATH);
			}
		}
		// store the child nodes;
		List childList = ele.getChildren();
		if (childList == null || childList.size() <= 0)
			return node;
		else {
			for (int i = 0; i < childList.size(); i++) {
				Element childEle = (Element) childList.get(i);
				// Children go through loadNode, which recurses the same way.
				loadNode(childEle, node);
			}
			return node;
		}

	}
	/**
	 * load the Node from the given Element
	 * 
	 * @param ele
	 *            the element to build the node
	 * @param parent
	 *            the parent node for the new node.
	 */
	public static Node loadNode(Element ele, Node parent) {
		if (ele == null) {
			return null;
		}
		Node node = getNodeByElement(ele);// one leve node

		// An element whose type cannot be built is skipped along with its whole subtree.
		if (node == null)
			return null;// skip
		else {
			if (parent != null) {
				parent.addChildNode(node);
			} else {
				// make the xml id as "/" path;
				node.setPath(PathInterface.ROOT_PATH);
			}
		}
		// store the child nodes;
		List childList = ele.getChildren();
		if (childList == null || childList.size() <= 0)
			return node;
		else {
			for (int i = 0; i < childList.size(); i++) {
				Element childEle = (Element) childList.get(i);
				loadNode(childEle, node);
			}
			return node;
		}

	}

	/**
	 * get the node create from the element, the element attributes contains all
	 * the information we want to get.
	 * 
	 * @param ele
	 *            the element we want to transfer to node object;
	 * @return the node.
	 */
	public static Node getNodeByElement(Element ele) {
		if (ele == null) {
			throw new IllegalArgumentException("null");
		}
		// get the name from the element
		String namestr = ele.getName();
		NameInterface name = null;
		try {
			name = NameImp.createName(namestr);
		} catch (IllegalNameException ex) {
			ex.printStackTrace();
		}
		// get the property map from the element
		Map<String, Property> properties = getPropertyMap(ele);
		// init the node
		NodeCollections.getInstance();
		Node node = NodeCollections.createNode(name, properties);
		return node;
	}
	/**
	 * get the properties from the element 
	 * 
	 * @param ele
	 *            the element to get the property map
	 * @return the properties
	 */
	public static Map<String, Property> getPropertyMap(Element ele) {
		Map<String, Property> propertyMap = new HashMap<String, Property>();
		if (ele == null) {
			throw new IllegalArgumentException("null");
		}

		// first ,parse the typemap
		List attribList = ele.getAttributes();
		// first run, for get the type of all properties
		Map typeMap = new HashMap();
		Map proMap = new HashMap();
		for (int i = 0; i < attribList.size(); i++) {
			Attribute attrib = (Attribute) attribList.get(i);
			String attrbiName = attrib.getName();
			String value = attrib.getValue();
			// if contains the type property pattern: _T_P_ then ,save as the
			// typemap;
			if (attrbiName.contains("_T_P_")) {
				// Everything before "_T_P_" is the property name; "size_T_P_" records the type of
				// "size".
				int tmp = attrbiName.indexOf("_T_P_");
				// the property name
				String typeName = attrbiName.substring(0, tmp);
				typeMap.put(typeName, value);
			}
			// no type property
			else {
				proMap.put(attrbiName, value);
			}
		}
		
		// With no value attributes an empty map is returned and the node then has no "_TYPE_", so
		// createNode yields null.
		if(proMap.size()<1) return propertyMap;
		
		for (Iterator itId = proMap.entrySet().iterator(); itId.hasNext();) {
			Property property = null;
			Map.Entry<String, String> prop = (Map.Entry<String, String>) itId.next();
			// get key, value
			String proName = prop.getKey();
			String proValueString = prop.getValue();
			try{
				NameInterface name = NameImp.createName(proName);
				Value proValue = null;
				//contains the type.
				if(typeMap.containsKey(proName)){
					String proTypeString = (String) typeMap.get(proName);
					proValue = ValueFactoryImp.createValue(proValueString,proTypeString);
					property = PropertyImp.create(name, proValue);
				}
				else{// no type attribute, use value type 1
					proValue = ValueFactoryImp.createValue(proValueString,StringValue.TYPE);
					property = PropertyImp.create(name, proValue);
				}
			}
			catch(GLException e){
				e.printStackTrace();
				// A property whose name or value cannot be built is dropped; the rest of the
				// element still loads.
				continue;//skip this loop, for the exception property;
			}
			
			propertyMap.put(proName, property);
		}
		return propertyMap;

	}
	


	/**
	 * @param fileName
	 *            the file name to store the xml file
	 * @return true, store successful; false, store failed
	 */
	public static boolean storeXMLFile(String fileName, Document doc) {
		try {

			File file = new File(fileName);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// Missing directories are created first so the output stream can open the file.
				parent.mkdirs();
			}

			// output xml
			Format format = Format.getCompactFormat();
			format.setEncoding("UTF-8");
			format.setIndent("    ");// set the indent, using default is ' '
			XMLOutputter XMLOut = new XMLOutputter(format);
			FileOutputStream out = new FileOutputStream(fileName);
			try {
				XMLOut.output(doc, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * @param fileName
	 *            the xml file to read the root element from
	 * @return the root element, or null if the file does not exist or cannot be parsed
	 */
	public static Element loadRootElement(String fileName){
		if(fileName == null) throw new IllegalArgumentException("null");
		fileName =fileName.trim();
		File file = new File(fileName);
		// A missing file returns null and loadStandalone then returns null instead of a node.
		if(!file.exists()) return null;
		    SAXBuilder builder = new SAXBuilder();
		    // do not resolve external entities or DTDs
		    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    // get the xml doc
		    try {
				Document doc = builder.build(file);
				return doc.getRootElement();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}
	
	
}
