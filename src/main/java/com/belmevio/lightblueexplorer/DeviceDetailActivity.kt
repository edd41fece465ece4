/*
 * Shows the details of one BLE peripheral: advertisement rows taken from the scan result, a device
 * info list, and one built-on-the-fly section per GATT service. With a device extra it reads
 * services from a connection GattManager already holds; otherwise it connects, and the
 * GattCallbacks registered in onCreate and removed in onDestroy drive the rest. A connection leads
 * to setupServicesList, which requests a few reads and builds the sections. Read results fill
 * device info and characteristic names, and a disconnect shows a failure dialog or a stale-data
 * snackbar. View changes in callbacks are posted with runOnUiThread, while the row lists are
 * changed directly.
 */
package com.belmevio.lightblueexplorer

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapters.TitleSubtitleAdapter
import app.adapters.TitleSubtitleAdapter.RowData
import app.analytics.AnalyticsEvent
import app.analytics.LightBlueAnalytics
import app.ui.BaseActivity
import app.bytes.copyToClipboard
import app.bytes.dpToPx
import app.bytes.toHexString
import app.databinding.ActivityDeviceDetailBinding
import app.log.EventSink
import ble.gatt.AdapterState
import ble.gatt.GattManager
import ble.gatt.BluetoothDevice2
import ble.gatt.FailureOutcome
import ble.gatt.GattCallbacks
import ble.gatt.GattUuids
import ble.InvalidDeviceStateException
import ble.gatt.NotConnectedException
import ble.gatt.NotReadableException
import ble.gatt.BluetoothPeripheral
import ble.describeProperties
import com.google.android.material.snackbar.Snackbar
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom
import timber.log.Timber

class DeviceDetailActivity : BaseActivity() {

    /**
     * Not assigned in this class; it must be set before onCreate runs, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lightBlueAnalytics: LightBlueAnalytics

    /**
     * Must be set before onCreate, which registers callbacks on it and either reads services or
     * connects through it.
     */
    lateinit var connectionManager: GattManager

    /**
     * Must be set before any MTU request or cancel runs, since those paths log through it.
     */
    lateinit var logger: EventSink

    /**
     * Assigned first in onCreate; callbacks and menu handlers touch it, so it is only valid from
     * then on.
     */
    private lateinit var binding: ActivityDeviceDetailBinding

    private val scanResultHolder: BluetoothPeripheral? by lazy {
        // Null when the extra is missing or is not a ScanResult, so any screen that opens this
        // one without a device extra must pass the scan result.
        intent.getParcelableExtra<Parcelable>("com.belmevio.lightblueexplorer.MainActivity.SELECTED_SCAN_RESULT") as? BluetoothPeripheral
    }

    /**
     * Resolved on first access, which happens in onCreate when deviceName is set. The device extra
     * wins over the scan result's device. If both are absent it throws, and the message names the
     * scan-result extra in either case.
     */
    private val device: BluetoothDevice2 by lazy {
        intent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as? BluetoothDevice2
            ?: scanResultHolder?.device ?: throw IllegalStateException("Missing Intent extra SELECTED_SCAN_RESULT!")
    }

    /**
     * True means a connection already exists in connectionManager. onCreate then reads its
     * services instead of connecting, and a different menu is inflated.
     */
    private val hasDeviceExtra: Boolean by lazy {
        (intent.getParcelableExtra<Parcelable>(BluetoothDevice.EXTRA_DEVICE) as? BluetoothDevice2) != null
    }

    /**
     * When the list is not empty, its first row is the connection status. refreshConnectionState,
     * the long-click handler and the client listener all depend on that position.
     */
    private val advertisementRows = mutableListOf<RowData>()

    /**
     * Built at construction with function references, and it shares advertisementRows. Any change
     * to the list shows only after notifyDataSetChanged.
     */
    private val advertisementAdapter: TitleSubtitleAdapter = TitleSubtitleAdapter(
        advertisementRows, ::onAdvertisementClick, ::onAdvertisementLongClick
    )

    private val deviceInfoRows = mutableListOf<RowData>()

