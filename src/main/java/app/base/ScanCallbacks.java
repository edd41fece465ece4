package app.base;

import ble.gatt.BluetoothPeripheral;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Listeners a ScanManager calls, on the main thread: each scan result as a BluetoothPeripheral,
 * and the ScanCallback error code when a scan fails to start. Either may be null.
 */
public final class ScanCallbacks {

    private Function1<? super BluetoothPeripheral, Unit> onScanResult;

    private Function1<? super Integer, Unit> onScanError;

    public final Function1<BluetoothPeripheral, Unit> getOnScanResult() {
        return (Function1<BluetoothPeripheral, Unit>) onScanResult;
    }

    public final Function1<Integer, Unit> getOnScanError() {
        return (Function1<Integer, Unit>) onScanError;
    }

    public final void setOnScanResult(Function1<? super BluetoothPeripheral, Unit> listener) {
        onScanResult = listener;
    }

    public final void setOnScanError(Function1<? super Integer, Unit> listener) {
        onScanError = listener;
    }
}
