/*
 * Holds a node path: valueOf builds it with PathImp.createPath, and its text, from the path's
 * toString, is what BaseValue parses and compares.
 */
package com.evralia.common.nodebean.node.base.storage.value;

import com.evralia.common.nodebean.node.base.storage.path.PathImp;
import com.evralia.common.nodebean.node.base.storage.path.PathInterface;
import com.evralia.common.nodebean.node.base.storage.path.exception.IllegalNameException;

/**
 * Value holding a node path such as "/a/b[2]".
 */
public class PathValue extends BaseValue {

    public static final int TYPE = 8;
    private final PathInterface _path;

    public PathValue(PathInterface path) {
        super(TYPE);
        _path = path;
    }

    public static PathValue valueOf(String s) throws IllegalValueException {
        try {
            return new PathValue(PathImp.createPath(s));
        } catch (IllegalNameException | IllegalArgumentException e) {
            throw new IllegalValueException("invalid format", e);
        }
    }

    @Override
    protected String getInternalString() {
        return _path.toString();
    }
}
