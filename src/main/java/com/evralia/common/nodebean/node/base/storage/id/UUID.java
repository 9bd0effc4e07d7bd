package com.evralia.common.nodebean.node.base.storage.id;

import java.nio.ByteBuffer;

/**
 * A 128-bit universally unique id, written as 36 characters of hex digits and hyphens.
 */
public final class UUID {

    private final java.util.UUID uuid;

    /**
     * Package-private, so outside this package ids come only from randomUUID; NodeId.valueOf wraps
     * one from inside.
     */
    UUID(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    public static UUID randomUUID() {
        return new UUID(java.util.UUID.randomUUID());
    }

    /**
     * The 16 bytes of the id, most significant first.
     */
    public byte[] getRawBytes() {
        // Eight high bytes, then eight low bytes: 16 in all, the length Base64.encode requires.
        return ByteBuffer.allocate(Base64.UUID_BYTE_LENGTH)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UUID) && uuid.equals(((UUID) obj).uuid);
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
