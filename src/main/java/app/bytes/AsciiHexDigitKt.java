/*
 * Converts one ASCII hex digit byte to its value 0-15 and returns null for anything else,
 * including lowercase letters.
 */
package app.bytes;

import app.lang.UByte;
import kotlin.UnsignedKt;

public final class AsciiHexDigitKt {
    // Value of an ASCII character '0'-'9' or 'A'-'F', or null.
    public static final UByte decodeAsciiHexDigit(byte b) {
        byte offset = (byte) 48;
        byte colon = (byte) 58;
        int value = b & 0xff;
        int compareZero = UnsignedKt.uintCompare(value, offset & 0xff);
        if (!(compareZero >= 0 && UnsignedKt.uintCompare(value, colon & 0xff) < 0)) {
            byte upperA = (byte) 65;
            byte upperG = (byte) 71;
            if (UnsignedKt.uintCompare(value, upperA & 0xff) < 0 || UnsignedKt.uintCompare(value, upperG & 0xff) >= 0) {
                return null;
            }
            // Letters use offset 55, so 'A' (65) gives 10 and 'C' (67) gives 12. Digits keep
            // offset 48, so '7' (55) gives 7.
            offset = (byte) 55;
        }
        return UByte.box((byte) (value - (offset & 0xff)));
    }
}
