package com.evralia.common.exception;

/**
 * The message passed in is discarded, as in the base class.
 */
public class GLNotFoundException extends GLException {
    
    public GLNotFoundException() {
        
    }
    
    public GLNotFoundException(String msg) {
        
    }

}
