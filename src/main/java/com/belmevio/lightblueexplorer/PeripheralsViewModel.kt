/*
 * Turns the scanner's peripheral stream into list items, counts and filters for a scan screen, and
 * drives a single pending connection attempt. Scanner flows are mapped into StateFlows held in
 * viewModelScope. One MutableStateFlow of ViewState carries the search query, the RSSI filter, the
 * connecting flag and any alert. Filter changes rebuild a predicate from that state and pass it to
 * the scanner. connectPeripheral stops scanning and records the chosen peripheral, and the
 * listener callbacks compare incoming devices against it to emit navigation events or show an
 * alert. onResume starts scanning and registers the listener, and onStop undoes both and clears
 * the per-peripheral caches.
 */
package com.belmevio.lightblueexplorer

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belmevio.lightblueexplorer.alert.AlertButton
import com.belmevio.lightblueexplorer.alert.AlertContent
import com.belmevio.lightblueexplorer.analytics.LightBlueAnalytics
import com.belmevio.lightblueexplorer.analytics.LightBlueAnalyticsEvent
import com.belmevio.lightblueexplorer.bluetooth.Connection
import com.belmevio.lightblueexplorer.bluetooth.ConnectionException
import com.belmevio.lightblueexplorer.bluetooth.ConnectionListener
import com.belmevio.lightblueexplorer.bluetooth.ConnectionManager
import com.belmevio.lightblueexplorer.bluetooth.Device
import com.belmevio.lightblueexplorer.bluetooth.Peripheral
import com.belmevio.lightblueexplorer.debug.AppLog
import com.belmevio.lightblueexplorer.logging.LogCategory
import com.belmevio.lightblueexplorer.logging.LogLevel
import com.belmevio.lightblueexplorer.logging.Logger
import com.belmevio.lightblueexplorer.peripherals.ListItem
import com.belmevio.lightblueexplorer.peripherals.ScanResultTemplate
import com.belmevio.lightblueexplorer.scanner.AdvertisedName
import com.belmevio.lightblueexplorer.scanner.AdvertisementData
import com.belmevio.lightblueexplorer.scanner.ScanEvent
import com.belmevio.lightblueexplorer.scanner.ScanSettings
import com.belmevio.lightblueexplorer.scanner.Scanner
import com.belmevio.lightblueexplorer.ui.devicedetails.mutableEventFlow
import com.belmevio.lightblueexplorer.util.toHex
import com.belmevio.lightblueexplorer.util.toStateFlow
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Exposes scan results and view state for the list of peripherals.
 * Facilitates connection to a chosen [Peripheral] through the [ConnectionManager].
 */
