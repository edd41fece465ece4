/*
 * Tracks one relay's state from two-byte payloads. processPacket checks the length through
 * validatePayload and ignores any packet whose first hex digit differs from this relay's index. It
 * then reads the second digit as the state and reports it through the component callback.
 */
package app.microchip;

import app.bytes.HexDigitsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Relay component; the payload holds the relay index digit followed by its state (0 or 1).
 */
public final class Relay extends app.microchip.MicrochipComponent {
    private final byte index;
    private final byte payloadLength = 2;
    @Nullable()
    private java.lang.Boolean state;
    
    public Relay(byte index, @NotNull()
    app.microchip.DeviceComponentCallback componentCallback) {
        super(componentCallback);
        this.index = index;
    }
    
    @java.lang.Override()
    public byte getPayloadLength() {
        return payloadLength;
    }
    
    public void processPacket(@NotNull()
    byte[] packet) {
        if (validatePayload(packet)) {
            Byte indexDigit = HexDigitsKt.fromHexDigit(packet[0]);
            if (indexDigit != null && indexDigit == index) {
                Byte stateDigit = HexDigitsKt.fromHexDigit(packet[1]);
                if (stateDigit != null) {
                    byte value = stateDigit;
                    // A digit other than 0 or 1 leaves the previous state unchanged, possibly
                    // still null, yet the callback below still fires.
                    if (value == 0) {
                        state = Boolean.FALSE;
                    } else if (value == 1) {
                        state = Boolean.TRUE;
                    }
                    getComponentCallback().onRelayChanged(index, state);
                }
            }
        }
    }
}
