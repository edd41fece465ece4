package app.microchip;

import app.logging.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Base-class for all Microchip Device components (Switch, Relay, Accelerometer, etc...)
 *
 * @property payloadLength Number of bytes the component expects in it's packets.
 */
public abstract class MicrochipComponent {
    private byte payloadLength;
    private final app.microchip.DeviceComponentCallback componentCallback;
    
    public MicrochipComponent(@NotNull()
    app.microchip.DeviceComponentCallback componentCallback) {
        super();
        this.componentCallback = componentCallback;
    }
    
    public final app.microchip.DeviceComponentCallback getComponentCallback() {
        return componentCallback;
    }
    
    /**
     * Each component overrides this with its fixed size, and validatePayload calls the override.
     */
    public byte getPayloadLength() {
        return payloadLength;
    }
    
    /**
     * Checks packet length against payloadLength.
     *
     * @param payload Payload data, e.g. packet without header, length field, and end bytes.
     * @return false if the data length is wrong
     */
    public final boolean validatePayload(@NotNull()
    byte[] payload) {
        // Requires an exact match: 2 bytes for Relay and Switch2, 12 for Accelerometer. Any other
        // length is logged and dropped without a callback.
        if (payload.length != getPayloadLength()) {
            Logger.warn("MicrochipDeviceComponent: Packet Length Mismatch");
            return false;
        }
        return true;
    }
}
