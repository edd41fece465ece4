package app.microchip;

import app.bytes.AsciiHexKt;
import app.lang.UShort;
import app.logging.Logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Temperature sensor component ('T'); the payload holds one reading as four ASCII hex characters,
 * low byte first like an accelerometer axis, in signed hundredths of a degree Celsius: "C409" is
 * 0x09C4 = 2500, so 25.0.
 */
public final class SensorComponent extends app.microchip.MicrochipComponent {
    @Nullable()
    private java.lang.Float celsius;
    private final byte payloadLength = 4;

    public SensorComponent(@NotNull()
    app.microchip.DeviceComponentCallback componentCallback) {
        super(componentCallback);
    }

    @java.lang.Override()
    public byte getPayloadLength() {
        return payloadLength;
    }

    /**
     * A payload of another length is dropped. An unparsable one keeps the last reading, null
     * before any, and still reports, like Relay and Switch2.
     */
    public void processPacket(@NotNull()
    byte[] packet) {
        if (validatePayload(packet)) {
            UShort raw = AsciiHexKt.uShortFromAsciiHex(packet);
            if (raw != null) {
                this.celsius = raw.unbox() / 100.0F;
            }
            Logger.info("Temperature: " + this.celsius);
            getComponentCallback().onTemperature(this.celsius);
        }
    }
}
