package app.microchip;

import app.bytes.BytesFormatKt;
import app.bytes.HexDigitsKt;
import app.bytes.StringBytesKt;
import app.logging.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serial port component ('S'). Like every other payload, each data byte travels as two ASCII hex
 * digits ("Hi" is "4869"), so a '[' or ']' in the text cannot break the packet framing. Received
 * chunks are kept until clear; the screen reads them as text or hex.
 */
public final class SerialPort extends app.microchip.MicrochipComponent {
    /**
     * Two length digits carry at most 255 payload bytes, and two digits per data byte leave 127.
     */
    private final int maxDataLength = 127;
    private final List<byte[]> chunks = new ArrayList<byte[]>();

    public SerialPort(@NotNull()
    app.microchip.DeviceComponentCallback componentCallback) {
        super(componentCallback);
    }

    /**
     * Stores the decoded chunk, then reports it through onSerialDataReceived. A payload of odd
     * length or with other bytes than '0'-'9', 'A'-'F' is dropped without a callback.
     */
    public void processData(@NotNull()
    byte[] payload) {
        for (byte b : payload) {
            if (HexDigitsKt.fromHexDigit(b) == null) {
                Logger.warn("SerialPort: payload is not hex digits");
                return;
            }
        }
        byte[] data = BytesFormatKt.decodeHex(payload);
        if (data == null) {
            Logger.warn("SerialPort: odd payload length " + payload.length);
            return;
        }
        synchronized (chunks) {
            chunks.add(data);
        }
        getComponentCallback().onSerialDataReceived();
    }

    /**
     * The latest chunk as text, or null before any.
     */
    @Nullable()
    public String asciiText() {
        byte[] last = lastChunk();
        return last == null ? null : toAscii(last);
    }

    /**
     * The latest chunk as hex bytes ("48 69"), or null before any.
     */
    @Nullable()
    public String hexText() {
        byte[] last = lastChunk();
        return last == null ? null : toHex(last);
    }

    /**
     * Every stored chunk as text, oldest first; a copy, so new data can arrive while it is read.
     */
    @NotNull()
    public List<String> asciiLines() {
        List<String> lines = new ArrayList<String>();
        synchronized (chunks) {
            for (byte[] chunk : chunks) {
                lines.add(toAscii(chunk));
            }
        }
        return lines;
    }

    @NotNull()
    public List<String> hexLines() {
        List<String> lines = new ArrayList<String>();
        synchronized (chunks) {
            for (byte[] chunk : chunks) {
                lines.add(toHex(chunk));
            }
        }
        return lines;
    }

    /**
     * Payload for the typed text (UTF-8), or null when it is empty or longer than one packet
     * carries.
     */
    @Nullable()
    public byte[] asciiPayload(@NotNull()
    String text) {
        return encode(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Payload for typed hex ("48 69", "4869" or "4869a"; an odd count gets a leading zero), or null
     * when it holds other characters, is empty or is longer than one packet carries.
     */
    @Nullable()
    public byte[] hexPayload(@NotNull()
    String rawHex) {
        String digits = rawHex.replaceAll("\\s", "");
        if (!digits.matches("[0-9A-Fa-f]*")) {
            Logger.warn("SerialPort: not hex: " + rawHex);
            return null;
        }
        return encode(StringBytesKt.fromHexString(digits));
    }

    public void clear() {
        synchronized (chunks) {
            chunks.clear();
        }
    }

    @Nullable()
    private byte[] lastChunk() {
        synchronized (chunks) {
            return chunks.isEmpty() ? null : chunks.get(chunks.size() - 1);
        }
    }

    private String toAscii(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    private String toHex(byte[] data) {
        return BytesFormatKt.toHexString(data, " ", "");
    }

    @Nullable()
    private byte[] encode(byte[] data) {
        if (data.length == 0 || data.length > maxDataLength) {
            Logger.warn("SerialPort: " + data.length + " bytes cannot be sent in one packet");
            return null;
        }
        return BytesFormatKt.toHexString(data, "", "").getBytes(StandardCharsets.US_ASCII);
    }
}