    /**
     * Any tap on a device info row counts toward the easter egg. A long tap copies the row's
     * subtitle.
     */
    private val deviceInfoAdapter: TitleSubtitleAdapter = TitleSubtitleAdapter(
        deviceInfoRows, { triggerEasterEgg() }, ::onDeviceInfoLongClick
    )

    /**
     * Holds, per service, the same list instance handed to that service's adapter. Renaming a row
     * here in place shows in the list once the adapter is notified.
     */
    private val characteristicRowsByService = mutableMapOf<BluetoothGattService, List<RowData>>()
    private val serviceAdapters = mutableMapOf<BluetoothGattService, TitleSubtitleAdapter>()
    /**
     * Filled from User Description descriptor reads. Passed on to the characteristic detail screen
     * when an entry exists.
     */
    private val characteristicNames = mutableMapOf<BluetoothGattCharacteristic, String>()

    /**
     * Starts as the device name or the unnamed-device string. A Device Name characteristic read
     * may replace it.
     */
    private lateinit var deviceName: String

    /**
     * Only views added by addServiceViews are tracked here. clearServiceViews can then remove the
     * service sections and leave the layout's own children.
     */
    private val addedViews = mutableListOf<View>()

    /**
     * Counts taps across both lists and is never reset, so every tap after the sixth shows a
     * message.
     */
    private var easterEggCount = 0

    /**
     * Holds only the stale-data snackbar. Other snackbars are not stored, so clearSnackbar
     * dismisses this one alone.
     */
    private var snackbar: Snackbar? = null

    /**
     * Set just before finish() when moving to the Microchip screen, so onDestroy keeps the
     * connection open for that screen.
     */
    private var isSwitchingToMicrochip = false

