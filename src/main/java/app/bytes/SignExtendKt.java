package app.bytes;

public final class SignExtendKt {
    // Sign-extends a 12-bit value held in a short.
    public static final short signExtend12(short b) {
        // Any set bit at 11 or above triggers extension: 0x800 gives -2048, while 0x7FF stays
        // 2047.
        if ((b >>> 11) != 0) {
            b = (short) (b | 0xfffff000);
        }
        return b;
    }
}
