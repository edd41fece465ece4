/*
 * Describes a request to read one descriptor, found on the given device by service, characteristic
 * and descriptor UUID. All four values are required and fixed at construction. Equality, hash and
 * string form use all four, so the request can serve as an immutable key, and two requests
 * differing in any UUID stay distinct.
 */
package ble.gatt;

import java.util.UUID;
import kotlin.jvm.internal.Intrinsics;

public final class DescriptorReadRequest extends BluetoothOperation {

    public DescriptorReadRequest(BluetoothDevice2 device, UUID descriptorUuid, UUID characteristicUuid, UUID serviceUuid) {
        super();
        // Each argument is checked before any field is assigned. A null throws and no instance is
        // created, which is why hashCode can call hashCode on every field unguarded.
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(descriptorUuid, "descriptorUuid");
        Intrinsics.checkNotNullParameter(characteristicUuid, "characteristicUuid");
        Intrinsics.checkNotNullParameter(serviceUuid, "serviceUuid");
        this.device = device;
        this.descriptorUuid = descriptorUuid;
        this.characteristicUuid = characteristicUuid;
        this.serviceUuid = serviceUuid;
    }

    private final BluetoothDevice2 device;

    private final UUID descriptorUuid;

    private final UUID characteristicUuid;

    private final UUID serviceUuid;

    @Override
    public BluetoothDevice2 getDevice() {
        return this.device;
    }

    public final UUID getCharacteristicUuid() {
        return this.characteristicUuid;
    }

    public final UUID getDescriptorUuid() {
        return this.descriptorUuid;
    }

    public final UUID getServiceUuid() {
        return this.serviceUuid;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DescriptorReadRequest)) return false;
        DescriptorReadRequest request = (DescriptorReadRequest)other;
        // The device is compared through its getter and the UUIDs through fields; the checks run
        // in declaration order and stop at the first mismatch.
        if (!Intrinsics.areEqual(this.getDevice(), request.getDevice())) return false;
        if (!Intrinsics.areEqual(this.descriptorUuid,  request.descriptorUuid)) return false;
        if (!Intrinsics.areEqual(this.characteristicUuid, request.characteristicUuid)) return false;
        if (!Intrinsics.areEqual(this.serviceUuid, request.serviceUuid)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the four hashes in field order with multiplier 31. For example, hashes 1, 2, 3
        // and 4 give ((1*31+2)*31+3)*31+4 = 31810, and larger values wrap silently on int
        // overflow.
        return (((this.getDevice().hashCode() * 31 + this.descriptorUuid.hashCode()) * 31 + this.characteristicUuid.hashCode()) * 31 + this.serviceUuid.hashCode());
    }

    @Override
    public String toString() {
        return "DescriptorRead(device=" + this.getDevice() + ", descriptorUuid=" + this.descriptorUuid + ", characteristicUuid=" + this.characteristicUuid + ", serviceUuid=" + this.serviceUuid + ")";
    }
}
