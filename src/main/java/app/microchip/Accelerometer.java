package app.microchip;

import a5.u_2;
import a5.v_2;
import a5.y_2;

import app.bytes.AsciiHexKt;
import app.bytes.BytesFormatKt;
import app.bytes.SignExtendKt;
import app.logging.Logger;

import java.util.Arrays;
import java.util.Iterator;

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
    private final byte payloadLength = 12;
    
    public Accelerometer(@NotNull()
    app.microchip.DeviceComponentCallback componentCallback) {
        super(componentCallback);
    }
    
    @java.lang.Override()
    public byte getPayloadLength() {
        return payloadLength;
    }
    
    /**
     * Only a payload of exactly 12 bytes is processed. Anything else is dropped with no callback.
     */
    public void processPacket(@NotNull()
    byte[] packet) {
        if (validatePayload(packet)) {
            byte[] xBytes = v_2.d(4);
            byte[] yBytes = v_2.d(4);
            byte[] zBytes = v_2.d(4);
            byte[] packetCopy = Arrays.copyOf(packet, packet.length);
            Iterator<u_2> iterator = v_2.l(v_2.g(packetCopy));
            int i = 0;
            while (iterator.hasNext()) {
                byte value = iterator.next().i();
                // Saved before the switch shifts i to an offset within its group, so the loop
                // still advances by one.
                int next = i + 1;
                // Bytes 0-3 hold x, 4-7 hold y and 8-11 hold z.
                switch (i) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        v_2.m(xBytes, i, value);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        i -= 4;
                        v_2.m(yBytes, i, value);
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        i -= 8;
                        v_2.m(zBytes, i, value);
                        break;
                    default:
                        break;
                }
                i = next;
            }
            // Each axis is read as a signed 16-bit value and divided by 100, so -250 gives -2.5.
            // An unparsable group becomes 0.0, so the callback never receives null.
            y_2 xUnsigned = AsciiHexKt.parseUShort(xBytes);
            Short xRaw = (xUnsigned == null) ? null : SignExtendKt.toSignedShort(xUnsigned.i());
            this.accelX = (xRaw == null ? 0.0F : xRaw.shortValue()) / 100.0F;
            y_2 yUnsigned = AsciiHexKt.parseUShort(yBytes);
            Short yRaw = (yUnsigned == null) ? null : SignExtendKt.toSignedShort(yUnsigned.i());
            this.accelY = (yRaw == null ? 0.0F : yRaw.shortValue()) / 100.0F;
            y_2 zUnsigned = AsciiHexKt.parseUShort(zBytes);
            Short zRaw = (zUnsigned == null) ? null : SignExtendKt.toSignedShort(zUnsigned.i());
            this.accelZ = (zRaw == null ? 0.0F : zRaw.shortValue()) / 100.0F;
            String hex = BytesFormatKt.toHexString$default(packet, null, null, 3, null);
            Logger.info("Accelerometer: " + hex + " | x: " + this.accelX + ", y: " + this.accelY + ", z: " + this.accelZ);
            getComponentCallback().onAccelerometer(this.accelX, this.accelY, this.accelZ);
        }
    }
}
