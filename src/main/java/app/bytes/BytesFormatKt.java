/*
 * Converts byte arrays to and from text: ASCII hex bytes to raw bytes, and raw bytes to binary,
 * hex, signed decimal or unsigned decimal strings. The binary and hex forms join each byte's text
 * through the shared BinaryFormatter and HexFormatter instances.
 */
package app.bytes;

import java.math.BigInteger;

import kotlin.collections.ArraysKt;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;

public final class BytesFormatKt {
    // Decodes pairs of ASCII hex digits; a character that is not a digit counts as 0.
    public static final byte[] decodeHex(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        // Odd-length input returns null. For even lengths each pair at first and first+1 gives one
        // byte, with the first character as the high nibble.
        if (bytes.length % 2 != 0) {
            return null;
        }
        byte[] output = new byte[bytes.length / 2];
        IntProgression progression = RangesKt.step(RangesKt.until(0, bytes.length), 2);
        int first = progression.getFirst();
        int last = progression.getLast();
        int step = progression.getStep();
        if (step > 0 && first <= last || step < 0 && last <= first) {
            int index = 0;
            while (true) {
                int next = first + step;
                Byte low = HexDigitsKt.fromHexDigit(bytes[first + 1]);
                byte lowValue = low == null ? (byte) 0 : low.byteValue();
                Byte high = HexDigitsKt.fromHexDigit(bytes[first]);
                // "A5" gives 5 + (10 << 4) = 0xA5. A character outside '0'-'9' and 'A'-'F' counts
                // as 0.
                output[index] = (byte) (lowValue + ((high == null ? (byte) 0 : high.byteValue()) << 4));
                index++;
                if (first == last) {
                    return output;
                }
                first = next;
            }
        }
        return output;
    }

    public static final String toBinaryString(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        // Bytes are joined with no separator after a single "0b" prefix, and a limit of -1 means
        // no truncation. {5, 1} gives "0b0000010100000001".
        return ArraysKt.joinToString(bytes, "", "0b", "", -1, "...", BinaryFormatter.INSTANCE);
    }

    public static final String toHexString(byte[] bytes, String separator, String prefix) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        Intrinsics.checkNotNullParameter(separator, "separator");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        return ArraysKt.joinToString(bytes, separator, prefix, "", -1, "...", HexFormatter.INSTANCE);
    }

    /**
     * Bit 1 of mask selects the default separator " ", and bit 2 selects the empty prefix. With
     * both bits set, {0x0A, 0xFF} gives "0A FF".
     */
    public static String toHexString$default(byte[] bytes, String separator, String prefix, int mask, Object obj) {
        if ((mask & 1) != 0) {
            separator = " ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        return toHexString(bytes, separator, prefix);
    }

    public static final String toDecimalString(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        // The BigInteger constructor reads the array as signed two's-complement big-endian, so
        // {0xFF} gives "-1". An empty array throws NumberFormatException and leaves "<EMPTY>".
        String result = "<EMPTY>";
        try {
            result = new BigInteger(bytes).toString();
        } catch (NumberFormatException e) {}
        Intrinsics.checkNotNullExpressionValue(result, "try {\n    BigInteger(thi\u2026eption) {\n    \"<EMPTY>\"\n}");
        return result;
    }

    // Reads the bytes as an unsigned big-endian number.
    public static final String toLong(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        long sum = 0;
        int i = 0;
        for (byte it : bytes) {
            // Each byte is shifted by its distance from the end of the array, times 8. {0x01,
            // 0x02} gives (1 << 8) + 2 = 258, returned as text.
            sum = sum + ((it & 0xffL) << (((bytes.length - i) - 1) * 8));
            i++;
        }
        return String.valueOf(sum);
    }
}
