/*
 * Shows one BLE peripheral chosen on an earlier screen. It reads a scan result and an optional
 * device from the launching intent, hands them to DeviceDetailViewModel, and renders either the
 * device screen or a log screen in Compose. One-off events from the view model pass through
 * handleEvent, which turns them into navigation, settings screens or snackbars. The share-log
 * action is gated by the BLUETOOTH_ADVERTISE permission: the callback waits in
 * pendingPermissionAction until the permission launcher reports a grant. System back is routed to
 * the view model, and while the log screen is showing a BackHandler closes it instead.
 */
package com.belmevio.lightblueexplorer.ui.devicedetails

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.app.ActivityCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ble.BleDevice
import ble.BleScanResult
import com.belmevio.lightblueexplorer.MicrochipActivity
import com.belmevio.lightblueexplorer.R
import com.belmevio.lightblueexplorer.ui.characteristicdetail.CharacteristicDetailActivity
import com.belmevio.lightblueexplorer.ui.logs.LogScreen
import com.belmevio.lightblueexplorer.ui.logs.LogViewModel
import components.DeviceDetailScaffold
import devicescreen.DeviceDetailActions
import devicescreen.DeviceDetailEvent
import devicescreen.DeviceDetailScreen
import devicescreen.DialogAction
import effects.EventEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import utils.copyToClipboard
import utils.hasPermission
import utils.openAppSettings
import utils.openBluetoothSettings

/**
 * Holds no device state itself: the screen state lives in the two view models, and the activity
 * only keeps intent-derived values and the pending permission callback.
 */
class DeviceDetailActivity : BaseActivity() {

    private val deviceViewModel: DeviceDetailViewModel by viewModels()
    private val logViewModel: LogViewModel by viewModels()

    /**
     * Because this is lazy, a missing or wrongly typed extra throws on first access, which is the
     * setPeripheral call in onCreate. The check is strictly greater than TIRAMISU, so API 33 still
     * takes the deprecated cast path and only API 34 and up use the typed getter.
     */
    private val scanResult: BleScanResult by lazy {
        intent.run {
            Build.VERSION.SDK_INT.let {
                if (it > Build.VERSION_CODES.TIRAMISU) {
                    getParcelableExtra(
                        "com.belmevio.lightblueexplorer.MainActivity.SELECTED_SCAN_RESULT",
                        BleScanResult::class.java
                    )
                } else {
                    // @Suppress: api is deprecated but still used on older versions
                    @Suppress("DEPRECATION")
                    getParcelableExtra<Parcelable>(
                        "com.belmevio.lightblueexplorer.MainActivity.SELECTED_SCAN_RESULT"
                    ) as? BleScanResult
                }
            }
        } ?: throw IllegalStateException("Missing Intent extra SELECTED_SCAN_RESULT!")
    }

