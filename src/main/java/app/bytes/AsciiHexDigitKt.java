package app.bytes;

import app.lang.UByte;
import app.lang.UInt;
import kotlin.UnsignedKt;

public final class AsciiHexDigitKt {
    // Value of an ASCII character '0'-'9' or 'A'-'F', or null.
    public static final UByte decodeAsciiHexDigit(byte b) {
        byte offset = (byte) 48;
        byte zero = UByte.from(offset);
        byte colon = UByte.from((byte) 58);
        // Masking to 0-255 makes bytes from 0x80 upward compare as large unsigned values, so they
        // fall outside both ranges and return null.
        int value = b & 0xff;
        int unsignedValue = UInt.from(value);
        int compareZero = UnsignedKt.uintCompare(unsignedValue, UInt.from(zero & 0xff));
        if (!(compareZero >= 0 && UnsignedKt.uintCompare(unsignedValue, UInt.from(colon & 0xff)) < 0)) {
            byte upperA = UByte.from((byte) 65);
            byte upperG = UByte.from((byte) 71);
            int letterValue = UInt.from(value);
            if (UnsignedKt.uintCompare(letterValue, UInt.from(upperA & 0xff)) < 0 || UnsignedKt.uintCompare(letterValue, UInt.from(upperG & 0xff)) >= 0) {
                return null;
            }
            // 55 is 'A' minus 10, so 'F' (70) gives 15. Lowercase letters return null.
            offset = (byte) 55;
        }
        byte subtrahend = UByte.from(offset);
        return UByte.box(UByte.from((byte) UInt.from(UInt.from(value) - UInt.from(subtrahend & 0xff))));
    }
}
