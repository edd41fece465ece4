/*
 * Wraps a single device as a bond-creation operation that acts as a value object. Its equality,
 * hash and string form all depend only on that device, so two requests for equal devices compare
 * equal and collapse to one entry in a set or map.
 */
package ble.gatt;

import kotlin.jvm.internal.Intrinsics;

public final class CreateBondRequest extends BluetoothOperation {

    private final BluetoothDevice2 device;

    @Override
    public BluetoothDevice2 getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CreateBondRequest)) return false;
        CreateBondRequest create = (CreateBondRequest) other;
        if (!Intrinsics.areEqual(getDevice(), create.getDevice())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return getDevice().hashCode();
    }

    @Override
    public String toString() {
        return "CreateBond(device=" + getDevice() + ")";
    }

    public CreateBondRequest(BluetoothDevice2 device) {
        super();
        // A null device throws here, before the field is assigned, so equals and hashCode can use
        // getDevice without null checks.
        Intrinsics.checkNotNullParameter(device, "device");
        this.device = device;
    }

}
