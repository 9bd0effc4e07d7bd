package com.evralia.common.nodebean.node.base.storage.path.exception;

import com.evralia.common.exception.GLException;

/**
 * Thrown when a node name is not valid.
 */
public class IllegalNameException extends GLException {

    public IllegalNameException() {
        super();
    }

    public IllegalNameException(String message) {
    }

}
