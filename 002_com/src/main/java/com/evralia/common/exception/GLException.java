package com.evralia.common.exception;

/**
 * Base of these exceptions; every constructor drops its message and cause, so neither reaches
 * getMessage or getCause.
 */
public class GLException extends Exception {
    
    public GLException() {
        
    }
    
    public GLException(String message) {
        
    }
    
    public GLException(String message,Throwable t) {
        
    }
    
    public GLException(Throwable t) {
        
    }
    
}
