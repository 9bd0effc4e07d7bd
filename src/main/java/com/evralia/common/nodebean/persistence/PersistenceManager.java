/*
 * Abstract base for persistence back ends, plus a lookup from manager names to classes. The static
 * block registers the JDOM manager under two upper-cased keys. getPersistenceManager turns a name
 * into a class name, loads that class, and reflectively calls its static no-argument getInstance.
 * An unknown name leads to Class.forName(null), which throws; the stack trace is printed and null
 * is returned.
 */
package com.evralia.common.nodebean.persistence;

import com.evralia.common.nodebean.node.base.storage.node.Node;
import com.evralia.common.nodebean.node.root.RootNodeInterface;
import com.evralia.common.nodebean.persistence.JDOM.JDOMPersistenceMgr;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class PersistenceManager {
	@SuppressWarnings("unchecked")
	public static HashMap<String, String> _typeToJavaClassName = new HashMap<String, String>();
	//static code for put the class type and class path string into the map.
	static {
		// DEFAULT_MANAGER is declared below this block but is a compile-time constant, so register
		// sees its value; a non-constant initializer would leave it null here.
		register();
	}
	
	//interface 
	public abstract boolean save(RootNodeInterface rootNode);

	public abstract boolean save(Node rootNode,String uri);	
	public abstract Node loadStandalone(String uri);
	
	public static final String DEFAULT_MANAGER = 
									JDOMPersistenceMgr.JDOM_MANAGER;

	private static void register(){
		// substring(6) strips the "class " prefix from Class.toString(), leaving the fully
		// qualified name that Class.forName needs.
		_typeToJavaClassName.put("JDOMPersistenceMgr".toUpperCase(),JDOMPersistenceMgr.class.toString().substring(6));
		_typeToJavaClassName.put(DEFAULT_MANAGER,JDOMPersistenceMgr.class.toString().substring(6));
	}
	
	public static String getJavaClassName(String type){
		// Keys are stored upper-cased, so "jdom" and "JDOM" both resolve.
		type = type.toUpperCase().trim();
		String _class = _typeToJavaClassName.get(type.toUpperCase());
		return _class;
	}
	
	public static PersistenceManager getPersistenceManager(String typeStr){
		if (typeStr == null) return null;
		try{
			String classname = getJavaClassName(typeStr.toUpperCase());
			Class c = Class.forName(classname);
			
			Class[] parameterTypes = new Class[]{};
			Object[] arguments=new Object[]{};
			//invoke the getInstance function
			Method method = c.getMethod("getInstance", parameterTypes);
			// getInstance is static, so the receiver passed to invoke is ignored.
			PersistenceManager mgr = (PersistenceManager) method.invoke(c, arguments);
			return mgr;
					
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static void main(String[] args){
		PersistenceManager obj = PersistenceManager.getPersistenceManager(DEFAULT_MANAGER);
		System.out.println(obj.getClass());
	}


}
