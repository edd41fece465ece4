package ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import functions.UnaryFunction;

/**
 * Holds at most one listener per event. Every field starts null, so each getter returns null until
 * its setter has run, and callers must check before invoking.
 */
public final class GattCallbacks {

    private k5.p_2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, a5.a0_2> characteristicChangedListener;

    /**
     * Read and write listeners take an OperationOutcome as their third argument. The changed, set
     * and error listeners get none.
     */
    private k5.q_2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, ? super OperationOutcome, a5.a0_2> characteristicReadListener;

    private k5.q_2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, ? super OperationOutcome, a5.a0_2> characteristicWriteListener;

    private k5.q_2<? super BluetoothDevice2, ? super BluetoothGattDescriptor, ? super OperationOutcome, a5.a0_2> descriptorReadListener;

    private k5.q_2<? super BluetoothDevice2, ? super BluetoothGattDescriptor, ? super OperationOutcome, a5.a0_2> descriptorWriteListener;

    private UnaryFunction<? super BluetoothDevice2, a5.a0_2> deviceListener;

    private k5.q_2<? super BluetoothDevice2, ? super Integer, ? super OperationOutcome, a5.a0_2> mtuChangedListener;

    private k5.p_2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, a5.a0_2> characteristicSetListener;

    private k5.p_2<? super AdapterState, ? super AdapterState, a5.a0_2> scanResultListener;

    private k5.p_2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, a5.a0_2> characteristicErrorListener;

    private k5.q_2<? super BluetoothDevice2, ? super BondState, ? super BondState, a5.a0_2> pairingListener;

    private UnaryFunction<? super BluetoothDevice2, a5.a0_2> connectedListener;

    private UnaryFunction<? super BluetoothDevice2, a5.a0_2> disconnectedListener;

    private UnaryFunction<? super GattClient, a5.a0_2> clientListener;

    /**
     * The cast drops the wildcard. A listener that accepts a supertype of BluetoothDevice2 also
     * accepts a BluetoothDevice2, so callers can invoke it with concrete arguments. The cast is
     * unchecked and costs nothing at run time. The same holds for every getter below.
     */
    public final k5.p_2<BluetoothDevice2, BluetoothGattCharacteristic, a5.a0_2> getCharacteristicChangedListener() {
        return (k5.p_2<BluetoothDevice2, BluetoothGattCharacteristic, a5.a0_2>) characteristicChangedListener;
    }

    public final k5.q_2<BluetoothDevice2, BluetoothGattCharacteristic, OperationOutcome, a5.a0_2> getCharacteristicReadListener() {
        return (k5.q_2<BluetoothDevice2, BluetoothGattCharacteristic, OperationOutcome, a5.a0_2>) characteristicReadListener;
    }

    public final k5.q_2<BluetoothDevice2, BluetoothGattCharacteristic, OperationOutcome, a5.a0_2> getCharacteristicWriteListener() {
        return (k5.q_2<BluetoothDevice2, BluetoothGattCharacteristic, OperationOutcome, a5.a0_2>) characteristicWriteListener;
    }

    public final k5.q_2<BluetoothDevice2, BluetoothGattDescriptor, OperationOutcome, a5.a0_2> getDescriptorReadListener() {
        return (k5.q_2<BluetoothDevice2, BluetoothGattDescriptor, OperationOutcome, a5.a0_2>) descriptorReadListener;
    }

    public final k5.q_2<BluetoothDevice2, BluetoothGattDescriptor, OperationOutcome, a5.a0_2> getDescriptorWriteListener() {
        return (k5.q_2<BluetoothDevice2, BluetoothGattDescriptor, OperationOutcome, a5.a0_2>) descriptorWriteListener;
    }

    public final UnaryFunction<BluetoothDevice2, a5.a0_2> getDeviceListener() {
        return (UnaryFunction<BluetoothDevice2, a5.a0_2>) deviceListener;
    }

