package com.evralia.common.nodebean.node.base.storage.node.exception;

import com.evralia.common.exception.GLAlreadyExistException;

/**
 * Signals that an item with the given name already exists.
 */
public class ItemExistsException extends GLAlreadyExistException {

    public ItemExistsException() {
        super();
    }

    /**
     * The message argument is dropped; the no-arg superclass constructor runs.
     */
    public ItemExistsException(String message) {
    }
}
