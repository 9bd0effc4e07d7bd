/*
 * Checked GLException subtype with a no-argument constructor and a string constructor.
 */
package com.evralia.common.exception;

public class GLIllegalStateException extends GLException {
    
    public GLIllegalStateException() {
        
    }
    
    public GLIllegalStateException(String msg) {
        
    }

}
