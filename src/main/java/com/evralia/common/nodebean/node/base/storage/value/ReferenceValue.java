/*
 * Holds a reference to a node by NodeId; its text is the id's UUID text, read back by
 * NodeId.valueOf.
 */
package com.evralia.common.nodebean.node.base.storage.value;

import com.evralia.common.nodebean.node.base.storage.id.NodeId;
import com.evralia.common.nodebean.node.base.storage.node.Node;

/**
 * Value referring to a node by its id.
 */
public class ReferenceValue extends BaseValue {

    public static final int TYPE = 9;
    private final NodeId _id;

    private ReferenceValue(NodeId id) {
        super(TYPE);
        _id = id;
    }

    /**
     * A node without an id cannot be referred to.
     */
    public ReferenceValue(Node node) throws IllegalValueException {
        // A null node, or one whose getId returns null, leaves _id null and is refused just below.
        this(node == null ? null : node.getId());
        if (_id == null) {
            throw new IllegalValueException("node without id");
        }
    }

    public static ReferenceValue valueOf(String s) throws IllegalValueException {
        try {
            return new ReferenceValue(NodeId.valueOf(s));
        } catch (RuntimeException e) {
            throw new IllegalValueException("invalid format", e);
        }
    }

    @Override
    protected String getInternalString() {
        return _id.toString();
    }
}
