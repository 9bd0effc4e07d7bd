/*
 * Exception for a path that cannot be found; it extends GLNotFoundException rather than
 * GLException and adds no fields or behaviour.
 */
package com.evralia.common.nodebean.node.base.storage.path.exception;

import com.evralia.common.exception.GLNotFoundException;

public class PathNotFoundException extends GLNotFoundException {

    public PathNotFoundException() {
        super();
    }

    public PathNotFoundException(String message) {
    }

}
