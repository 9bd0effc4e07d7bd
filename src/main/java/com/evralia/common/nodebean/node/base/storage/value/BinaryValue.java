package com.evralia.common.nodebean.node.base.storage.value;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Value holding binary content as UTF-8 text; a stream is read to its end when the value is made.
 */
public class BinaryValue extends BaseValue {

    public static final int TYPE = 2;
    private final String _text;

    public BinaryValue(String text) {
        super(TYPE);
        _text = text;
    }

    public BinaryValue(InputStream stream) {
        super(TYPE);
        try {
            // Reads the whole stream into memory and leaves it open; bytes that are not valid
            // UTF-8 become the replacement character.
            _text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected String getInternalString() throws IllegalValueException {
        // Only the String constructor can leave the text null.
        if (_text != null) {
            return _text;
        }
        throw new IllegalValueException("empty value");
    }
}
