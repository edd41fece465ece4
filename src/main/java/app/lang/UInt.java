package app.lang;

/**
 * Java-callable form of kotlin.UInt, whose -impl members Java cannot name: an unsigned int is
 * held as its raw int, and boxed only where it may be null.
 */
public final class UInt {
    private final int data;

    private UInt(int data) {
        this.data = data;
    }

    public static UInt box(int data) {
        return new UInt(data);
    }

    public int unbox() {
        return data;
    }
}
