package com.evralia.common.nodebean.nodeCollection;

import clustering.node.Folder;
import clustering.node.Leaf;

import com.evralia.common.nodebean.node.base.ReflectionNode;
import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.base.storage.node.NodeImp;
import com.evralia.common.nodebean.node.base.storage.node.Property;
import com.evralia.common.nodebean.node.base.storage.path.NameInterface;
import com.evralia.common.nodebean.node.root.file.FileRootNode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry from node type strings and module names to Java class names, filled once when the
 * singleton is created.
 */
public class NodeCollections {
	
//	 node type -> class path mapping
	@SuppressWarnings("unchecked")
	public static HashMap<String, String> _typeToJavaClassName = new HashMap<String, String>();
	/**
	 * Holds node type names without their four-character prefix, in registration order; duplicates
	 * are kept.
	 */
	private static List<String> _typenameList = new ArrayList<String>();
	
	// module -> node class path mapping
	@SuppressWarnings("unchecked")
	private static HashMap<String, String> _moduleMap = new HashMap<String, String>();
	
	//singleton;
	private static NodeCollections _NodeCollections =new NodeCollections();
	
	public static NodeCollections getInstance(){
		return _NodeCollections;
	}
	
	private NodeCollections(){
		registerBaseNodes();
		registerRootNodes();
	}
	/**
	 * register all basic nodes here. 
	 */
	public static void registerBaseNodes(){
		NodeCollections.register(NodeImp.class);
		NodeCollections.register(ReflectionNode.class);
		NodeCollections.register(Folder.class);
		NodeCollections.register(Leaf.class);
	}
	/**
	 * register all root nodes here
	 */
	public static void registerRootNodes(){
		NodeCollections.register(FileRootNode.class);
	}
	
	/**
	 * register a element node to the global. add to _typeToJavaClassName, and
	 * _moduleMap map
	 *
	 */
	private static void registerModule(Class nodeClass){
		try {
			Field field = nodeClass.getField("DEFAULT_SRC");
			if (field == null ) 	throw new RuntimeException();
			//get the node class default src name
			String defaultSrc= (String) field.get(nodeClass);
			//toString() gives "class <fully qualified name>", strip the "class " prefix
			String javaclass = nodeClass.toString().substring(6);
			//get the last "."  postion;
			String name=javaclass.substring(javaclass.lastIndexOf('.')+1);
			_moduleMap.put(defaultSrc, javaclass);
			_moduleMap.put(name, javaclass);
			register(nodeClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * register a node to the global. add to _typeToJavaClassName 
	 *
	 */
	private static void register(Class nodeClass){
		try {
			Field field = nodeClass.getField("NODE_TYPE");
			if (field == null ) 	return;
			String nodeType= (String) field.get(nodeClass);
			// Only types longer than four characters are listed, with the first four dropped:
			// "_TP_FileRootNode" lists as "FileRootNode".
			if (nodeType != null && nodeType.length() > 4){
				_typenameList.add(nodeType.substring(4));
			}
			// Keys are stored upper-cased, so lookups must upper-case too; a missing NODE_TYPE
			// field throws before this and the class is skipped.
			nodeType =nodeType.toUpperCase();
			//toString() gives "class <fully qualified name>", strip the "class " prefix
			String javaclass = nodeClass.toString().substring(6); 
			_typeToJavaClassName.put(nodeType,javaclass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getJavaClassName(String type) {
		type = type.trim().toUpperCase();
		String _class = _typeToJavaClassName.get(type);
		if(_class != null) return _class;
		// Retry with the "_TP_" prefix so a short name such as "FileRootNode" finds the stored
		// "_TP_FILEROOTNODE".
		type= "_TP_"+type;
		return _typeToJavaClassName.get(type.toUpperCase());
	}
	
	public static String getModuleClassName(String type) {
		type = type.trim();
		String _class = _moduleMap.get(type);
		return _class;
	}
	
	public static String getClassName(Class nodeClass){
		
		// toString() gives "class <fully qualified name>", strip the "class " prefix
		String javaclass = nodeClass.toString().substring(6); 
		return javaclass;
	}
	/**
	 * create a node by the name and property map;
	 */
	public static Node createNode(NameInterface n,Map<String, Property> properties){
		if(n == null){
			throw new IllegalArgumentException("null name");
		}
		Property idpro = properties.get("_ID_");
		Property typePro = properties.get("_TYPE_");
		String typeStr = null;
		if(typePro != null){
			typeStr = typePro.getString().trim();
		}
		Node node = null;
		// Touching the singleton makes its constructor register the base and root nodes before the
		// lookup below.
		NodeCollections.getInstance();
		if(typeStr != null && getJavaClassName(typeStr.toUpperCase()) != null){
			try{
				String classname = getJavaClassName(typeStr.toUpperCase());
				Class c = Class.forName(classname);
				
				Class[] parameterTypes = new Class[]{NameInterface.class,Map.class};
				Object[] arguments={n,properties};
				// Each registered class must expose a public static valueOf(NameInterface, Map);
				// otherwise the failure is printed and null returned.
				Method method = c.getMethod("valueOf", parameterTypes);
				node = (Node) method.invoke(c, arguments);
						
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return node;
	}
	
	/**
	 * Returns the live list, so callers' changes affect the registry.
	 */
	public static List<String> getNodetypeList(){
		return _typenameList;
	}
	
	public static void main(String[] args){
		NodeCollections.getInstance();
		String name = getModuleClassName("Instinfo");
		System.out.println(name);
	}

}