    public final k5.q_2<BluetoothDevice2, Integer, OperationOutcome, a5.a0_2> getMtuChangedListener() {
        return (k5.q_2<BluetoothDevice2, Integer, OperationOutcome, a5.a0_2>) mtuChangedListener;
    }

    public final k5.p_2<BluetoothDevice2, BluetoothGattCharacteristic, a5.a0_2> getCharacteristicErrorListener() {
        return (k5.p_2<BluetoothDevice2, BluetoothGattCharacteristic, a5.a0_2>) characteristicErrorListener;
    }

    public final k5.p_2<BluetoothDevice2, BluetoothGattCharacteristic, a5.a0_2> getCharacteristicSetListener() {
        return (k5.p_2<BluetoothDevice2, BluetoothGattCharacteristic, a5.a0_2>) characteristicSetListener;
    }

    /**
     * The two AdapterState arguments are passed in the order of the type parameters.
     */
    public final k5.p_2<AdapterState, AdapterState, a5.a0_2> getScanResultListener() {
        return (k5.p_2<AdapterState, AdapterState, a5.a0_2>) scanResultListener;
    }

    public final k5.q_2<BluetoothDevice2, BondState, BondState, a5.a0_2> getPairingListener() {
        return (k5.q_2<BluetoothDevice2, BondState, BondState, a5.a0_2>) pairingListener;
    }

    public final UnaryFunction<BluetoothDevice2, a5.a0_2> getConnectedListener() {
        return (UnaryFunction<BluetoothDevice2, a5.a0_2>) connectedListener;
    }

    public final UnaryFunction<BluetoothDevice2, a5.a0_2> getDisconnectedListener() {
        return (UnaryFunction<BluetoothDevice2, a5.a0_2>) disconnectedListener;
    }

    public final UnaryFunction<GattClient, a5.a0_2> getClientListener() {
        return (UnaryFunction<GattClient, a5.a0_2>) clientListener;
    }

    /**
     * Replaces any earlier listener instead of adding another one. Passing null clears it. The
     * same applies to every setter below.
     */
    public final void setClientListener(UnaryFunction<? super GattClient, a5.a0_2> newListener) {
        clientListener = newListener;
    }

    public final void setCharacteristicChangedListener(k5.p_2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, a5.a0_2> newListener) {
        characteristicChangedListener = newListener;
    }

    public final void setCharacteristicReadListener(k5.q_2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, ? super OperationOutcome, a5.a0_2> newListener) {
        characteristicReadListener = newListener;
    }

    public final void setCharacteristicWriteListener(k5.q_2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, ? super OperationOutcome, a5.a0_2> newListener) {
        characteristicWriteListener = newListener;
    }

    public final void setDescriptorReadListener(k5.q_2<? super BluetoothDevice2, ? super BluetoothGattDescriptor, ? super OperationOutcome, a5.a0_2> newListener) {
        descriptorReadListener = newListener;
    }

    public final void setDescriptorWriteListener(k5.q_2<? super BluetoothDevice2, ? super BluetoothGattDescriptor, ? super OperationOutcome, a5.a0_2> newListener) {
        descriptorWriteListener = newListener;
    }

    public final void setDeviceListener(UnaryFunction<? super BluetoothDevice2, a5.a0_2> newListener) {
        deviceListener = newListener;
    }

    /**
     * The MTU arrives boxed as an Integer. A listener that unboxes it would throw on null.
     */
    public final void setMtuChangedListener(k5.q_2<? super BluetoothDevice2, ? super Integer, ? super OperationOutcome, a5.a0_2> newListener) {
        mtuChangedListener = newListener;
    }

    public final void setCharacteristicSetListener(k5.p_2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, a5.a0_2> newListener) {
        characteristicSetListener = newListener;
    }

    public final void setCharacteristicErrorListener(k5.p_2<? super BluetoothDevice2, ? super BluetoothGattCharacteristic, a5.a0_2> newListener) {
        characteristicErrorListener = newListener;
    }

    public final void setScanResultListener(k5.p_2<? super AdapterState, ? super AdapterState, a5.a0_2> newListener) {
        scanResultListener = newListener;
    }
}
