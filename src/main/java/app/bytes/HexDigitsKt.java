package app.bytes;

public final class HexDigitsKt {
    // Value of an ASCII character '0'-'9' or 'A'-'F', or null.
    public static final Byte fromHexDigit(byte b) {
        // Lowercase 'a'-'f' returns null.
        if (!(48 <= b && b < 58)) {
            if (!(65 <= b && b < 71)) {
                return null;
            }
            // 55 is 'A' minus 10, so 'C' (67) gives 12.
            return Byte.valueOf((byte) (b - 55));
        }
        return Byte.valueOf((byte) (b - 48));
    }

    // ASCII character '0'-'9' or 'A'-'F' for a value 0-15, or null.
    public static final Byte toHexDigit(byte b) {
        // Negative bytes and values above 15 return null.
        if (!(b >= 0 && b < 10)) {
            if (!(10 <= b && b < 16)) {
                return null;
            }
            return Byte.valueOf((byte) (b + 55));
        }
        return Byte.valueOf((byte) (b + 48));
    }
}
