/*
 * Root node whose uri is a file path; getParentURI takes the directory part of that path, with
 * backslashes first turned into forward slashes.
 */
package com.evralia.common.nodebean.node.root.file;

import com.evralia.common.nodebean.node.base.storage.id.NodeId;
import com.evralia.common.nodebean.node.base.storage.path.NameInterface;
import com.evralia.common.nodebean.node.root.AbstractRootNode;

public class FileRootNode extends AbstractRootNode {
	public static final String NODE_TYPE = "_TP_FileRootNode";

	public static final String DEFAULT_NODE_NAME = "FileRootNode";
	public FileRootNode(){
		this(DEFAULT_NODE_NAME);
	}
	public FileRootNode(String n) {
		this(n, NODE_TYPE);
	}

	public FileRootNode(String n, String nodetype) {
		super(n, nodetype);
	}

	public FileRootNode(NameInterface n, NodeId id) {
		super(n, id);
	}

	@Override
	public String getParentURI() {
		// A null uri gives null, and a uri with no separator gives "".
		String uri = this.getUri();
		if (uri == null)
			return null;
		uri = uri.trim();
		uri = uri.replace('\\', '/'); //replace the all separator with '/'
		String parentURI = null;
		if (uri.contains("/")) {
			int pos = uri.lastIndexOf("/");
			// Worked cases: "a/b/c.xml" has its last '/' at 3 and gives "a/b/"; "/c.xml" gives
			// "/"; "a/b/" ends in '/' and is returned unchanged.
			if (pos != 0 && pos != uri.length() - 1) {
				parentURI = uri.substring(0, pos + 1);

			} else if (pos == 0) {
				parentURI = "/";
			} else if (pos == uri.length() - 1) {
				parentURI = uri;
			}
			return parentURI;
		} else
			return "";// return ""
	}

	public static void main(String[] args) {
		String uri="/";
	}
	/**
	 * This overrides the abstract root's type so file roots report their own NODE_TYPE.
	 */
	public String getType() {
		return NODE_TYPE;
	}

}
