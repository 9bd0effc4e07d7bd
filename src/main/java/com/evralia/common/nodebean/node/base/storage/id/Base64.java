package com.evralia.common.nodebean.node.base.storage.id;

/**
 * Base 64 uuid code.
 * 64 chars {0~9A~Za~z.-} used.
 * uuid is a 16 byte array.
 * code generated will be a 22 chars string.
 */
public class Base64 {
    //the length of the uuid (in bytes).
    public static final int UUID_BYTE_LENGTH = 16;
    public static final int BYTE_BITS_LENGTH = 8;
    public static final int CODE_BITS_LENGTH = 6;//64-->6bits.
    //charset definition.
    public static char[] CHARSET = null;
    public static int[] REVERSE_CHARSET = null;

    static {
        init();
    }

    /**
     * Fills the lookup tables when the class loads. CHARSET maps a 6-bit value (0..63) to a char,
     * and REVERSE_CHARSET maps an ASCII char back to its value.
     */
    public static void init() {
        CHARSET = new char[64];
        // Indexed directly by char, so only chars below 128 can be looked up; unlisted ASCII chars
        // map to 0.
        REVERSE_CHARSET = new int[128];//ASCII 0-127.
        int i = 0;
        for (char c = '0'; c <= '9'; c++) {
            CHARSET[i] = c;
            REVERSE_CHARSET[c] = i;
            i++;
        }
        for (char c = 'A'; c <= 'Z'; c++) {
            CHARSET[i] = c;
            REVERSE_CHARSET[c] = i;
            i++;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            CHARSET[i] = c;
            REVERSE_CHARSET[c] = i;
            i++;
        }
        // After 10 digits and 52 letters, i is 62, so '.' is 62 and '-' is 63.
        CHARSET[i] = '.';
        CHARSET[i + 1] = '-';
        REVERSE_CHARSET['.'] = i;
        REVERSE_CHARSET['-'] = i + 1;
    }

    /**
     * Encode UUID as Base64 code.
     *
     * @param uuid the 16 byte raw UUID.
     * @return Base64 code.
     * @throws IllegalArgumentException When the length of UUID is not 16 bytes.
     */
    public static String encode(byte[] uuid) throws IllegalArgumentException {
        if (CHARSET == null) {
            init();
        }
        if (uuid.length != UUID_BYTE_LENGTH)//UUID length must be 16 bytes.
        {
            throw new IllegalArgumentException("UUID must be constructed using a " + UUID_BYTE_LENGTH + " byte " + "array.");
        }
        StringBuffer resultCode = new StringBuffer();
        int byteCached = 0;
        int bytes = 0;
        // Bytes are consumed from the last to the first, each placed above the bits still pending,
        // so the lowest bits of uuid[15] produce the first char.
        for (int i = 15; i >= 0; i--) {
            byteCached |= (uuid[i] & 0xFF) << bytes;
            bytes += BYTE_BITS_LENGTH;
            // Strictly greater, so up to 6 bits may stay pending. Example: 8 bits gives one char
            // with 2 left, then 10 gives one with 4 left, then 12 gives one with 6 left.
            while (bytes > CODE_BITS_LENGTH) {
                // CHARSET.length - 1 is 63, which keeps the low 6 bits.
                resultCode.append(CHARSET[byteCached & (CHARSET.length - 1)]);
                byteCached >>>= CODE_BITS_LENGTH;
                bytes -= CODE_BITS_LENGTH;
            }
        }
        // 128 bits make 21 full chars plus 2 leftover bits, which become the 22nd char.
        if (bytes > 0) {
            resultCode.append(CHARSET[byteCached & (CHARSET.length - 1)]);
        }
        return resultCode.toString();
    }

    /**
     * Encode UUID as Base64 code.
     *
     * @param id The NodeId.
     * @return Base64 code.
     * @throws IllegalArgumentException When the length of UUID is not 16 bytes.
     */
    public static String encode(NodeId id) throws IllegalArgumentException {
        UUID uuid = id.getUUID();
        byte[] uuidBytes = uuid.getRawBytes();
        return encode(uuidBytes);
    }

    /**
     * Encode UUID as Base64 code.
     *
     * @param uuid The node id string.
     * @return Base64 code.
     * @throws IllegalArgumentException When the length of UUID is not 16 bytes.
     */
    public static String encode(String uuid) throws IllegalArgumentException {
        NodeId nodeId = NodeId.valueOf(uuid);
        UUID uu = nodeId.getUUID();
        byte[] uuidBytes = uu.getRawBytes();
        return encode(uuidBytes);
    }

    /**
     * Decode 22 base64 chars to a 16 byte object.
     *
     * @param code The 22 char string.
     * @return The 16 byte raw object.
     */
    public static byte[] decode(String code) throws IllegalArgumentException {
        if (CHARSET == null) {
            init();
        }
        //now check code.
        int expectedLength = (int) Math.ceil(UUID_BYTE_LENGTH * BYTE_BITS_LENGTH / (double) CODE_BITS_LENGTH);
        if (code == null || code.length() != expectedLength)//16Byte --> 22Chars.
        {
            throw new IllegalArgumentException("Code should be a " + expectedLength + " chars string.");
        }
        int i = 0;
        int bytes = 0;
        int byteCache = 0;
        byte[] uuid = new byte[UUID_BYTE_LENGTH];
        int index = uuid.length - 1;
        // Reads chars from the first to the last, as encode wrote them, filling bytes from
        // uuid[15] downward.
        while (i < expectedLength) {
            // A char of 128 or above falls outside REVERSE_CHARSET and throws
            // ArrayIndexOutOfBoundsException.
            byteCache |= (REVERSE_CHARSET[code.charAt(i++)]) << bytes;
            bytes += CODE_BITS_LENGTH;
            while (bytes > BYTE_BITS_LENGTH) {
                uuid[index--] = (byte) (byteCache & 0xFF);
                byteCache = byteCache >> BYTE_BITS_LENGTH;
                bytes -= BYTE_BITS_LENGTH;
            }
        }
        if (bytes > BYTE_BITS_LENGTH) {
            uuid[index] = (byte) (byteCache & 0xFF);
        }
        return uuid;
    }

    public static void main(String[] args) {
        byte[] uuid = new byte[UUID_BYTE_LENGTH];
        for (int i = 0; i < uuid.length; i++) {
            uuid[i] = (byte) ((Math.random() - 0.5) * 2 * 0x80);
        }
        UUID uu = UUID.randomUUID();
        byte[] uuidBytes = uu.getRawBytes();
        System.out.println(uu.toString());
        System.out.println(encode(uuidBytes));
    }
}
