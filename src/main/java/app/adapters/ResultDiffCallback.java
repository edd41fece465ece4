package app.adapters;

import androidx.recyclerview.widget.DiffUtil;

import ble.gatt.BluetoothPeripheral;

import java.util.List;
import java.util.Objects;

/**
 * A callback for use in RecyclerView updates.
 *
 * @property oldResults The previous list of scan results.
 * @property newResults The new list of scan results.
 */
final class ResultDiffCallback extends DiffUtil.Callback {
    /**
     * Both lists are kept by reference, not copied. Changing them after construction changes what
     * these methods return.
     */
    private final List<BluetoothPeripheral> oldResults;
    private final List<BluetoothPeripheral> newResults;

    public ResultDiffCallback(
            List<BluetoothPeripheral> oldResults,
            List<BluetoothPeripheral> newResults) {
        super();
        this.oldResults = oldResults;
        this.newResults = newResults;
    }

    // Equal peripherals whose RSSI and staleness also match.
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Positions must be valid for their own list; get throws otherwise.
        BluetoothPeripheral oldScannedPeripheral = this.oldResults.get(oldItemPosition);
        BluetoothPeripheral newScannedPeripheral = this.newResults.get(newItemPosition);
        // Stricter than areItemsTheSame: an RSSI or staleness change alone makes this false while areItemsTheSame stays true.
        return Objects.equals(oldScannedPeripheral, newScannedPeripheral) &&
                oldScannedPeripheral.getRssi() == newScannedPeripheral.getRssi() &&
                oldScannedPeripheral.isStale() == newScannedPeripheral.isStale();
    }

    // Equal peripherals.
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(
                this.oldResults.get(oldItemPosition), this.newResults.get(newItemPosition)
        );
    }

    // Size of the new list.
    @Override
    public int getNewListSize() {
        return this.newResults.size();
    }

    // Size of the old list.
    @Override
    public int getOldListSize() {
        return this.oldResults.size();
    }
}
