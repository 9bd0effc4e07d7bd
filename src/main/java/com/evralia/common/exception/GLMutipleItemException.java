/*
 * Checked GLException subtype with only the implicit no-argument constructor.
 */
package com.evralia.common.exception;

public class GLMutipleItemException extends GLException {

}
