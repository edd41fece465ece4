/*
 * Tracks one switch's on/off state in both directions. processPacket validates a two-byte payload,
 * matches its first hex digit against this switch's index and sets the state from the second byte
 * before notifying the callback. setState lets the state be changed locally instead. getSendPacket
 * turns the current state back into an index-plus-state pair, and only does so once a state is
 * known.
 */
package app.microchip;

import app.bytes.HexDigitsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Switch component; the payload holds the switch index digit followed by '0' (off) or '1' (on).
 */
public final class Switch2 extends app.microchip.MicrochipComponent {
    private final byte index;
    private final byte payloadLength = 2;
    @Nullable()
    private java.lang.Boolean state;
    
    public Switch2(byte index, @NotNull()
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
                byte value = packet[1];
                // 48 and 49 are the ASCII codes for '0' and '1', so the raw byte is compared
                // directly, unlike Relay, which decodes a hex digit.
                if (value == 48) {
                    state = Boolean.FALSE;
                } else if (value == 49) {
                    state = Boolean.TRUE;
                }
                getComponentCallback().onSwitchChanged(index, state);
            }
        }
    }
    
    public final void setState(boolean state) {
        this.state = state;
    }
    
    /**
     * Builds the send packet for this component based on it's state.
     *
     * @param buffer Not used.
     * @return null if the state is not known yet
     */
    public byte[] getSendPacket(@Nullable()
    byte[] buffer) {
        // Until processPacket or setState has supplied a state, there is nothing to send.
        if (this.state == null) {
            return null;
        }
        byte[] packet = new byte[2];
        Byte indexDigit = HexDigitsKt.toHexDigit(index);
        if (indexDigit != null) {
            // If toHexDigit returns null, the index byte falls back to 0.
            packet[0] = indexDigit;
        } else {
            packet[0] = 0;
        }
        Boolean currentState = this.state;
        if (currentState != null) {
            if (currentState) {
                // The state is written as the ASCII character '1' or '0', the same form
                // processPacket accepts.
                packet[1] = 49;
            } else {
                packet[1] = 48;
            }
        } else {
            packet[1] = 48;
        }
        return packet;
    }
}
