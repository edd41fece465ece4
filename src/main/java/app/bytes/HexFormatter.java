package app.bytes;

import java.util.Arrays;

import app.util.FunctionBase;
import app.util.ParamChecks;
import app.util.StringCompanion;
import functions.UnaryFunction;

final class HexFormatter extends FunctionBase implements UnaryFunction {
    public static final HexFormatter INSTANCE = new HexFormatter();

    HexFormatter() {
        super(1);
    }

    public final CharSequence toHex(byte it) {
        StringCompanion stringCompanion = StringCompanion.Companion;
        // For a negative Byte, %X prints the unsigned value, so -1 gives "FF" and every byte
        // yields exactly two digits.
        String format = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(it)}, 1));
        ParamChecks.checkNotNullExpr(format, "format(format, *args)");
        return format;
    }

    @Override
    public Object invoke(Object o) {
        return toHex(((Number) o).byteValue());
    }
}
