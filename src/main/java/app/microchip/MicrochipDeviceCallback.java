/*
 * Listener for device-level events. Switch and relay changes carry an int index and a nullable
 * state, alongside serial-data arrival, accelerometer axes and temperature readings.
 */
package app.microchip;

import org.jetbrains.annotations.Nullable;

public abstract interface MicrochipDeviceCallback {
    
    public abstract void onSwitchChanged(int index, @Nullable()
    java.lang.Boolean state);
    
    public abstract void onRelayChanged(int index, @Nullable()
    java.lang.Boolean state);
    
    public abstract void onSerialDataReceived();
    
    public abstract void onAccelerometer(@Nullable()
    java.lang.Float x, @Nullable()
    java.lang.Float y, @Nullable()
    java.lang.Float z);
    
    public abstract void onTemperature(@Nullable()
    java.lang.Float celsius);
}
