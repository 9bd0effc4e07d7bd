/*
 * Checked GLException subtype whose string constructor forwards the message to the base class.
 */
package com.evralia.common.exception;

public class GLAlreadyExistException extends GLException {

    public GLAlreadyExistException() {
    }

    public GLAlreadyExistException(String message) {
        super(message);
    }
}
