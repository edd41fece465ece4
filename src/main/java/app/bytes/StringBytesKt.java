/*
 * Parses binary, hex, signed decimal and unsigned decimal strings into big-endian byte arrays. The
 * binary and unsigned forms strip the leading zero byte that BigInteger adds for a set top bit,
 * while the signed form keeps the two's-complement bytes unchanged.
 */
package app.bytes;

import java.math.BigInteger;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class StringBytesKt {
    public static final byte[] fromBinaryString(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // replace removes every "0b" in the string, not only the leading one.
        if (StringsKt.startsWith(str, "0b", false)) {
            str = StringsKt.replace(str, "0b", "", false);
        }
        // The sign byte that BigInteger adds when the top bit is set is dropped: "11111111" gives
        // {0xFF}. Empty or non-binary input throws NumberFormatException.
        BigInteger bigInteger = new BigInteger(str, 2);
        byte[] array = bigInteger.toByteArray();
        Intrinsics.checkNotNullExpressionValue(array, "BigInteger(input, 2).toByteArray()");
        if (array.length > 1 && bigInteger.bitLength() % 8 == 0) {
            array = CollectionsKt.toByteArray(ArraysKt.drop(array, 1));
        }
        return array;
    }

    public static final byte[] fromHexString(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // A leading '0' fills out an odd-length string, so "ABC" becomes "0ABC" and gives {0x0A,
        // 0xBC}.
        if (str.length() % 2 != 0) {
            str = "0" + str;
        }
        char[] chars = str.toCharArray();
        Intrinsics.checkNotNullExpressionValue(chars, "this as java.lang.String).toCharArray()");
        byte[] output = new byte[chars.length / 2];
        int i = 0;
        int index = 0;
        while (i < str.length()) {
            char[] subArray = ArraysKt.copyOfRange(chars, i, i + 2);
            int nextIndex = index + 1;
            // Each two-character pair is parsed in radix 16, where upper or lower case both work.
            // The int result is narrowed to a byte, so "FF" gives 0xFF, and a pair that does not
            // parse throws NumberFormatException.
            output[index] = (byte) Integer.parseInt(new String(subArray), CharsKt.checkRadix(16));
            i += 2;
            index = nextIndex;
        }
        return output;
    }

    public static final byte[] fromDecimalString(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // The two's-complement bytes are kept as they are, so "255" gives {0x00, 0xFF} and "-1"
        // gives {0xFF}.
        BigInteger bigInteger = new BigInteger(str);
        byte[] array = bigInteger.toByteArray();
        Intrinsics.checkNotNullExpressionValue(array, "BigInteger(this).toByteArray()");
        return array;
    }

    public static final byte[] fromUnsignedDecimalString(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        // Only a leading '-' is rejected here. Other invalid text fails in the BigInteger
        // constructor with NumberFormatException.
        if (StringsKt.startsWith(str, "-", false)) {
            throw new NumberFormatException(str + " cannot be interpreted as unsigned!");
        }
        BigInteger bigInteger = new BigInteger(str);
        byte[] array = bigInteger.toByteArray();
        // Drops the sign byte that BigInteger adds when the top bit is set.
        if (array.length > 1 && bigInteger.bitLength() % 8 == 0) {
            Intrinsics.checkNotNullExpressionValue(array, "output");
            // "255" has bitLength 8, so {0x00, 0xFF} becomes {0xFF}. "256" has bitLength 9, so
            // {0x01, 0x00} is kept. "0" gives the single byte {0x00}, because a one-byte array is
            // never shortened.
            array = CollectionsKt.toByteArray(ArraysKt.drop(array, 1));
        } else {
            Intrinsics.checkNotNullExpressionValue(array, "{\n        output\n    }");
        }
        return array;
    }
}
