package app.microchip;

import org.jetbrains.annotations.Nullable;

/**
 * This is for components (Relay, Switch, Accelerometer) to interact with their parent component
 * device.
 */
public abstract class DeviceComponentCallback {
    
    /**
     * A null state means the component has not yet seen a recognised on or off value, though it
     * still reports.
     */
    public abstract void onSwitchChanged(byte index, @Nullable()
    java.lang.Boolean state);
    
    public abstract void onRelayChanged(byte index, @Nullable()
    java.lang.Boolean state);
    
    public abstract void onSerialDataReceived();
    
    public abstract void onAccelerometer(@Nullable()
    java.lang.Float x, @Nullable()
    java.lang.Float y, @Nullable()
    java.lang.Float z);
    
    public abstract void onTemperature(@Nullable()
    java.lang.Float celsius);
}
