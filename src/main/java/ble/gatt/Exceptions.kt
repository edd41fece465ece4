package ble.gatt

/** The device has no open connection in the manager. */
class NotConnectedException(message: String) : RuntimeException(message)

/** The characteristic lacks PROPERTY_READ. */
class NotReadableException(message: String) : RuntimeException(message)

/** The characteristic lacks PROPERTY_WRITE and PROPERTY_WRITE_NO_RESPONSE. */
class NotWritableException(message: String) : RuntimeException(message)

/** The characteristic can neither notify nor indicate, or has no 0x2902 descriptor. */
class NotIndicatableException(message: String) : RuntimeException(message)

/** No LE scanner is available (Bluetooth off or not supported). */
class ScanException(message: String) : RuntimeException(message)
