package app.lang;

/**
 * Java-callable form of kotlin.UByte, whose -impl members Java cannot name: an unsigned byte is
 * held as its raw byte, and boxed only where it may be null.
 */
public final class UByte {
    private final byte data;

    private UByte(byte data) {
        this.data = data;
    }

    public static UByte box(byte data) {
        return new UByte(data);
    }

    public byte unbox() {
        return data;
    }
}
