/*
 * Declares a source of node classes, returned as a list of Class objects.
 */
package com.evralia.common.nodebean.nodeCollection;

import java.util.List;

public interface NodeCollectionDelegator {
	public List<Class> getNodeList();
}
