/*
 * Lists the peripherals that the connection manager reports as connected, in a vertical list. Each
 * onResume empties the adapter, refills it from getConnectedDevices, and shows the empty-state
 * text only when nothing was added. A tap on a row is passed to the host MainActivity, and Back
 * finishes the host's whole task. The connection manager must be set before the fragment resumes,
 * or getConnectionManager throws.
 */
package app.scan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ScanResultAdapter;
import app.databinding.BondedFragmentBinding;
import app.ui.BaseFragment;

import ble.gatt.BluetoothDevice2;
import ble.gatt.BluetoothPeripheral;
import ble.gatt.GattManager;

import com.belmevio.lightblueexplorer.MainActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceListFragment extends BaseFragment {

    private BondedFragmentBinding binding;

    /**
     * Public so DeviceListFragmentInjector can set it; it is read through getConnectionManager,
     * which throws while the field is unset.
     */
    public GattManager connectionManager;

    /**
     * Built on first use, which needs an attached activity because it calls requireActivity;
     * setShowAllDevices(true) is applied once, at creation.
     */
    private final Lazy<ScanResultAdapter> adapter = LazyKt.lazy(new Function0<ScanResultAdapter>() {
        @Override
        public final ScanResultAdapter invoke() {
            ScanResultAdapter scanResultAdapter = new ScanResultAdapter(DeviceListFragment.this.requireActivity(), new Function1() {
                public final void invoke(BluetoothPeripheral peripheral) {
                    // Clicks are dropped when the fragment is detached or its host is any activity
                    // other than MainActivity.
                    FragmentActivity hostActivity = DeviceListFragment.this.getActivity();
                    MainActivity mainActivity = null;
                    if (hostActivity instanceof MainActivity) {
                        mainActivity = (MainActivity) hostActivity;
                    }
                    if (mainActivity != null) {
                        mainActivity.onDeviceClicked(peripheral);
                    }
                }

                @Override
                public Object invoke(Object o) {
                    invoke((BluetoothPeripheral) o);
                    return Unit.INSTANCE;
                }
            });
            scanResultAdapter.setShowAllDevices(true);
            return scanResultAdapter;
        }
    });

    private final void syncPeripherals() {
        // Each connected device is wrapped in a new BluetoothPeripheral; onResume clears the
        // adapter first, so devices that are no longer connected do not linger.
        for (BluetoothDevice2 device : getConnectionManager().getConnectedDevices()) {
            getAdapter().addOrUpdateResult(new BluetoothPeripheral(device));
        }
    }

    private final ScanResultAdapter getAdapter() {
        return adapter.getValue();
    }

    private final void setupRecyclerView() {
        RecyclerView recyclerView;
        BondedFragmentBinding bondedFragmentBinding = this.binding;
        if (bondedFragmentBinding == null) {
            recyclerView = null;
        } else {
            recyclerView = bondedFragmentBinding.bondedDevicesRecyclerView;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(getAdapter());
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setItemAnimator(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up devices that connected or disconnected while the
        // fragment was paused.
        getAdapter().clearResults();
        syncPeripherals();
        View emptyView = null;
        BondedFragmentBinding bondedFragmentBinding = this.binding;
        if (bondedFragmentBinding != null) {
            emptyView = bondedFragmentBinding.noBondedDevicesTextView;
        }
        if (emptyView != null) {
            // Example: with no connected devices the adapter is empty and the text shows; one
            // device hides it.
            emptyView.setVisibility(getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finishAndRemoveTask();
        }
    }

    public final GattManager getConnectionManager() {
        GattManager gattManager = this.connectionManager;
        if (gattManager != null) {
            return gattManager;
        }
        // Throws Kotlin's uninitialized-property exception, so the return below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("connectionManager");
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Kept until onDestroyView clears it. Every later view access checks it for null.
        this.binding = BondedFragmentBinding.inflate(inflater, container, false);
        BondedFragmentBinding bondedFragmentBinding = this.binding;
        if (bondedFragmentBinding == null) {
            rootView = null;
        } else {
            rootView = bondedFragmentBinding.getRoot();
        }
        return rootView;
    }
}
