/*
 * Holds at most one handler for each kind of GATT, bond, connection and adapter event, each stored
 * as a Kotlin function object. Code registers a handler through a setter, and whoever raises the
 * event reads it back through the matching getter and invokes it. A field never set stays null, so
 * a reader must check before invoking. Calling a setter again replaces the earlier handler rather
 * than adding a second one. The fields are plain mutable state with no synchronization.
 */
package ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class GattCallbacks {

    /**
     * Invoked with the device and the characteristic whose value changed; there is no outcome
     * argument.
     */
    private Function2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, Unit> characteristicChangedListener;

    /**
     * Read and write listeners take an OperationOutcome as their third argument. The changed and
     * notifications-enabled and -disabled listeners get none.
     */
    private Function3<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, ? super OperationOutcome, Unit> characteristicReadListener;

    /**
     * Has the same shape as the read listener but is used for characteristic write completions.
     */
    private Function3<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, ? super OperationOutcome, Unit> characteristicWriteListener;

    /**
     * Descriptor counterparts of the two characteristic listeners above, pairing the device with a
     * BluetoothGattDescriptor and an OperationOutcome.
     */
    private Function3<? super BluetoothDevice2, ? super BluetoothGattDescriptor, ? super OperationOutcome, Unit> descriptorReadListener;

    private Function3<? super BluetoothDevice2, ? super BluetoothGattDescriptor, ? super OperationOutcome, Unit> descriptorWriteListener;

    private Function1<? super BluetoothDevice2, Unit> deviceListener;

    /**
     * The second argument is the MTU as a boxed Integer and the third is the request's outcome.
     */
    private Function3<? super BluetoothDevice2, ? super Integer, ? super OperationOutcome, Unit> mtuChangedListener;

    /**
     * Takes the device and characteristic only, like the disabled listener declared below it.
     */
    private Function2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, Unit> notificationsEnabledListener;

    /**
     * Receives two AdapterState values and no device, so it concerns the adapter as a whole rather
     * than any one connection.
     */
    private Function2<? super AdapterState, ? super AdapterState, Unit> adapterStateListener;

    private Function2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, Unit> notificationsDisabledListener;

    /**
     * Receives the device together with two BondState values.
     */
    private Function3<? super BluetoothDevice2, ? super BondState, ? super BondState, Unit> pairingListener;

    /**
     * Both the connected and disconnected listeners receive only the device.
     */
    private Function1<? super BluetoothDevice2, Unit> connectedListener;

    private Function1<? super BluetoothDevice2, Unit> disconnectedListener;

    /**
     * The only listener here that receives a GattClient instead of a BluetoothDevice2.
     */
    private Function1<? super GattClient, Unit> clientListener;

    public final Function2<BluetoothDevice2, BluetoothGattCharacteristic, Unit> getCharacteristicChangedListener() {
        // Narrows the stored wildcard type to exact argument types by an unchecked cast so callers
        // can invoke it directly; like every getter below, it returns null when nothing was set.
        return (Function2<BluetoothDevice2, BluetoothGattCharacteristic, Unit>) characteristicChangedListener;
    }

    public final Function3<BluetoothDevice2, BluetoothGattCharacteristic, OperationOutcome, Unit> getCharacteristicReadListener() {
        return (Function3<BluetoothDevice2, BluetoothGattCharacteristic, OperationOutcome, Unit>) characteristicReadListener;
    }

    public final Function3<BluetoothDevice2, BluetoothGattCharacteristic, OperationOutcome, Unit> getCharacteristicWriteListener() {
        return (Function3<BluetoothDevice2, BluetoothGattCharacteristic, OperationOutcome, Unit>) characteristicWriteListener;
    }

    public final Function3<BluetoothDevice2, BluetoothGattDescriptor, OperationOutcome, Unit> getDescriptorReadListener() {
        return (Function3<BluetoothDevice2, BluetoothGattDescriptor, OperationOutcome, Unit>) descriptorReadListener;
    }

    public final Function3<BluetoothDevice2, BluetoothGattDescriptor, OperationOutcome, Unit> getDescriptorWriteListener() {
        return (Function3<BluetoothDevice2, BluetoothGattDescriptor, OperationOutcome, Unit>) descriptorWriteListener;
    }

    public final Function1<BluetoothDevice2, Unit> getDeviceListener() {
        return (Function1<BluetoothDevice2, Unit>) deviceListener;
    }

    public final Function3<BluetoothDevice2, Integer, OperationOutcome, Unit> getMtuChangedListener() {
        return (Function3<BluetoothDevice2, Integer, OperationOutcome, Unit>) mtuChangedListener;
    }

    public final Function2<BluetoothDevice2, BluetoothGattCharacteristic, Unit> getNotificationsDisabledListener() {
        return (Function2<BluetoothDevice2, BluetoothGattCharacteristic, Unit>) notificationsDisabledListener;
    }

    public final Function2<BluetoothDevice2, BluetoothGattCharacteristic, Unit> getNotificationsEnabledListener() {
        return (Function2<BluetoothDevice2, BluetoothGattCharacteristic, Unit>) notificationsEnabledListener;
    }

    public final Function2<AdapterState, AdapterState, Unit> getAdapterStateListener() {
        return (Function2<AdapterState, AdapterState, Unit>) adapterStateListener;
    }

    public final Function3<BluetoothDevice2, BondState, BondState, Unit> getPairingListener() {
        return (Function3<BluetoothDevice2, BondState, BondState, Unit>) pairingListener;
    }

    public final Function1<BluetoothDevice2, Unit> getConnectedListener() {
        return (Function1<BluetoothDevice2, Unit>) connectedListener;
    }

    public final Function1<BluetoothDevice2, Unit> getDisconnectedListener() {
        return (Function1<BluetoothDevice2, Unit>) disconnectedListener;
    }

    public final Function1<GattClient, Unit> getClientListener() {
        return (Function1<GattClient, Unit>) clientListener;
    }

    /**
     * Overwrites any earlier client listener, and passing null clears it; the other setters behave
     * the same way for their own fields.
     */
    public final void setClientListener(Function1<? super GattClient, Unit> newListener) {
        clientListener = newListener;
    }

    /**
     * Accepts a function with wider parameter types, for example one taking Object, since the
     * field's wildcard bounds allow it.
     */
    public final void setCharacteristicChangedListener(Function2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, Unit> newListener) {
        characteristicChangedListener = newListener;
    }

    public final void setCharacteristicReadListener(Function3<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, ? super OperationOutcome, Unit> newListener) {
        characteristicReadListener = newListener;
    }

    public final void setCharacteristicWriteListener(Function3<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, ? super OperationOutcome, Unit> newListener) {
        characteristicWriteListener = newListener;
    }

    public final void setDescriptorReadListener(Function3<? super BluetoothDevice2, ? super BluetoothGattDescriptor, ? super OperationOutcome, Unit> newListener) {
        descriptorReadListener = newListener;
    }

    public final void setDescriptorWriteListener(Function3<? super BluetoothDevice2, ? super BluetoothGattDescriptor, ? super OperationOutcome, Unit> newListener) {
        descriptorWriteListener = newListener;
    }

    public final void setDeviceListener(Function1<? super BluetoothDevice2, Unit> newListener) {
        deviceListener = newListener;
    }

    public final void setMtuChangedListener(Function3<? super BluetoothDevice2, ? super Integer, ? super OperationOutcome, Unit> newListener) {
        mtuChangedListener = newListener;
    }

    public final void setNotificationsEnabledListener(Function2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, Unit> newListener) {
        notificationsEnabledListener = newListener;
    }

    public final void setNotificationsDisabledListener(Function2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, Unit> newListener) {
        notificationsDisabledListener = newListener;
    }

    public final void setAdapterStateListener(Function2<? super AdapterState, ? super AdapterState, Unit> newListener) {
        adapterStateListener = newListener;
    }
}
