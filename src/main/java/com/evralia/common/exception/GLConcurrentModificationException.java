/*
 * Checked GLException subtype with a no-argument constructor and one that takes a string.
 */
package com.evralia.common.exception;

public class GLConcurrentModificationException extends GLException{
    
    public GLConcurrentModificationException() {
        
    }
    
    public GLConcurrentModificationException(String msg) {
        
    }
}
