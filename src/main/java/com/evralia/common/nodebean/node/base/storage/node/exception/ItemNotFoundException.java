/*
 * Error for an item that cannot be found, as a GLNotFoundException subtype; Node.removeProperty
 * declares it.
 */
package com.evralia.common.nodebean.node.base.storage.node.exception;

import com.evralia.common.exception.GLNotFoundException;

public class ItemNotFoundException extends GLNotFoundException {

    public ItemNotFoundException() {
        super();
    }

    /**
     * The message argument is kept for getMessage.
     */
    public ItemNotFoundException(String message) {
        super(message);
    }
}