    private val connectionEventListener: GattCallbacks = GattCallbacks().apply {
        // Runs when the connection is made. It refreshes the status row only when the first row is
        // that row, then lists the services. If getServices returns null, no sections are built
        // and the loading overlay stays up.
        setClientListener {
            runOnUiThread {
                clearSnackbar()
                Snackbar.make(binding.deviceDetailContainer, R.string.connected_to_device, Snackbar.LENGTH_SHORT).show()
            }
            if (advertisementRows.isNotEmpty() &&
                advertisementRows.firstOrNull()?.title == getString(R.string.connection_status)
            ) {
                refreshConnectionState()
            }
            lightBlueAnalytics.logEvent(AnalyticsEvent.SUCCESSFULLY_CONNECTED)
            connectionManager.getServices(device)?.let { setupServicesList(it) }
        }
        // Events for other devices are ignored. The connection state is refreshed before the UI
        // branch decides what to show.
        setDeviceListener { disconnectedDevice ->
            if (disconnectedDevice == device) {
                refreshConnectionState()
                runOnUiThread {
                    // A visible loading overlay means setupServicesList has not finished since the
                    // last connectToDevice, so the event counts as a failed attempt. Once content
                    // is visible it counts as a drop.
                    if (!isFinishing && binding.loadingContainer.visibility == View.VISIBLE) {
                        lightBlueAnalytics.logEvent(AnalyticsEvent.FAILED_TO_CONNECT)
                        AlertDialog.Builder(this@DeviceDetailActivity)
                            .setTitle(R.string.no_data_available)
                            .setMessage(R.string.failed_to_establish_connection)
                            .setPositiveButton(R.string.back) { _, _ -> onBackPressed() }
                            .show()
                    } else {
                        lightBlueAnalytics.logEvent(AnalyticsEvent.DISCONNECTED_FROM_DEVICE)
                        showStaleDataSnackbar()
                    }
                }
            }
        }
        // When the adapter turns off while connected, disconnectDevice also shows the stale-data
        // snackbar with its reconnect action.
        setAdapterStateListener { _, newState ->
            if (newState == AdapterState.OFF && connectionManager.isConnected(device)) {
                disconnectDevice()
            }
        }
        // Only the three names requested in setupServicesList are used; other successful reads are
        // ignored. The bytes are decoded with the platform default charset. addDeviceInfoRow skips
        // a row equal to one already listed.
        setCharacteristicReadListener { _, characteristic, outcome ->
            val characteristicName = GattUuids.characteristicName(characteristic.uuid)
            if (outcome is FailureOutcome) {
                Timber.e("Failed to read characteristic ${characteristic.uuid}, status ${outcome.status}!")
            } else if (characteristicName == "Manufacturer Name String" ||
                characteristicName == "Model Number String" ||
                characteristicName == "Device Name"
            ) {
                addDeviceInfoRow(characteristicName, String(characteristic.value))
                runOnUiThread { deviceInfoAdapter.notifyDataSetChanged() }
                // setupServicesList requests Device Name only when the device has no name, so this
                // replaces the unnamed fallback in the title too.
                if (characteristicName == "Device Name") {
                    deviceName = String(characteristic.value)
                    runOnUiThread { supportActionBar?.title = deviceName }
                }
            }
        }
        // Handles only the 2901 User Description descriptor. The row is found by its title
        // containing the characteristic UUID, which holds because such characteristics are titled
        // with their bare UUID. If the result arrives before addServiceSection has stored the
        // rows, only characteristicNames is updated.
        setDescriptorReadListener { _, descriptor, outcome ->
            if (outcome is FailureOutcome) {
                Timber.e("Failed to read descriptor ${descriptor.uuid}, status ${outcome.status}!")
            } else if (descriptor.uuid == GattUuids.expandShortUuid("2901")) {
                val description = String(descriptor.value)
                val service = descriptor.characteristic.service
                characteristicNames[descriptor.characteristic] = description
                characteristicRowsByService[service]
                    ?.firstOrNull { it.title.contains(descriptor.characteristic.uuid.toString()) }
                    ?.title = description
                serviceAdapters[service]?.let { serviceAdapter ->
                    runOnUiThread { serviceAdapter.notifyDataSetChanged() }
                }
            }
        }
        // Both outcomes show a long snackbar. The failure text includes the status code and the
        // MTU value reported by the callback.
        setMtuChangedListener { _, mtu, outcome ->
            if (outcome is FailureOutcome) {
                runOnUiThread {
                    Snackbar.make(
                        binding.deviceDetailContainer,
                        getString(R.string.request_mtu_error_text, outcome.status, mtu),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            } else {
                runOnUiThread {
                    Snackbar.make(
                        binding.deviceDetailContainer,
                        getString(R.string.mtu_updated_text, mtu),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * While connected, back asks for confirmation instead of leaving. super is never called, so
     * back alone does not finish this screen; leaving goes through navigateToScanner.
     */
    override fun onBackPressed() {
        if (connectionManager.isConnected(device) && !isFinishing) {
            runOnUiThread { showDisconnectDialog() }
        } else {
            navigateToScanner()
        }
    }

    /**
     * Order matters here. The binding must exist before any view setup, and the status row is
     * added before a connection can update it. Callbacks are registered before connect or
     * getServices, so no connection event is missed.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupAdvertisementList()
        populateAdvertisementInfo()
        setupCancelButton()
        binding.loadingAnimation.startSpinning()
        deviceName = device.name ?: getString(R.string.unnamed_device)
        setupActionBar()
        setupDeviceInfoList()
        connectionManager.addCallbacks(connectionEventListener)
        if (hasDeviceExtra) {
            // The device-extra path expects an existing connection. A null service list ends the
            // task, and refreshConnectionState still runs once afterward.
            connectionManager.getServices(device)?.let {
                setupServicesList(it)
            } ?: run {
                Timber.e("Device is not connected to ConnectionManager")
                finishAndRemoveTask()
            }
            refreshConnectionState()
        } else {
            connectToDevice()
        }
    }

    /**
     * The Microchip menu variant is chosen only when the screen was opened with a device extra.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        if (hasDeviceExtra) {
            menuInflater.inflate(R.menu.menu_device_detail_microchip_activity, menu)
        } else {
            menuInflater.inflate(R.menu.menu_device_detail_activity, menu)
        }
        return true
    }

    /**
     * Skips the disconnect when handing the connection to the Microchip screen. Callbacks are
     * removed last, so no listener runs against this screen afterward.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isSwitchingToMicrochip && connectionManager.isConnected(device)) {
            connectionManager.disconnect(device)
        }
        connectionManager.removeCallbacks(connectionEventListener)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            // The same item connects or disconnects; onPrepareOptionsMenu sets its title to match.
            R.id.connect_or_disconnect -> {
                if (connectionManager.isConnected(device)) {
                    disconnectDevice()
                } else {
                    connectToDevice()
                }
                return true
            }

            R.id.device_log -> {
                openLog()
                return true
            }

            R.id.microchip_view -> {
                openMicrochipActivity()
                return true
            }

            // The MTU dialog opens only while connected; otherwise a toast is shown.
            R.id.request_mtu -> {
                if (connectionManager.isConnected(device)) {
                    showRequestMtuDialog()
                } else {
                    Toast.makeText(this, R.string.not_connected_to_app, Toast.LENGTH_SHORT).show()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * invalidateOptionsMenu in refreshConnectionState makes this run again, so the title follows
     * the connection state.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        if (connectionManager.isConnected(device)) {
            menu.findItem(R.id.connect_or_disconnect).apply {
                title = getString(R.string.disconnect_prompt)
            }
        } else {
            menu.findItem(R.id.connect_or_disconnect).apply {
                title = getString(R.string.connect_prompt)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * The position is not used; any advertisement row counts toward the easter egg.
     */
    private fun onAdvertisementClick(position: Int) {
        triggerEasterEgg()
    }

    private fun onAdvertisementLongClick(position: Int) {
        // The first row holds the connection status and is not copied
        if (position > 0) {
            // An out-of-range position and a row with a null subtitle both end in the error log.
            advertisementRows.getOrNull(position)?.subtitle?.let { copyAndConfirm(it) }
                ?: Timber.e("Unexpected index $position, max: ${advertisementRows.size}")
        }
    }

    private fun onDeviceInfoLongClick(position: Int) {
        deviceInfoRows.getOrNull(position)?.subtitle?.let { copyAndConfirm(it) }
    }

    /**
     * The snackbar repeats the copied text, so a long value makes a long message.
     */
    private fun copyAndConfirm(text: String) {
        copyToClipboard(text)
        Snackbar.make(binding.deviceDetailContainer, getString(R.string.copied_to_clipboard, text), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    private fun onServiceLongClick(service: BluetoothGattService): Boolean {
        copyAndConfirm(service.uuid.toString())
        return true
    }

    /**
     * The dialog is built before the isFinishing check. It asks for a visible soft keyboard, so
     * the MTU field can be typed into at once.
     */
    private fun showRequestMtuDialog() {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.request_mtu_dialog, null)
        val mtuText = dialogView.findViewById<EditText>(R.id.request_mtu_text)!!
        builder.setView(dialogView)
            .setTitle(R.string.request_mtu_title)
            .setPositiveButton(R.string.request_mtu_dialog_ok_button_text) { _, _ -> requestMtu(mtuText) }
            .setNegativeButton(R.string.request_mtu_dialog_cancel_button_text, null)
        if (!isFinishing) {
            runOnUiThread {
                val dialog = builder.create()
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                dialog.show()
            }
        }
    }

    /**
     * Example: "185" is sent to the manager. "600" falls outside the range, and "abc" or an empty
     * field throws NumberFormatException; both show the same out-of-range snackbar. A
     * NotConnectedException only shows a toast.
     */
    private fun requestMtu(mtuText: EditText) {
        try {
            val mtu = mtuText.text.toString().toInt()
            // Valid ATT MTU values are 23 to 517
            if (mtu in 23 until 518) {
                try {
                    connectionManager.requestMtu(device, mtu)
                } catch (exception: NotConnectedException) {
                    Toast.makeText(this, R.string.not_connected_to_app, Toast.LENGTH_SHORT).show()
                }
            } else {
                logger.logError("Invalid ATT MTU value provided ($mtu)")
                Snackbar.make(binding.deviceDetailContainer, R.string.mtu_out_of_range, Snackbar.LENGTH_LONG).show()
            }
        } catch (exception: NumberFormatException) {
            logger.logError("Malformed ATT MTU value provided")
            Timber.w(exception, "Malformed MTU value")
            Snackbar.make(binding.deviceDetailContainer, R.string.mtu_out_of_range, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Sets the flag before finish() so onDestroy leaves the connection open. It forwards whatever
     * scan result this screen received.
     */
    private fun openMicrochipActivity() {
        isSwitchingToMicrochip = true
        Intent(this, MicrochipActivity::class.java).apply {
            putExtra("com.belmevio.lightblueexplorer.switchToMicrochipView", true)
            putExtra(
                "com.belmevio.lightblueexplorer.MainActivity.SELECTED_SCAN_RESULT",
                scanResultHolder
            )
        }.also { startActivity(it) }

        finish()
    }

    /**
     * Taps one to five do nothing. The sixth logs the analytics event once and always shows the
     * first message. Each later tap picks an index in 0 until size, since nextInt's upper bound is
     * exclusive, so the first message can show again.
     */
    private fun triggerEasterEgg() {
        easterEggCount++
        if (easterEggCount > 5) {
            if (easterEggCount == 6) {
                lightBlueAnalytics.logEvent(AnalyticsEvent.EASTER_EGG_FOUND)
            }
            val rand = ThreadLocalRandom.current()
            val index = rand.nextInt(0, easterEggMessages.size)
            val message = easterEggMessages[if (easterEggCount == 6) 0 else index]
            if (!isFinishing) {
                runOnUiThread {
                    Snackbar.make(binding.deviceDetailContainer, message, Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The status text is resolved on the calling thread, and the row change and adapter
     * notification are posted to the UI thread. With no rows, as when there is no scan result,
     * only the menu is refreshed.
     */
    private fun refreshConnectionState() {
        invalidateOptionsMenu()
        if (advertisementRows.isNotEmpty()) {
            val connectionStatus = getString(
                if (connectionManager.isConnected(device)) R.string.connected else R.string.not_connected
            )
            runOnUiThread {
                val connectionRow = advertisementRows.firstOrNull()
                connectionRow?.subtitle = connectionStatus
                advertisementAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun addAdvertisementRow(title: String, subtitle: String?) {
        val row = RowData(title, subtitle, false, null)
        advertisementRows.add(row)
    }

    /**
     * Skipping equal rows keeps repeated characteristic reads from adding duplicate entries.
     */
    private fun addDeviceInfoRow(title: String, subtitle: String?) {
        val row = RowData(title, subtitle, false, null)
        if (!deviceInfoRows.contains(row)) {
            deviceInfoRows.add(row)
        }
    }

    /**
     * Builds one service section: a bold title, a divider, and either the characteristic list or a
     * "no characteristics" text. Only the attaching to the container is posted to the UI thread.
     */
    private fun addServiceSection(service: BluetoothGattService) {
        val serviceName = GattUuids.serviceName(service.uuid)
        val characteristics = service.characteristics
        // Rows follow the characteristics' order, so an adapter position indexes straight into
        // characteristics in both click handlers.
        val rows = characteristics.map {
            RowData(GattUuids.characteristicName(it.uuid), it.describeProperties(), true, null)
        }
        // Taps open the detail screen only while connected; a tap while disconnected does nothing.
        val onClick: (Int) -> Unit = { position ->
            characteristics.getOrNull(position)?.let { characteristic ->
                if (connectionManager.isConnected(device)) {
                    startCharacteristicDetail(characteristic)
                }
            } ?: Timber.e("Unexpected index $position, max: ${characteristics.size}")
        }
        val onLongClick: (Int) -> Unit = { position ->
            characteristics.getOrNull(position)?.let { characteristic ->
                copyAndConfirm(characteristic.uuid.toString())
            } ?: Timber.e("Unexpected index $position, max: ${characteristics.size}")
        }
        val characteristicsAdapter = TitleSubtitleAdapter(rows, onClick, onLongClick)
        serviceAdapters[service] = characteristicsAdapter
        characteristicRowsByService[service] = rows
        val serviceTitle = TextView(this).apply {
            // A service with no known name gets its UUID string back from serviceName, and that
            // UUID is kept lowercase. Known names are uppercased with Locale.US, so the result
            // does not change with the device language.
            text = if (serviceName == service.uuid.toString()) serviceName else serviceName.uppercase(Locale.US)
            textSize = 20f
            setTypeface(typeface, Typeface.BOLD)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(dpToPx(16), dpToPx(16), dpToPx(16), 0) }
            setOnLongClickListener { onServiceLongClick(service) }
        }
        val divider = View(this).apply {
            setBackgroundResource(android.R.color.darker_gray)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(1)
            ).apply { setMargins(0, dpToPx(4), 0, dpToPx(4)) }
        }
        val characteristicsList = RecyclerView(this).apply {
            adapter = characteristicsAdapter
            layoutManager = LinearLayoutManager(this@DeviceDetailActivity, RecyclerView.VERTICAL, false)
            // Keeps each list from handling nested scroll gestures itself.
            isNestedScrollingEnabled = false
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        val noCharTextView = TextView(this).apply {
            text = getString(R.string.no_characteristic_available)
            textSize = 14f
            setTypeface(typeface, Typeface.ITALIC)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(dpToPx(16), 0, dpToPx(16), 0) }
        }

        runOnUiThread {
            addServiceViews(serviceTitle, divider, rows, characteristicsList, noCharTextView)
        }
    }

    /**
     * Adds the title, then the divider, then the list when there are rows or the empty text when
     * there are none. Each view added is recorded, so the next connect removes exactly these.
     */
    private fun addServiceViews(
        serviceTitleTextView: TextView,
        lineView: View,
        characteristicsRowData: List<RowData>,
        recyclerView: RecyclerView,
        emptyView: TextView
    ) {
        binding.servicesContainer.apply {
            addView(serviceTitleTextView)
            addedViews.add(serviceTitleTextView)
            addView(lineView)
            addedViews.add(lineView)
            if (characteristicsRowData.isNotEmpty()) {
                addView(recyclerView)
                addedViews.add(recyclerView)
            } else {
                addView(emptyView)
                addedViews.add(emptyView)
            }
        }
    }

    private fun openLog() {
        startActivity(Intent(this, LogActivity::class.java))
    }

    /**
     * Clears the state of the previous connection, including device info with the address added
     * back and the old service views. Advertisement rows are kept. Success arrives through the
     * client listener; a synchronous InvalidDeviceStateException shows the failure dialog instead.
     */
    private fun connectToDevice() {
        startLoadingState()

        characteristicRowsByService.clear()
        serviceAdapters.clear()
        characteristicNames.clear()
        deviceInfoRows.clear()
        addDeviceInfoRow(getString(R.string.device_hardware_address), device.address)
        runOnUiThread {
            clearServiceViews()
        }
        Timber.i("Connecting to %s", device.address)
        try {
            connectionManager.connect(device)
        } catch (exception: InvalidDeviceStateException) {
            if (!isFinishing) {
                runOnUiThread {
                    showConnectionFailedDialog()
                }
            }
        }
    }

    private fun clearServiceViews() {
        addedViews.forEach { binding.servicesContainer.removeView(it) }
        addedViews.clear()
    }

    private fun showConnectionFailedDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.unable_to_connect)
            .setMessage(R.string.device_invalid_state)
            .setPositiveButton(android.R.string.ok, { dialog, which -> navigateToScanner() })
            .show()
    }

    /**
     * The stale-data snackbar is shown even when the device was already disconnected.
     */
    private fun disconnectDevice() {
        if (connectionManager.isConnected(device)) {
            connectionManager.disconnect(device)
        }
        showStaleDataSnackbar()
        refreshConnectionState()
    }

    /**
     * The field is cleared at once, while the dismissal is posted to the UI thread.
     */
    private fun clearSnackbar() {
        runOnUiThread {
            snackbar?.dismiss()
        }
        snackbar = null
    }

    private fun showLoadingState() {
        binding.loadingContainer.visibility = View.VISIBLE
        binding.deviceDetailContainer.visibility = View.INVISIBLE
    }

    private fun showDisconnectDialog() {
        AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.alert_dialog_title_disconnect_from_device, deviceName))
            setMessage(getString(R.string.return_to_scanning_prompt, deviceName))
            setPositiveButton(android.R.string.ok, { dialog, which -> navigateToScanner() })
            setNegativeButton(android.R.string.cancel, null)
        }.show()
    }

    /**
     * First requests reads, then builds the sections, then hides the loading overlay. Results
     * arrive later through the listeners. A descriptor read is requested only for characteristics
     * with no known name that carry a User Description. Manufacturer and model are always read,
     * and Device Name only when the device has no name.
     */
    private fun setupServicesList(services: List<BluetoothGattService>) {
        // Characteristic User Description descriptor
        val descriptorUuid = GattUuids.expandShortUuid("2901")
        for (service in services) {
            for (characteristic in service.characteristics) {
                val characteristicName = GattUuids.characteristicName(characteristic.uuid)
                if (characteristicName == characteristic.uuid.toString() && characteristic.getDescriptor(descriptorUuid) != null) {
                    val descriptor = characteristic.getDescriptor(descriptorUuid)
                    connectionManager.readDescriptor(device, descriptor)
                }
                if (characteristicName == "Manufacturer Name String" || characteristicName == "Model Number String" || (device.name == null && characteristicName == "Device Name")) {
                    try {
                        // A characteristic that is not readable is logged and skipped, so the
                        // other reads still go ahead.
                        connectionManager.readCharacteristic(device, characteristic)
                    } catch (exception: NotReadableException) {
                        Timber.w("${characteristic.uuid} cannot be read")
                    }
                }
            }
        }
        for (service in services) {
            addServiceSection(service)
        }
        stopLoadingState()
    }

    /**
     * The detail screen receives the device, the service and characteristic UUIDs as strings, and
     * the display name, plus the descriptor-based name when one was read.
     */
    private fun startCharacteristicDetail(characteristic: BluetoothGattCharacteristic) {
        Intent(this, CharacteristicDetailActivity::class.java).apply {
            putExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedDeviceName", deviceName)
            putExtra(
                "com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedServiceUuid",
                characteristic.service.uuid.toString()
            )
            putExtra(
                "com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedCharacteristic",
                characteristic.uuid.toString()
            )
            putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            characteristicNames[characteristic]?.let { characteristicName ->
                putExtra(
                    "com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedCharacteristicName",
                    characteristicName
                )
            }
            // BluetoothGattService is Parcelable only from API 24, so older devices get the UUID
            // string alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                characteristic.service?.let { service ->
                    putExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedService", service)
                }
            }
        }.let { startActivity(it) }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and finishes the activities above
     * it in the task. That finish triggers onDestroy here, which disconnects.
     */
    private fun navigateToScanner() {
        Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }.let { startActivity(it) }
    }

    /**
     * The Up arrow enabled here is handled as back in onOptionsItemSelected.
     */
    private fun setupActionBar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            title = deviceName
        }
    }

    private fun setupAdvertisementList() {
        binding.advertisementList.apply {
            adapter = advertisementAdapter
            layoutManager = LinearLayoutManager(this@DeviceDetailActivity, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
            (itemAnimator as? SimpleItemAnimator)?.run {
                supportsChangeAnimations = false
            }
        }
    }

    private fun setupCancelButton() {
        binding.cancelButton.setOnClickListener { onCancelClicked() }
    }

    /**
     * The screen goes back to the scanner whether the cancel succeeds or throws.
     */
    private fun onCancelClicked() {
        try {
            connectionManager.cancelConnection(device)
            logger.logGeneric("Canceled connection attempt for ${device.address} (${device.name})")
        } catch (exception: InvalidDeviceStateException) {
            logger.logError("Failed to cancel connection attempt, disconnecting instead")
        }

        navigateToScanner()
    }

    /**
     * Rows are added in order: status, advertised name, service UUIDs, manufacturer data, raw
     * packet. The raw packet row is added even when rawBytes is null, leaving the subtitle null.
     */
    private fun populateAdvertisementInfo() {
        // Without a scan result or its record (a screen opened with the device extra alone) no rows
        // are added, not even the connection status. With no advertisement data only the status
        // row is added.
        val scanRecord = scanResultHolder?.scanResult ?: return
        addAdvertisementRow(getString(R.string.connection_status), getString(R.string.not_yet_connected))
        val advertisementData = scanRecord.advertisement ?: return
        advertisementData.localName?.let { advertisedName ->
            addAdvertisementRow(getString(R.string.advertised_name), advertisedName)
        }
        val uuids = advertisementData.serviceUuids
        if (!uuids.isNullOrEmpty()) {
            val formattedUuids = buildString {
                for (uuid in uuids) {
                    append(uuid.uuid.toString())
                    // The identity check against the last element puts a newline after every UUID
                    // except the last. Example: two UUIDs give "uuidA\nuuidB".
                    if (uuid !== uuids[uuids.size - 1]) append("\n")
                }
            }
            addAdvertisementRow(getString(R.string.advertised_service_uuids), formattedUuids)
        }
        advertisementData.manufacturerData?.let { data ->
            val formattedData = data.joinToString("\n")
            addAdvertisementRow(getString(R.string.manufacturer_specific_data), formattedData)
        }
        addAdvertisementRow(getString(R.string.raw_advertisement_packet), advertisementData.rawBytes?.toHexString("", "0x"))
    }

    /**
     * On the connect path, connectToDevice clears this address row and adds it again. On the
     * device-extra path it is the only address row.
     */
    private fun setupDeviceInfoList() {
        binding.deviceInfoList.apply {
            adapter = deviceInfoAdapter
            layoutManager = LinearLayoutManager(this@DeviceDetailActivity, RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = false
        }
        addDeviceInfoRow(getString(R.string.device_hardware_address), device.address)
    }

    /**
     * Indefinite, so it stays until reconnect or clearSnackbar. It is stored so the next
     * successful connection dismisses it.
     */
    private fun showStaleDataSnackbar() {
        runOnUiThread {
            val snack = Snackbar.make(binding.deviceDetailContainer, R.string.disconnected_stale_data, Snackbar.LENGTH_INDEFINITE).let { snack ->
                snack.setAction(R.string.reconnect) { onReconnectClicked() }
                snack
            }
            snack.show()
            this.snackbar = snack
        }
    }

    /**
     * Does nothing when already connected. The field is always cleared.
     */
    private fun onReconnectClicked() {
        if (!connectionManager.isConnected(device)) {
            connectToDevice()
        }
        snackbar = null
    }

    /**
     * Showing content also notifies both fixed adapters, so rows added while loading show up.
     */
    private fun stopLoadingState() {
        runOnUiThread {
            showContentState()
        }
    }

    private fun showContentState() {
        advertisementAdapter.notifyDataSetChanged()
        deviceInfoAdapter.notifyDataSetChanged()
        binding.loadingContainer.visibility = View.INVISIBLE
        binding.deviceDetailContainer.visibility = View.VISIBLE
    }

    private fun startLoadingState() {
        runOnUiThread {
            showLoadingState()
        }
    }

    companion object {

        /**
         * Index 0 is shown on the sixth tap; the other messages are picked at random after that.
         */
        private val easterEggMessages = arrayOf(
            "I don't do anything.",
            "Here we go again.",
            "Why are you doing this?",
            "We're the BLE experts, period.",
            "Visit us at acmelabs.example!",
            "I don't think this code is supposed to be in production...",
            "My siblings below me actually do something, try them maybe?",
            "Stop.",
            "Please.",
            "No, seriously.",
            "Try the other cells that have the arrow icon.",
            "I can do this all day.",
            "Seriously?",
            "Why are you still here?",
            "Hey, Siri... Never mind.",
            "Do you know that Acme Labs provides consulting services?",
            "I think you need some help, email info@acmelabs.example",
            "Stop poking me.",
            "Again, I don't do anything.",
            "At some point I'm going to run out of messages.",
            "You found an easter egg. Yay you!",
            "Made with love in Minneapolis and San Francisco.",
            "Thanks for your continued support, I guess.",
            "Live long, and prosper."
        )

        /**
         * Returns the array itself, not a copy, so a caller can change its entries.
         */
        fun getEasterEggMessages() = easterEggMessages
    }
}
