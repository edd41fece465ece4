/*
 * Decodes twelve-byte accelerometer payloads into three float axes. processPacket drops any
 * payload whose length differs from getPayloadLength and splits the rest into three four-byte
 * groups. Each group goes through uShortFromAsciiHex and signExtend12, then is scaled by 1/100.
 * The results are stored in the nullable fields and logged, then passed on to the component
 * callback.
 */
package app.microchip;

import app.lang.UByteArray;
import app.lang.UShort;
import app.bytes.AsciiHexKt;
import app.bytes.BytesFormatKt;
import app.bytes.SignExtendKt;
import app.logging.Logger;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Accelerometer component; the payload holds x, y and z as four bytes each.
 */
public final class Accelerometer extends app.microchip.MicrochipComponent {
    @Nullable()
    private java.lang.Float accelX;
    @Nullable()
    private java.lang.Float accelY;
    @Nullable()
    private java.lang.Float accelZ;
    /**
     * Overrides the base length so that validatePayload demands exactly 12 bytes; any other length
     * is dropped with a warning and nothing is reported.
     */
    private final byte payloadLength = 12;
    
    public Accelerometer(@NotNull()
    app.microchip.DeviceComponentCallback componentCallback) {
        super(componentCallback);
    }
    
    @java.lang.Override()
    public byte getPayloadLength() {
        return payloadLength;
    }
    
    public void processPacket(@NotNull()
    byte[] packet) {
        if (validatePayload(packet)) {
            byte[] xBytes = UByteArray.create(4);
            byte[] yBytes = UByteArray.create(4);
            byte[] zBytes = UByteArray.create(4);
            byte[] packetCopy = Arrays.copyOf(packet, packet.length);
            int i = 0;
            while (i < UByteArray.size(packetCopy)) {
                byte value = UByteArray.get(packetCopy, i);
                int next = i + 1;
                // Bytes 0-3 hold x, 4-7 hold y and 8-11 hold z.
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        UByteArray.set(xBytes, i, value);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // Shifting i maps payload position 5 to slot 1 of yBytes; the loop resumes
                        // from next, so this shift never rewinds the scan.
                        i -= 4;
                        UByteArray.set(yBytes, i, value);
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        // Likewise maps positions 8 to 11 onto slots 0 to 3 of zBytes.
                        i -= 8;
                        UByteArray.set(zBytes, i, value);
                        break;
                    default:
                        break;
                }
                i = next;
            }
            UShort xUnsigned = AsciiHexKt.uShortFromAsciiHex(xBytes);
            Short xRaw = (xUnsigned == null) ? null : SignExtendKt.signExtend12(xUnsigned.unbox());
            // A null conversion yields 0.0; otherwise the signed value is divided by 100, so a raw
            // -150 gives -1.5.
            this.accelX = (xRaw == null ? 0.0F : xRaw.shortValue()) / 100.0F;
            UShort yUnsigned = AsciiHexKt.uShortFromAsciiHex(yBytes);
            Short yRaw = (yUnsigned == null) ? null : SignExtendKt.signExtend12(yUnsigned.unbox());
            this.accelY = (yRaw == null ? 0.0F : yRaw.shortValue()) / 100.0F;
            UShort zUnsigned = AsciiHexKt.uShortFromAsciiHex(zBytes);
            Short zRaw = (zUnsigned == null) ? null : SignExtendKt.signExtend12(zUnsigned.unbox());
            this.accelZ = (zRaw == null ? 0.0F : zRaw.shortValue()) / 100.0F;
            String hex = BytesFormatKt.toHexString(packet, " ", "");
            Logger.info("Accelerometer: " + hex + " | x: " + this.accelX + ", y: " + this.accelY + ", z: " + this.accelZ);
            // The three values passed here are never null, because each was assigned a boxed float
            // just above.
            getComponentCallback().onAccelerometer(this.accelX, this.accelY, this.accelZ);
        }
    }
}
