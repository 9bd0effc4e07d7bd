package com.evralia.common.nodebean.repository;

import com.evralia.common.nodebean.node.root.RootNodeInterface;
import com.evralia.common.nodebean.persistence.PersistenceManager;

/**
 * Saves root nodes through the persistence manager each root names, or the default one.
 */
public class TreeRepository {
	// singleton
	private static TreeRepository _TreeRepository = new TreeRepository();

	public static TreeRepository getInstance() {
		return _TreeRepository;
	}

	private TreeRepository() {
	}

	/**
	 * Writes the root back to its own uri.
	 */
	public boolean save(RootNodeInterface rootNode) {
		// A root with no uri passes null on, and the JDOM manager then returns false.
		return save(rootNode, rootNode.getUri());
	}

	/**
	 * Returns false when the root's manager name is not registered or the save fails.
	 */
	public boolean save(RootNodeInterface rootNode, String uri) {
		String mgrName = rootNode.getPersistenceMgr();
		if (mgrName == null) {
			mgrName = PersistenceManager.DEFAULT_MANAGER;
		}
		// The manager name is matched without regard to case.
		PersistenceManager mgr = PersistenceManager.getPersistenceManager(mgrName);
		return mgr != null && mgr.save(rootNode, uri);
	}
}
