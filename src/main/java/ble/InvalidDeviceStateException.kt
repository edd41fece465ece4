package ble

/** A connect or cancel that the device's connection state does not allow. */
class InvalidDeviceStateException(message: String) : RuntimeException(message)
