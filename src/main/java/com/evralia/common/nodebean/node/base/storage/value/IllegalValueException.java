/*
 * Raised by the value classes when a value is null, a string does not parse, or a conversion such
 * as to boolean is impossible.
 */
package com.evralia.common.nodebean.node.base.storage.value;

import com.evralia.common.exception.GLException;

public class IllegalValueException extends GLException
{
    public IllegalValueException() {
        super();
    }

    public IllegalValueException(String message) {
    }

    public IllegalValueException(String message, Exception cause) {
    }
}
