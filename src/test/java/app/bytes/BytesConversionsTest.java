/*
 * The tests share no state; each one builds its own input and calls the top-level functions
 * through their Kt file classes. Failure is reported in two ways: the text parsers throw
 * NumberFormatException, while the ASCII-hex and single-digit helpers return null.
 */
package app.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Each format app/bytes offers, bytes to text and back, with the input each parser rejects. */
public class BytesConversionsTest {
    /**
     * Gives the ASCII bytes of the text, which is the input form the ASCII-hex and decodeHex
     * functions take.
     */
    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void hex() {
        byte[] bytes = {0x01, (byte) 0xAB, (byte) 0xFF};
        assertEquals("0x01 AB FF", BytesFormatKt.toHexString(bytes, " ", "0x"));
        // The mask 3 sets bits 0 and 1, asking for the default of both the separator and the
        // prefix. The expected text shows these are a space and no prefix.
        assertEquals("01 AB FF", BytesFormatKt.toHexString$default(bytes, null, null, 3, null));
        assertArrayEquals(bytes, StringBytesKt.fromHexString(BytesFormatKt.toHexString(bytes, "", "")));
        // An odd digit count is padded on the left, so ABC is read as 0ABC, giving 0x0A 0xBC.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xBC}, StringBytesKt.fromHexString("ABC"));
        assertThrows(NumberFormatException.class, () -> StringBytesKt.fromHexString("0G"));
    }

    @Test
    public void binary() {
        byte[] bytes = {0x05, (byte) 0xFF};
        // One 0b prefix is followed by eight bits per byte: 0x05 is 00000101 and 0xFF is 11111111.
        assertEquals("0b0000010111111111", BytesFormatKt.toBinaryString(bytes));
        assertArrayEquals(bytes, StringBytesKt.fromBinaryString(BytesFormatKt.toBinaryString(bytes)));
        // The 0b prefix is optional on input, and eight bits make one byte.
        assertArrayEquals(new byte[]{(byte) 0xFF}, StringBytesKt.fromBinaryString("11111111"));
        assertThrows(NumberFormatException.class, () -> StringBytesKt.fromBinaryString("0b102"));
        // Empty input throws instead of giving an empty array.
        assertThrows(NumberFormatException.class, () -> StringBytesKt.fromBinaryString(""));
    }

    @Test
    public void signedDecimal() {
        assertEquals("-1", BytesFormatKt.toDecimalString(new byte[]{(byte) 0xFF}));
        // -1 fits in one byte as 0xFF in two's complement.
        assertArrayEquals(new byte[]{(byte) 0xFF}, StringBytesKt.fromDecimalString("-1"));
        // 255 needs a leading 0x00 byte, because 0xFF alone would read back as -1.
        assertArrayEquals(new byte[]{0x00, (byte) 0xFF}, StringBytesKt.fromDecimalString("255"));
        // An empty array prints as the marker <EMPTY>, not as a number.
        assertEquals("<EMPTY>", BytesFormatKt.toDecimalString(new byte[0]));
        assertThrows(NumberFormatException.class, () -> StringBytesKt.fromDecimalString("1.5"));
    }

    @Test
    public void unsignedDecimal() {
        // Bytes are read big-endian and unsigned: 0x01 0x02 = 1 * 256 + 2 = 258.
        assertEquals("258", BytesFormatKt.toLong(new byte[]{0x01, 0x02}));
        assertEquals("65535", BytesFormatKt.toLong(new byte[]{(byte) 0xFF, (byte) 0xFF}));
        assertArrayEquals(new byte[]{0x01, 0x02}, StringBytesKt.fromUnsignedDecimalString("258"));
        // Unlike the signed parser, this one gives 255 as the single byte 0xFF, with no sign byte.
        assertArrayEquals(new byte[]{(byte) 0xFF}, StringBytesKt.fromUnsignedDecimalString("255"));
        // Zero still gives one byte, not an empty array.
        assertArrayEquals(new byte[]{0x00}, StringBytesKt.fromUnsignedDecimalString("0"));
        NumberFormatException e = assertThrows(NumberFormatException.class,
                () -> StringBytesKt.fromUnsignedDecimalString("-1"));
        // The message repeats the input, followed by fixed text.
        assertEquals("-1 cannot be interpreted as unsigned!", e.getMessage());
        assertThrows(NumberFormatException.class, () -> StringBytesKt.fromUnsignedDecimalString("x"));
    }

    @Test
    public void asciiEncodedHex() {
        // Each pair of ASCII hex digits makes one byte: 3C, then 0F.
        assertArrayEquals(new byte[]{0x3C, 0x0F}, AsciiHexKt.fromAsciiHex(ascii("3C0F")));
        assertArrayEquals(new byte[]{0x30}, AsciiHexKt.fromAsciiHex(ascii("3c")));
        assertNull(AsciiHexKt.fromAsciiHex(ascii("3C0")));
        // The four digits form two bytes in little-endian order, so 34 12 gives 0x1234.
        assertEquals(0x1234, AsciiHexKt.uShortFromAsciiHex(ascii("3412")).unbox());
        // unbox() yields a signed short, so the & 0xFFFF mask is needed to compare 0xFFFF as 65535
        // rather than -1.
        assertEquals(0xFFFF, AsciiHexKt.uShortFromAsciiHex(ascii("FFFF")).unbox() & 0xFFFF);
        // Two digits are too few for a 16-bit value, so the result is null.
        assertNull(AsciiHexKt.uShortFromAsciiHex(ascii("34")));
        // Uppercase 'F' decodes to 15, while lowercase 'a' and the non-ASCII byte 0xB0 both give
        // null.
        assertEquals(15, AsciiHexDigitKt.decodeAsciiHexDigit((byte) 'F').unbox());
        assertNull(AsciiHexDigitKt.decodeAsciiHexDigit((byte) 'a'));
        assertNull(AsciiHexDigitKt.decodeAsciiHexDigit((byte) 0xB0));
    }

    @Test
    public void hexDigitsAndDecodeHex() {
        // Every value from 0 to 15 must survive toHexDigit followed by fromHexDigit; 16 is
        // rejected by toHexDigit, as the next line checks.
        for (byte value = 0; value < 16; value++) {
            assertEquals(Byte.valueOf(value), HexDigitsKt.fromHexDigit(HexDigitsKt.toHexDigit(value)));
        }
        assertNull(HexDigitsKt.toHexDigit((byte) 16));
        assertNull(HexDigitsKt.fromHexDigit((byte) 'a'));
        // An invalid digit does not make this result null: 1F1g still gives two bytes, 0x1F and
        // 0x10.
        assertArrayEquals(new byte[]{0x1F, 0x10}, BytesFormatKt.decodeHex(ascii("1F1g")));
        // An odd digit count does give null here.
        assertNull(BytesFormatKt.decodeHex(ascii("1F1")));
    }

    @Test
    public void signExtend12() {
        // Bit 11 is the sign bit: 0x800 becomes 2048 - 4096 = -2048, while 0x7FF stays 2047.
        assertEquals(-2048, SignExtendKt.signExtend12((short) 0x800));
        assertEquals(2047, SignExtendKt.signExtend12((short) 0x7FF));
    }
}
