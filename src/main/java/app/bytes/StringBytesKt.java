package app.bytes;

import java.math.BigInteger;

import app.collections.ByteArrayTrim;
import app.collections.ByteArrayUtils;
import app.text.Radix;
import app.text.StringOps;
import app.util.ParamChecks;

public final class StringBytesKt {
    public static final byte[] fromBinaryString(String str) {
        ParamChecks.checkNotNullParam(str, "<this>");
        if (StringOps.startsWith(str, "0b", false, 2, null)) {
            str = StringOps.replace(str, "0b", "", false, 4, null);
        }
        // Output is two's complement with a sign byte when the top bit is set: "11111111" gives
        // {0x00, 0xFF}. Empty or non-binary input throws NumberFormatException.
        byte[] array = new BigInteger(str, 2).toByteArray();
        ParamChecks.checkNotNullExpr(array, "BigInteger(input, 2).toByteArray()");
        return array;
    }

    public static final byte[] fromHexString(String str) {
        ParamChecks.checkNotNullParam(str, "<this>");
        if (str.length() % 2 != 0) {
            // A leading zero pads odd lengths: "ABC" becomes {0x0A, 0xBC}.
            str = "0" + str;
        }
        char[] chars = str.toCharArray();
        ParamChecks.checkNotNullExpr(chars, "this as java.lang.String).toCharArray()");
        byte[] output = new byte[chars.length / 2];
        int i = 0;
        int index = 0;
        while (i < str.length()) {
            char[] subArray = ByteArrayUtils.copyOfRange(chars, i, i + 2);
            int nextIndex = index + 1;
            // Pairs above 0x7F wrap on the cast: "FF" gives -1. Non-hex characters throw
            // NumberFormatException.
            output[index] = (byte) Integer.parseInt(new String(subArray), Radix.checkRadix(16));
            i += 2;
            index = nextIndex;
        }
        return output;
    }

    public static final byte[] fromDecimalString(String str) {
        ParamChecks.checkNotNullParam(str, "<this>");
        BigInteger bigInteger = new BigInteger(str);
        // Output is minimal two's complement: "-1" gives {0xFF}, and "255" gives {0x00, 0xFF}.
        byte[] array = bigInteger.toByteArray();
        ParamChecks.checkNotNullExpr(array, "BigInteger(this).toByteArray()");
        return array;
    }

    public static final byte[] fromUnsignedDecimalString(String str) {
        ParamChecks.checkNotNullParam(str, "<this>");
        // Only a leading minus is rejected here. Other invalid text fails in the BigInteger
        // constructor.
        if (StringOps.startsWith(str, "-", false, 2, null)) {
            throw new NumberFormatException(str + " cannot be interpreted as unsigned!");
        }
        BigInteger bigInteger = new BigInteger(str);
        byte[] array = bigInteger.toByteArray();
        // Drops the sign byte that BigInteger adds when the top bit is set.
        if (array.length > 1 && bigInteger.bitLength() % 8 == 0) {
            ParamChecks.checkNotNullExpr(array, "output");
            // "255" has bit length 8, so {0x00, 0xFF} becomes {0xFF}. "0" keeps its single byte
            // because of the length check.
            array = ByteArrayTrim.trimmed(ByteArrayUtils.drop(array, 1));
        } else {
            ParamChecks.checkNotNullExpr(array, "{\n        output\n    }");
        }
        return array;
    }
}
