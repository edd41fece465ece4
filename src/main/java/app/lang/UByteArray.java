package app.lang;

/**
 * Java-callable form of kotlin.UByteArray, whose -impl members Java cannot name: the array is its
 * raw byte[].
 */
public final class UByteArray {
    private UByteArray() {
    }

    public static byte[] create(int size) {
        return new byte[size];
    }

    public static int size(byte[] array) {
        return array.length;
    }

    public static byte get(byte[] array, int index) {
        return array[index];
    }

    public static void set(byte[] array, int index, byte value) {
        array[index] = value;
    }
}
