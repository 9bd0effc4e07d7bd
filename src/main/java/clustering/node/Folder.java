/*
 * Tree node with three public "_"-prefixed fields (an id string, an int step and a float distance)
 * that ReflectionNode reads and writes by reflection. Each setter assigns its field and then calls
 * updateProperty with the field's exact name, so renaming a field means changing that string too.
 */
package clustering.node;

import com.evralia.common.nodebean.node.base.ReflectionNode;
import com.evralia.common.nodebean.node.base.storage.id.NodeId;
import com.evralia.common.nodebean.node.base.storage.path.NameInterface;

public class Folder extends ReflectionNode {
	
	public static final String NODE_TYPE = "_TP_Folder";	
	public static final String DEFAULT_NODE_NAME = "Folder";
	
	public String _id;
	public int _step;
	public float _dist;
	
	public Folder() {
		this(DEFAULT_NODE_NAME);
	}
	
	public Folder(String n) {
		this(n,NODE_TYPE);
	}
	
	public Folder(String n,String nodetype) {
		super(n,nodetype);
	}

	/**
	 * ReflectionNode.valueOf calls this constructor reflectively, matching these two parameter
	 * types exactly.
	 */
	public Folder(NameInterface n, NodeId id) {
		super(n,id);
	}


	public String get_id() {
		return _id;
	}


	public void set_id(String _id) {
		this._id = _id;
		updateProperty("_id");
	}


	public int get_step() {
		return _step;
	}


	public void set_step(int _step) {
		this._step = _step;
		updateProperty("_step");
	}


	public float get_dist() {
		return _dist;
	}


	public void set_dist(float _dist) {
		this._dist = _dist;
		updateProperty("_dist");
	}
	
	@Override
	public String getType() {
		return NODE_TYPE;
	}

}
