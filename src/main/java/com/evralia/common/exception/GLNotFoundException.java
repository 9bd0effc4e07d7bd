package com.evralia.common.exception;

/**
 * The message passed in is kept, as in the base class.
 */
public class GLNotFoundException extends GLException {
    
    public GLNotFoundException() {
        
    }
    
    public GLNotFoundException(String msg) {
        super(msg);
    }

}
