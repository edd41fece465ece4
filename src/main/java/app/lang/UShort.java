package app.lang;

/**
 * Java-callable form of kotlin.UShort, whose -impl members Java cannot name: an unsigned short is
 * held as its raw short, and boxed only where it may be null.
 */
public final class UShort {
    private final short data;

    private UShort(short data) {
        this.data = data;
    }

    public static UShort box(short data) {
        return new UShort(data);
    }

    public short unbox() {
        return data;
    }
}
