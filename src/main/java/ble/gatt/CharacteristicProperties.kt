/*
 * Extension checks that each test one platform property bit of a characteristic; the JvmName lets
 * Java code call them as static methods of CharacteristicProperties.
 */
@file:JvmName("CharacteristicProperties")

package ble.gatt

import android.bluetooth.BluetoothGattCharacteristic

fun BluetoothGattCharacteristic.isReadable(): Boolean = hasProperty(BluetoothGattCharacteristic.PROPERTY_READ)

fun BluetoothGattCharacteristic.isWritable(): Boolean = hasProperty(BluetoothGattCharacteristic.PROPERTY_WRITE)

fun BluetoothGattCharacteristic.isWritableWithoutResponse(): Boolean =
    hasProperty(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)

fun BluetoothGattCharacteristic.isIndicatable(): Boolean = hasProperty(BluetoothGattCharacteristic.PROPERTY_INDICATE)

fun BluetoothGattCharacteristic.isNotifiable(): Boolean = hasProperty(BluetoothGattCharacteristic.PROPERTY_NOTIFY)

/**
 * Infix and binds tighter than !=, so with properties 0x0A and PROPERTY_READ 0x02 the masked
 * result is 0x02, nonzero, hence true.
 */
private fun BluetoothGattCharacteristic.hasProperty(property: Int) = properties and property != 0
