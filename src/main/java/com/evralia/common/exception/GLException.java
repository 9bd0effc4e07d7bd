package com.evralia.common.exception;

/**
 * Base of these exceptions; the message and cause reach getMessage and getCause.
 */
public class GLException extends Exception {
    
    public GLException() {
        
    }
    
    public GLException(String message) {
        super(message);
    }
    
    public GLException(String message,Throwable t) {
        super(message,t);
    }
    
    public GLException(Throwable t) {
        super(t);
    }
    
}
