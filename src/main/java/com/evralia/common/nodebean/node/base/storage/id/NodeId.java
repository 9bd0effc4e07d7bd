package com.evralia.common.nodebean.node.base.storage.id;

/**
 * The id of a node: a UUID, compared by value. Its text is the UUID's, so it holds only hex
 * digits and hyphens.
 */
public final class NodeId {

    /**
     * Never null, since both factories pass a UUID they have just built.
     */
    private final UUID uuid;

    private NodeId(UUID uuid) {
        this.uuid = uuid;
    }

    public static NodeId createInstance() {
        return new NodeId(UUID.randomUUID());
    }

    /**
     * Parses the text that toString() gives, in either case; any other text throws
     * IllegalArgumentException (NullPointerException for null).
     */
    public static NodeId valueOf(String text) {
        java.util.UUID parsed = java.util.UUID.fromString(text);
        // fromString also takes shortened groups such as "1-2-3-4-5"; only the full form is an id
        if (!parsed.toString().equalsIgnoreCase(text)) {
            throw new IllegalArgumentException("not a node id: " + text);
        }
        // Uppercase text is accepted, but toString then gives it in lowercase.
        return new NodeId(new UUID(parsed));
    }

    public UUID getUUID() {
        return uuid;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false.
        return (obj instanceof NodeId) && uuid.equals(((NodeId) obj).uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
