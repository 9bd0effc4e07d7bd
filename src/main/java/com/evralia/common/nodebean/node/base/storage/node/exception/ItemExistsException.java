/*
 * Error for an item that already exists, as a GLAlreadyExistException subtype; Node.addProperty
 * declares it.
 */
package com.evralia.common.nodebean.node.base.storage.node.exception;

import com.evralia.common.exception.GLAlreadyExistException;

public class ItemExistsException extends GLAlreadyExistException {

    public ItemExistsException() {
        super();
    }

    /**
     * The message argument is kept for getMessage.
     */
    public ItemExistsException(String message) {
        super(message);
    }
}
