package ble.gatt

/**
 * Result of a GATT operation, passed to the read, write, descriptor and MTU listeners.
 */
sealed class OperationOutcome

object SuccessOutcome : OperationOutcome()

/** [status] is the GATT status the stack reported (BluetoothGatt.GATT_*). */
class FailureOutcome(val status: Int) : OperationOutcome() {
    override fun toString() = "FailureOutcome(status=$status)"
}
