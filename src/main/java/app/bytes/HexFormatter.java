/*
 * Formats one byte as exactly two uppercase hex digits, for use as the per-element transform in a
 * joinToString call.
 */
package app.bytes;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HexFormatter extends Lambda implements Function1 {
    public static final HexFormatter INSTANCE = new HexFormatter();

    HexFormatter() {
        super(1);
    }

    public final CharSequence toHex(byte value) {
        // For a Byte argument, %X gives the unsigned form, so -1 prints "FF" and 10 prints "0A".
        String format = String.format("%02X", value);
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        return format;
    }

    @Override
    public Object invoke(Object o) {
        return toHex(((Number) o).byteValue());
    }
}
