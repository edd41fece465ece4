package app.bytes;

import java.util.Arrays;

import app.text.StringOps;
import app.util.FunctionBase;
import app.util.ParamChecks;
import app.util.StringCompanion;
import functions.UnaryFunction;

final class BinaryFormatter extends FunctionBase implements UnaryFunction {
    public static final BinaryFormatter INSTANCE = new BinaryFormatter();

    BinaryFormatter() {
        super(1);
    }

    public final CharSequence toBinary(byte byte_) {
        StringCompanion stringCompanion = StringCompanion.Companion;
        // Masking to 0-255 keeps negative bytes at eight digits. %8s left-pads with spaces, and
        // the next line turns those into zeros: 5 gives "00000101".
        String format = String.format("%8s", Arrays.copyOf(new Object[]{Integer.toBinaryString(byte_ & 0xff)}, 1));
        ParamChecks.checkNotNullExpr(format, "format(format, *args)");
        return StringOps.replaceChar(format, ' ', '0', false, 4, null);
    }

    @Override
    public Object invoke(Object o) {
        return toBinary(((Number) o).byteValue());
    }
}