class PeripheralsViewModel(
    private val connectionManager: ConnectionManager,
    private val lightBlueAnalytics: LightBlueAnalytics,
    private val scanner: Scanner,
    private val logger: Logger,
    private val appContext: Context
) : ViewModel() {

    // region Public API
    data class ViewState(
        val currentAlertContent: AlertContent? = null,
        val searchQuery: String = "",
        val rssiFilterMin: Int = -100,
        val isRssiFilterEnabled: Boolean = false,
        val isConnecting: Boolean = false,
        val connectingDeviceName: String = "",
        val showRssiFilterDialog: Boolean = false
    )

    /**
     * One-shot events for the screen, sent through eventChannel instead of being held in ViewState
     * as current state.
     */
    sealed class ViewEvent {
        object RetryScanEvent : ViewEvent()
        object DismissAlertEvent : ViewEvent()
        data class ShowDeviceDetails(val peripheral: Peripheral) : ViewEvent()
        data class ShowSnackbar(val message: Int) : ViewEvent()
    }
    // endregion

    // region Internal State
    private var connectedPeripheral: Peripheral? = null
    /**
     * Each emission of the scanner's device list is mapped item by item through mapPeripheral,
     * whose caches keep names and templates from being rebuilt on every update; it starts as an
     * empty list.
     */
    private val devicesFlow: StateFlow<List<ListItem>> = scanner.devices
        .map { peripherals -> peripherals.map { mapPeripheral(it) } }
        .toStateFlow(this, emptyList())
    /**
     * Shared with the list UI through getListState so sortResults can scroll it back to the top.
     */
    private val listState = LazyListState()

    /**
     * Single source of view state; every change goes through update, which reruns its lambda if
     * another write lands in between, so the lambdas here only derive a new copy from the value
     * they are given.
     */
    private val viewStateStore = MutableStateFlow(ViewState())
    private val viewStateFlow: StateFlow<ViewState> = viewStateStore.asStateFlow()
    /**
     * Emits the current alert, or null once dismissAlert clears it.
     */
    private val alertFlow: Flow<AlertContent?> = viewStateStore.map { it.currentAlertContent }

    /**
     * Non-suspending callbacks use tryEmit, which returns false and drops the event when the flow
     * cannot take it without suspending.
     */
    private val eventChannel: MutableSharedFlow<ViewEvent> = mutableEventFlow()
    private val eventFlow: SharedFlow<ViewEvent> = eventChannel.asSharedFlow()

    /**
     * Routes connection callbacks to onConnect and onDisconnect; it only receives them between
     * register in onResume and unregister in onStop.
     */
    private val connectionListener = ConnectionListener().apply {
        onConnect(this@PeripheralsViewModel::onConnect)
        onDisconnect(this@PeripheralsViewModel::onDisconnect)
    }

    /**
     * Counts the scanner's raw scan results, while deviceCountFlow counts its device list; both
     * start at 0.
     */
    private val scanCountFlow: StateFlow<Int> = scanner.scanResults
        .map { it.size }
        .toStateFlow(this, 0)

    private val deviceCountFlow: StateFlow<Int> = scanner.devices
        .map { it.size }
        .toStateFlow(this, 0)
    // endregion

    // region Lifecycle

    init {
        // Only the registration failure case builds this alert; the FEATURE_UNSUPPORTED collector
        // below does the same with a different message.
        val registrationFailureFlow = scanner.events
            .filter { it == ScanEvent.Failure.APPLICATION_REGISTRATION_FAILED }

        // Show an alert when the scanner could not be registered
        registrationFailureFlow.onEach { event ->
            logger.log(LogLevel.Error, "Scan failed to start due to $event", LogCategory.Scan)
            AppLog.warn("Received $event!!!")

            // The OK button asks the screen to dismiss through a DismissAlertEvent, while the
            // alert's own dismiss handler clears currentAlertContent directly.
            viewStateStore.update {
                val title = appContext.getString(R.string.alert_title_start_scan)
                val text = appContext.getString(R.string.alert_message_scanner_registration_failed)
                val action = appContext.getString(android.R.string.ok)
                val button = AlertButton(action) {
                    eventChannel.tryEmit(ViewEvent.DismissAlertEvent)
                }

                val alert = AlertContent(title, text, listOf(button)) { dismissAlert() }

                it.copy(currentAlertContent = alert)
            }
        }.launchIn(viewModelScope)

        // Show an alert when scanning is not supported
        scanner.events
            .filter { it == ScanEvent.Failure.FEATURE_UNSUPPORTED }
            .onEach { event ->
                logger.log(LogLevel.Error, "Scan failed to start due to $event", LogCategory.Scan)
                AppLog.warn("Received $event!!!")

                viewStateStore.update {
                    val title = appContext.getString(R.string.alert_title_start_scan)
                    val text = appContext.getString(R.string.alert_message_scanner_feature_unsupported)
                    val action = appContext.getString(android.R.string.ok)
                    val button = AlertButton(action) {
                        eventChannel.tryEmit(ViewEvent.DismissAlertEvent)
                    }

                    // Unlike the registration alert, only the OK button is passed here and no
                    // dismiss handler.
                    val alert = AlertContent(title, text, listOf(button))

                    it.copy(currentAlertContent = alert)
                }
            }.launchIn(viewModelScope)
    }

    /**
     * Only a connection to the peripheral chosen in connectPeripheral counts, and connections of
     * other devices are ignored. Clearing connectedPeripheral afterwards means a later disconnect
     * of that device no longer matches in onDisconnect and raises no alert.
     */
    private fun onConnect(connection: Connection) {
        val device = connection.device
        if (device == connectedPeripheral?.device) {
            lightBlueAnalytics.log(LightBlueAnalyticsEvent.SUCCESSFULLY_CONNECTED)
            eventChannel.tryEmit(ViewEvent.ShowDeviceDetails(connectedPeripheral!!))
            viewStateStore.update { it.copy(isConnecting = false) }
            connectedPeripheral = null
        }
    }

    /**
     * A disconnect counts as unexpected only while a connection attempt is pending, because
     * onConnect and disconnectPeripheral both clear connectedPeripheral first. The alert replaces
     * any current one, the connecting flag is cleared, and scanning restarts after the state
     * update.
     */
    private fun onDisconnect(device: Device) {
        if (device == connectedPeripheral?.device) {
            viewStateStore.update { current ->
                val title = appContext.getString(R.string.alert_title_unexpected_disconnect)
                val text = appContext.getString(R.string.alert_message_unexpected_disconnect)
                val action = appContext.getString(android.R.string.ok)
                val button = AlertButton(action) { dismissAlert() }

                val alert = AlertContent(title, text, listOf(button)) { dismissAlert() }

                current.copy(currentAlertContent = alert, isConnecting = false)
            }.also {
                startScan()
            }
        }
    }

    /**
     * Scanning starts only when Bluetooth is enabled, but the listener is registered either way,
     * matching the unconditional unregister in onStop.
     */
    fun onResume() {
        if (!connectionManager.isEnabled()) {
            logger.log(LogLevel.Error, "Bluetooth is not enabled", LogCategory.PeripheralConnection)
        } else {
            startScan()
        }

        connectionManager.register(connectionListener)
    }

    /**
     * Reverses onResume: it clears the alert, stops scanning, unregisters the listener and forgets
     * the pending peripheral, then empties both caches so mapPeripheral rebuilds names and
     * templates on the next scan.
     */
    fun onStop() {
        dismissAlert()

        scanner.stopScan()

        connectionManager.unregister(connectionListener)
        connectedPeripheral = null

        nameCache.clear()
        advertisedDataCache.clear()
    }

    /**
     * Closes the scanner once the ViewModel is destroyed; onStop only stops scanning.
     */
    override fun onCleared() {
        super.onCleared()

        scanner.close()
    }
    // endregion

    // region Connection
    fun connectPeripheral(peripheral: Peripheral) {
        // Shows the connecting state with the peripheral's display name before scanning stops or
        // the connection begins.
        viewStateStore.update {
            it.copy(isConnecting = true, connectingDeviceName = peripheral.name(appContext))
        }

        scanner.stopScan()

        // Must be set before connectDevice, because both its failure branch and the onConnect
        // callback read connectedPeripheral.
        connectedPeripheral = peripheral
        connectDevice(peripheral.device)
    }

    /**
     * Resets the connecting state, ends the pending connection if there is one and resumes
     * scanning in every case.
     */
    fun disconnectPeripheral() {
        viewStateStore.update {
            it.copy(isConnecting = false, connectingDeviceName = "")
        }

        // connectedPeripheral is cleared before disconnecting so the resulting disconnect callback
        // does not match in onDisconnect and shows no alert.
        connectedPeripheral?.also { peripheral ->
            connectedPeripheral = null

            // If disconnect throws a ConnectionException, cancel is called on the same device
            // instead.
            try {
                connectionManager.disconnect(peripheral.device)
            } catch (exception: ConnectionException) {
                // Disconnection failed
                connectionManager.cancel(peripheral.device)
            }
        }

        startScan()
    }

    /**
     * Precondition: connectPeripheral has already set connectedPeripheral. When connect throws a
     * ConnectionException, the catch emits ShowDeviceDetails for that peripheral and clears
     * isConnecting. Otherwise the result arrives later through onConnect or onDisconnect.
     */
    private fun connectDevice(device: Device) {
        AppLog.debug("Connecting to ${device.address}")

        try {
            connectionManager.connect(device)
        } catch (exception: ConnectionException) {
            eventChannel.tryEmit(ViewEvent.ShowDeviceDetails(connectedPeripheral!!))
            viewStateStore.update { current ->
                current.copy(isConnecting = false)
            }
        }
    }
    // endregion

    // region Scan
    fun onQueryChanged(query: String) {
        // The query is stored before applyFilters runs so the rebuilt predicate reads the new
        // value.
        viewStateStore.update { it.copy(searchQuery = query) }
        applyFilters()
    }

    /**
     * Only toggles the dialog flag; the filter values change through onRssiChanged and
     * setRssiFilterEnabled.
     */
    fun showRssiDialog() {
        viewStateStore.update { it.copy(showRssiFilterDialog = true) }
    }

    fun hideRssiDialog() {
        viewStateStore.update { it.copy(showRssiFilterDialog = false) }
    }

    fun onRssiChanged(rssiMin: Int) {
        // Same order as onQueryChanged: the new minimum is stored first so applyFilters picks it
        // up.
        viewStateStore.update { it.copy(rssiFilterMin = rssiMin) }
        applyFilters()
    }

    fun setRssiFilterEnabled(enable: Boolean) {
        viewStateStore.update {
            it.copy(isRssiFilterEnabled = enable)
        }
        applyFilters()
    }

    /**
     * Runs in viewModelScope. It stops scanning, refreshes the scanner and clears both caches so
     * names and templates are recomputed, then restarts the scan.
     */
    fun refreshScanResults() {
        viewModelScope.launch {
            scanner.stopScan()
            lightBlueAnalytics.log(LightBlueAnalyticsEvent.REFRESH_SCAN_RESULTS)
            scanner.refresh()
            nameCache.clear()
            advertisedDataCache.clear()

            startScan()
        }
    }

    /**
     * The scroll runs inside the context supplied by the caller because the LazyListState belongs
     * to the composition. The snackbar uses the suspending emit, which waits for room instead of
     * dropping the event.
     */
    fun sortResults(compositionCoroutineContext: CoroutineContext) {
        viewModelScope.launch {
            lightBlueAnalytics.log(LightBlueAnalyticsEvent.SORT_SCAN_RESULTS)
            scanner.sort()

            // Scroll to the top of the list within the composition's context
            withContext(compositionCoroutineContext) {
                listState.scrollToItem(0)
            }

            // Present a snackbar to the user
            eventChannel.emit(ViewEvent.ShowSnackbar(R.string.scanning_message_list_sorted))
        }
    }

    /**
     * Every scan started here uses default ScanSettings.
     */
    private fun startScan() {
        scanner.startScan(ScanSettings())
        AppLog.info("Started scan")
    }

    /**
     * Reads the latest view state, builds a predicate from its query and RSSI fields, and hands it
     * to the scanner.
     */
    private fun applyFilters() {
        val viewState = viewStateFlow.value

        val pred = createFilter(
            viewState.searchQuery,
            viewState.rssiFilterMin,
            viewState.isRssiFilterEnabled
        )

        scanner.filter(pred)
    }

    /**
     * Called by alert dismiss handlers, the disconnect alert's button and onStop.
     */
    private fun dismissAlert() {
        viewStateStore.update { it.copy(currentAlertContent = null) }
    }
    // endregion

    // region Flow Access
    fun getAlertFlow(): Flow<AlertContent?> = alertFlow

    /**
     * Each accessor returns a read-only view; the mutable store and the event channel stay
     * private.
     */
    fun getDeviceCountFlow(): StateFlow<Int> = deviceCountFlow

    fun getDevicesFlow(): StateFlow<List<ListItem>> = devicesFlow

    fun getListState(): LazyListState = listState

    fun getScanCountFlow(): StateFlow<Int> = scanCountFlow

    fun getEventFlow(): SharedFlow<ViewEvent> = eventFlow

    fun getViewStateFlow(): StateFlow<ViewState> = viewStateFlow
    // endregion

    // region Transformers
    private fun mapPeripheral(peripheral: Peripheral): ListItem {
        // Builds one list row from a peripheral, resolving its display name and advertisement
        // summary through the two caches.
        val nameKey = peripheral.scanRecord?.name
        val dataKey = peripheral.scanRecord?.data

        // The name is computed once per peripheral key until refreshScanResults or onStop clears
        // the cache.
        val name = nameCache.getOrPut(peripheral) { peripheral.name(appContext) }

        // Templates are keyed by the advertised name and the advertisement data together, so
        // peripherals that share both reuse one template; a null scanRecord gives the key (null,
        // null).
        val compositeKey = Pair(nameKey, dataKey)

        val template = advertisedDataCache.getOrPut(compositeKey) {
            // With dataKey null, every field except advertisedName comes out null. Empty service
            // UUID or service data lists also become null, while an empty solicitation list
            // becomes an empty string.
            with(dataKey) {
                val advertisedName = nameKey
                val localName = this?.localName
                val manufacturerData = this?.manufacturerData?.toHex("", "0x")
                val flags = this?.flagDescriptions(appContext)?.joinLines()
                val serviceUuids = this?.serviceUuids
                    ?.takeIf { it.isNotEmpty() }
                    ?.map { it.toString() }
                    ?.joinLines()
                val serviceSolicitationUuids = this?.serviceSolicitationUuids?.joinLines()
                val serviceData = this?.serviceData
                    ?.takeIf { it.isNotEmpty() }
                    ?.map { (key, value) -> "$key: ${value.toHex("", "0x")}" }
                    ?.joinLines()

                ScanResultTemplate(
                    advertisedName,
                    localName,
                    manufacturerData,
                    flags,
                    serviceUuids,
                    serviceSolicitationUuids,
                    serviceData
                )
            }
        }

        return ListItem(name, peripheral.rssi, peripheral.device.address, peripheral.isConnectable, peripheral, template)
    }

    // Formats each entry as a bullet item, one per line
    private fun List<String>.joinLines(): String {
        // The bullet_item resource serves as a format string applied once per entry; entries are
        // joined with newlines, and an empty list yields an empty string.
        val bulletFormat = appContext.getString(R.string.bullet_item)
        return joinToString("\n") { bulletFormat.format(it) }
    }
    // endregion

    // region Internals
    private val nameCache: MutableMap<Peripheral, String> = mutableMapOf()
    /**
     * Both caches grow with each new key until refreshScanResults or onStop clears them.
     */
    private val advertisedDataCache: MutableMap<Pair<AdvertisedName?, AdvertisementData?>, ScanResultTemplate> =
        mutableMapOf()
    // endregion

    // region Filters
    private fun createFilter(query: String, rssiFilterMin: Int, isRssiFilterEnabled: Boolean): (Peripheral) -> Boolean {
        // An empty query matches every peripheral; otherwise the display name or the address must
        // contain it, ignoring case, so "ab" matches a name "Lab Sensor".
        fun matchesQuery(peripheral: Peripheral): Boolean {
            val queryEmpty = query.isEmpty()
            val advertisedName = peripheral.name(appContext)
            val matchAdvertisedName = advertisedName.contains(query, ignoreCase = true)
            val matchAddress = peripheral.device.address.contains(query, ignoreCase = true)

            return queryEmpty || matchAdvertisedName || matchAddress
        }

        // When enabled, a peripheral passes only if its RSSI is strictly above the minimum, so at
        // the default of -100 a reading of exactly -100 is dropped; when disabled, everything
        // passes.
        fun matchesRssi(peripheral: Peripheral): Boolean {
            return if (isRssiFilterEnabled) {
                if (peripheral.isConnectable) {
                    peripheral.rssi > rssiFilterMin
                } else {
                    peripheral.rssi > rssiFilterMin
                }
            } else {
                true
            }
        }

        // The returned predicate captures the values passed in, so later ViewState changes take
        // effect only through a new applyFilters call.
        return {
            matchesQuery(it) && matchesRssi(it)
        }
    }
    // endregion
}
