/*
 * Decodes ASCII hex text held in an unsigned byte array. The text is read in pairs, and each pair
 * becomes one output byte, with the first character as the high nibble. uShortFromAsciiHex builds
 * on this to read exactly four characters as a 16-bit value.
 */
package app.bytes;

import app.lang.UByte;
import app.lang.UByteArray;
import app.lang.UInt;
import app.lang.UShort;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;

public final class AsciiHexKt {
    public static final byte[] fromAsciiHex(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "$this$arrayFromAsciiEncodedHex");
        // Input of odd length has no full last pair, so the result is null. Empty input gives an
        // empty array, because the progression has no steps and the loop is skipped.
        if (UByteArray.size(bytes) % 2 != 0) {
            return null;
        }
        byte[] output = UByteArray.create(UByteArray.size(bytes) / 2);
        // The indices run 0, 2, 4, and so on up to size-2, so first+1 is always in range.
        IntProgression progression = RangesKt.step(RangesKt.until(0, UByteArray.size(bytes)), 2);
        int first = progression.getFirst();
        int last = progression.getLast();
        int step = progression.getStep();
        if (step > 0 && first <= last || step < 0 && last <= first) {
            int index = 0;
            while (true) {
                int next = first + step;
                // A character that is not a hex digit decodes to null, which is taken as 0 here
                // and for the high digit.
                UByte low = AsciiHexDigitKt.decodeAsciiHexDigit(UByteArray.get(bytes, first + 1));
                int lowValue = (low == null ? (byte) 0 : low.unbox()) & 0xff;
                UByte high = AsciiHexDigitKt.decodeAsciiHexDigit(UByteArray.get(bytes, first));
                UInt highValue;
                if (high == null) {
                    highValue = null;
                } else {
                    highValue = UInt.box(high.unbox() & 0xff);
                }
                // The pair "4F" gives 0x0F + (0x04 << 4) = 0x4F.
                UByteArray.set(output, index, (byte) (lowValue + ((highValue == null ? 0 : highValue.unbox()) << 4)));
                index++;
                if (first == last) {
                    return output;
                }
                first = next;
            }
        }
        return output;
    }

    // Two hex-encoded bytes read as a little-endian unsigned short.
    public static final UShort uShortFromAsciiHex(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "$this$uShortFromAsciiEncodedHex");
        byte[] asciiHex = fromAsciiHex(bytes);
        if (asciiHex == null) {
            return null;
        }
        if (UByteArray.size(asciiHex) != 2) {
            return null;
        }
        // The second decoded byte is the high byte. "3412" decodes to {0x34, 0x12}, which gives
        // 0x1234.
        short high = (short) ((UByteArray.get(asciiHex, 1) & 0xff) << 8);
        short low = (short) (UByteArray.get(asciiHex, 0) & 0xff);
        return UShort.box((short) ((high & 0xffff) + (low & 0xffff)));
    }
}