    /**
     * True only when EXTRA_DEVICE holds a BleDevice. The extra is read with the same API split as
     * scanResult, and a missing extra or one of another type gives false.
     */
    private val hasBluetoothDevice: Boolean by lazy {
        val device = intent.run {
            Build.VERSION.SDK_INT.let {
                if (it > Build.VERSION_CODES.TIRAMISU) {
                    getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE,
                        BleDevice::class.java
                    )
                } else {
                    // @Suppress: api is deprecated but still used on older versions
                    @Suppress("DEPRECATION")
                    getParcelableExtra<Parcelable>(
                        BluetoothDevice.EXTRA_DEVICE
                    ) as? BleDevice
                }
            }
        }
        device != null
    }

    /**
     * Replaced by every request that lacks the permission, and left set after it runs. A later
     * grant therefore runs whichever callback was stored most recently.
     */
    private var pendingPermissionAction: (() -> Unit)? = null

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // Runs only the action stored by the last permission request.
            pendingPermissionAction?.invoke()
        } else {
            // A denial shows the rationale dialog again, and its OK button relaunches this same
            // request.
            showPermissionDialog()
        }
    }

    /**
     * BLUETOOTH_ADVERTISE exists only from API 31 (S). On older versions the callback runs at
     * once, with no request.
     */
    private fun requestBluetoothAdvertisePermission(
        onPermissionGranted: () -> Unit
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (hasPermission(this, Manifest.permission.BLUETOOTH_ADVERTISE)) {
                onPermissionGranted()
            } else {
                // Stored before branching, so both the rationale dialog's OK and the direct launch
                // end in the launcher, which runs this callback on grant.
                pendingPermissionAction = onPermissionGranted
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.BLUETOOTH_ADVERTISE)) {
                    showPermissionDialog()
                } else {
                    permissionLauncher.launch(Manifest.permission.BLUETOOTH_ADVERTISE)
                }
            }
        } else {
            onPermissionGranted()
        }
    }

    /**
     * Maps each view-model event to a platform action. The snackbar host and scope come from the
     * composition, so snackbars appear on the same host that DeviceDetailScreen displays.
     */
    private fun handleEvent(
        event: DeviceDetailEvent,
        snackbarHostState: SnackbarHostState,
        scope: CoroutineScope
    ) {
        when (event) {
            // Idle carries no work.
            DeviceDetailEvent.Idle -> Unit
            DeviceDetailEvent.OpenBluetoothSettings -> {
                openBluetoothSettings(this)
            }
            is DeviceDetailEvent.ShowDialog -> {
                // showSnackbar suspends until the snackbar is dismissed or acted on, so it runs in
                // the composition's coroutine scope rather than blocking this call.
                scope.launch {
                    val result = snackbarHostState.showSnackbar(
                        message = event.message,
                        actionLabel = event.action?.let { getString(it.labelResId) },
                        withDismissAction = event.action != null
                    )
                    // Only a tapped Reconnect action triggers reconnect. Any other action, or a
                    // timeout or dismissal, just closes the snackbar.
                    if (result == SnackbarResult.ActionPerformed && event.action == DialogAction.Reconnect) {
                        deviceViewModel.reconnect()
                    }
                }
            }
            // Finishes this activity and also removes its task from recents.
            DeviceDetailEvent.CloseScreen -> finishAndRemoveTask()
            DeviceDetailEvent.NavigateToMicrochip -> openMicrochipScreen()
            DeviceDetailEvent.OpenAppSettings -> {
                openAppSettings(this)
            }
            is DeviceDetailEvent.LaunchCharacteristicDetail -> launchCharacteristicDetail(event)
        }
    }

    /**
     * The extras use keys prefixed with this activity's name, which CharacteristicDetailActivity
     * must read back. The characteristic name is put only when non-null, so the receiver finds no
     * extra at all for an unnamed characteristic.
     */
    private fun launchCharacteristicDetail(
        launchData: DeviceDetailEvent.LaunchCharacteristicDetail
    ) {
        val intent = Intent(this, CharacteristicDetailActivity::class.java)
        intent.apply {
            putExtra(
                "com.belmevio.lightblueexplorer.ui.devicedetails.DeviceDetailActivity.SelectedDeviceName",
                launchData.deviceName)
            putExtra(
                "com.belmevio.lightblueexplorer.ui.devicedetails.DeviceDetailActivity.SelectedServiceUuid",
                launchData.serviceUuid
            )
            putExtra(
                "com.belmevio.lightblueexplorer.ui.devicedetails.DeviceDetailActivity.SelectedCharacteristic",
                launchData.characteristicUuid
            )
            putExtra(
                BluetoothDevice.EXTRA_DEVICE,
                launchData.device
            )
            launchData.characteristicName?.let {
                putExtra(
                    "com.belmevio.lightblueexplorer.ui.devicedetails.DeviceDetailActivity.SelectedCharacteristicName",
                    it
                )
            }
            putExtra("com.belmevio.lightblueexplorer.ui.devicedetails.DeviceDetailActivity.SelectedService",
                launchData.service)
        }
        startActivity(intent, null)
    }

    /**
     * The dialog is not cancelable, so it closes only through a button. OK starts the system
     * request, and Cancel leaves the pending action unrun.
     */
    private fun showPermissionDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.request_share_device_log_permission_title)
            .setMessage(R.string.request_share_device_log_permission_message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                permissionLauncher.launch(
                    Manifest.permission.BLUETOOTH_ADVERTISE
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .setCancelable(false)
            .show()
    }

    private var navigatingToMicrochip = false
    private fun openMicrochipScreen() {
        // Set before starting the new activity, so it is already true when this activity begins
        // finishing.
        navigatingToMicrochip = true
        val intent = Intent(this, MicrochipActivity::class.java)
        intent.apply {
            putExtra("com.belmevio.lightblueexplorer.switchToMicrochipView", true)
            // Forwards the same scan result under the key this activity reads, so
            // MicrochipActivity gets the peripheral it needs.
            putExtra("com.belmevio.lightblueexplorer.MainActivity.SELECTED_SCAN_RESULT", scanResult)
        }
        startActivity(intent, null)
        // Finishing here means back from the microchip screen does not return to this one.
        finish()
    }

    private fun toClipboard(text: String) {
        copyToClipboard(this, text)
        // S_V2 is API 32. From API 33 the platform shows its own copy confirmation, so a second
        // message would duplicate it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            // On API 32 and below the copy is confirmed with an in-app message
            deviceViewModel.showMessage(getString(R.string.copied_to_clipboard, text))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // May be null. setPeripheral accepts a null device, while a missing scan result throws on
        // the next line.
        val device = intent.run {
            Build.VERSION.SDK_INT.let {
                if (it > Build.VERSION_CODES.TIRAMISU) {
                    getParcelableExtra(
                        BluetoothDevice.EXTRA_DEVICE,
                        BleDevice::class.java
                    )
                } else {
                    // @Suppress: api is deprecated but still used on older versions
                    @Suppress("DEPRECATION")
                    getParcelableExtra<Parcelable>(
                        BluetoothDevice.EXTRA_DEVICE
                    ) as? BleDevice
                }
            }
        }
        deviceViewModel.setPeripheral(scanResult, device)

        setContent {
            // Collection pauses while the activity is below STARTED, so state updates from the
            // view model are not collected in the background.
            val deviceState by deviceViewModel.uiStateFlow.collectAsStateWithLifecycle()
            val logState by logViewModel.uiState.collectAsStateWithLifecycle()
            // Held with remember, not rememberSaveable, so the log screen closes after a
            // configuration change recreates the activity.
            val dialogVisible = remember { mutableStateOf(false) }
            val snackbarHostState = remember { SnackbarHostState() }
            val scope = rememberCoroutineScope()

            deviceViewModel.events.EventEffect { event ->
                handleEvent(event, snackbarHostState, scope)
            }

            // Enabled only while the log screen is visible, and it closes that screen.
            BackHandler(dialogVisible.value) {
                dialogVisible.value = false
            }

            DeviceDetailScaffold {
                // The log screen replaces the device screen entirely rather than covering it.
                // Toggling dialogVisible swaps between the two.
                when (dialogVisible.value) {
                    true -> LogScreen(
                        state = logState,
                        onDismiss = { dialogVisible.value = false },
                        onShowShareDialog = logViewModel::showShareDialog,
                        onHideShareDialog = logViewModel::hideShareDialog,
                        onExportLog = logViewModel::exportLog,
                        onCopyLogEntry = logViewModel::copyLogEntry
                    )
                    false -> DeviceDetailScreen(
                        state = deviceState,
                        snackbarHostState = snackbarHostState,
                        actions = DeviceDetailActions(
                            onBackPressed = deviceViewModel::backPressedIntercept,
                            onShowMtuDialog = deviceViewModel::showMtuDialog,
                            onMtuInputChange = deviceViewModel::updateMtuInput,
                            onUpdateMtu = deviceViewModel::updateMtu,
                            onNavigateToMicrochip = deviceViewModel::navToMicrochipDeviceScreen,
                            onReconnect = deviceViewModel::reconnect,
                            onDisconnect = deviceViewModel::disconnectFromDevice,
                            onCharacteristicSelected = deviceViewModel::characteristicSelected,
                            onUnallowedCellTapped = deviceViewModel::tappedOnUnallowedCell,
                            onCopyToClipboard = this::toClipboard,
                            onNavigateToPeripherals = deviceViewModel::navToPeripheralsScreen,
                            onShowDialog = { dialogVisible.value = true },
                            onCancelLoading = deviceViewModel::cancelLoading,
                            onDismissDialog = deviceViewModel::dismissDialog,
                            onShareLog = {
                                requestBluetoothAdvertisePermission { deviceViewModel.refreshDevice() }
                            }
                        )
                    )
                }
            }
        }

        // Enabled from creation, so system back does not simply finish the activity;
        // backPressedIntercept decides the outcome.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                deviceViewModel.backPressedIntercept()
            }
        })
    }

    companion object
}
