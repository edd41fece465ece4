/*
 * Formats one byte as eight binary digits, for use as the per-element transform in a joinToString
 * call.
 */
package app.bytes;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class BinaryFormatter extends Lambda implements Function1 {
    public static final BinaryFormatter INSTANCE = new BinaryFormatter();

    BinaryFormatter() {
        super(1);
    }

    public final CharSequence toBinary(byte value) {
        // Masking with 0xff keeps negative bytes to 8 bits. Spaces from the left padding become
        // zeros, so 5 gives "101", then "     101", then "00000101".
        String format = String.format("%8s", Integer.toBinaryString(value & 0xff));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        return StringsKt.replace(format, ' ', '0', false);
    }

    @Override
    public Object invoke(Object o) {
        return toBinary(((Number) o).byteValue());
    }
}
