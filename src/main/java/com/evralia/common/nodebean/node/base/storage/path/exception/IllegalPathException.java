/*
 * Exception, extending GLException, that marks a path as not valid; it adds no fields or behaviour
 * of its own.
 */
package com.evralia.common.nodebean.node.base.storage.path.exception;

import com.evralia.common.exception.GLException;

public class IllegalPathException extends GLException {

    public IllegalPathException() {
        super();
    }

    public IllegalPathException(String message) {
    }

}
