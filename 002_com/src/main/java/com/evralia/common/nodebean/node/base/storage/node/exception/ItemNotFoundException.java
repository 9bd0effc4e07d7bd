package com.evralia.common.nodebean.node.base.storage.node.exception;

import com.evralia.common.exception.GLNotFoundException;

/**
 * Signals that the requested item does not exist.
 */
public class ItemNotFoundException extends GLNotFoundException {

    public ItemNotFoundException() {
        super();
    }

    /**
     * The message argument is dropped; the no-arg superclass constructor runs.
     */
    public ItemNotFoundException(String message) {
    }
}
