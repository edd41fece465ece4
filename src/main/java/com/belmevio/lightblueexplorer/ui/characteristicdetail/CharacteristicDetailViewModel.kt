/*
 * Drives the screen for one GATT characteristic of a BLE device. User actions such as read, write,
 * indication toggles, format changes and cloud setup become ConnectionManager calls. Connection
 * callbacks become changes to one immutable UI state held in a StateFlow, plus one-off events
 * (snackbars, navigation, clipboard, URLs) sent through a SharedFlow. initialize must run first:
 * it sets the lateinit device and characteristic that reads, writes and uploads depend on, and it
 * registers the listener that onCleared removes. Format settings keep a pending copy that the user
 * edits and then saves, which converts the input text, or cancels, which resets it.
 */
package com.belmevio.lightblueexplorer.ui.characteristicdetail

import adafruit.AdafruitHelper
import adafruit.AdafruitRepository
import adafruit.DataType
import adafruit.FeedConfig
import analytics.Analytics
import analytics.AnalyticsEvent
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.res.Resources
import android.os.Build
import androidx.annotation.StringRes
import androidx.compose.material3.SnackbarDuration
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ble.BleDevice
import ble.BondState
import ble.ConnectionEventListener
import ble.ConnectionManager
import ble.ConnectionState
import ble.GattFailure
import ble.GattSuccess
import ble.GattTimeoutException
import ble.ReadBusyException
import ble.WriteBusyException
import ble.isRestricted
import com.belmevio.lightblueexplorer.R
import com.belmevio.lightblueexplorer.ui.devicedetails.mutableEventFlow
import dialog.DialogAction
import dialog.DialogState
import extensions.findService
import extensions.toHexString
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import model.ByteLimit
import model.CharacteristicDetailArgs
import model.DataFormat
import model.Endianness
import model.Entry
import model.formatBytes
import model.formatInputText
import model.parseBytes
import preferences.AppPreferences
import status.ConnectionStatus
import status.ErrorResolver
import java.util.Date
import java.util.UUID

/**
 * ViewModel for the characteristic detail view
 */
class CharacteristicDetailViewModel(
    private val connectionManager: ConnectionManager,
    private val resources: Resources,
    private val lightBlueAnalytics: Analytics,
    private val adafruitHelper: AdafruitHelper,
    private val adafruitRepository: AdafruitRepository,
    private val appPreferences: AppPreferences
) : ViewModel() {

    // Exposed to the Activity
    private val events = mutableEventFlow<CharacteristicDetailEvent>()
    /**
     * Views collect this for one-shot actions; every emission here uses tryEmit, so senders never
     * suspend.
     */
    val eventFlow: SharedFlow<CharacteristicDetailEvent> = events.asSharedFlow()

    /**
     * Each change builds a new state with copy(); update may rerun its lambda if another writer
     * races it, so those lambdas only compute the next state.
     */
    private val _uiState = MutableStateFlow(CharacteristicDetailUiState())
    val uiStateFlow: StateFlow<CharacteristicDetailUiState> = _uiState.asStateFlow()

    /**
     * Set by initialize; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var device: BleDevice
    private var service: BluetoothGattService? = null
    /**
     * Stays uninitialized when initialize cannot find the characteristic in the provided service,
     * and its isInitialized check is what stops initialize from running twice.
     */
    private lateinit var characteristic: BluetoothGattCharacteristic
    private val errorResolver = ErrorResolver(lightBlueAnalytics)

    /**
     * Needs device, so it only works after initialize; spaces are stripped after the prefix is
     * added, so a device named "My Tag" yields the prefix followed by "MyTag".
     */
    fun getFeedName(): String = "LightBlue${device.name}".replace(" ", "") //Sets a default feed name


    /**
     * Handles values pushed by the device through the change and notify callbacks. Each value is
     * timestamped into the received history in flags, which is kept apart from the read history,
     * and is then forwarded to the cloud feed when upload is on for this characteristic's UUID.
     */
    private fun appendReceivedData(data: ByteArray) {
        val entry = Entry(Date(), data.toList())

        _uiState.update { state ->
            state.copy(
                flags = state.flags.copy(receivedValues = state.flags.receivedValues + entry)
            )
        }

        // Upload to Adafruit if cloud upload is enabled for this characteristic
        val hasCloud = adafruitHelper.isUploadEnabled(characteristic.uuid)

        // Upload is checked for each value, so toggling cloud upload takes effect from the next
        // received value.
        if (hasCloud) {
            uploadToAdafruit(data, characteristic.uuid)
        }
    }

    /**
     * Read responses go into valuesState.readValues, so read results and pushed values stay in
     * separate lists.
     */
    private fun appendReadValue(data: ByteArray) {
        val entry = Entry(Date(), data.toList())

        _uiState.update { state ->
            state.copy(
                valuesState = state.valuesState.copy(readValues = state.valuesState.readValues + entry)
            )
        }
    }

    /**
     * Only lowers the UI flag and sends nothing to the device; it is called from
     * handleDisconnected, where the link is already gone.
     */
    private fun clearNotifyFlags() {
        _uiState.update { state ->
            state.copy(
                flags = state.flags.copy(notifying = false)
            )
        }
    }

    /**
     * Separate from indicationsOn, which toggleIndications reads and the indication start and stop
     * callbacks change.
     */
    private fun clearIndicateFlags() {
        _uiState.update { state ->
            state.copy(
                flags = state.flags.copy(indicating = false)
            )
        }
    }

    /**
     * Called on disconnect, when writes could not reach the device.
     */
    private fun disableInput() {
        _uiState.update { state ->
            state.copy(
                valuesState = state.valuesState.copy(inputEnabled = false)
            )
        }
    }

    private fun disableOutput() {
        _uiState.update { state ->
            state.copy(
                valuesState = state.valuesState.copy(outputEnabled = false)
            )
        }
    }


    /**
     * Setting the dialog field to null is how every dialog in this class closes.
     */
    private fun dismissDialog() = setDialog(null)


    /**
     * Runs after a generic failure while toggling indications. It always shows the pairing
     * snackbar, and it also shows the no-notification dialog when the characteristic lacks the
     * standard Client Characteristic Configuration Descriptor.
     */
    private fun checkCccdDescriptor() {
        showPairingSnackbar()
        // Client Characteristic Configuration Descriptor
        val cccd = characteristic.descriptors.find {
            // Compared as strings ignoring case, because UUID.toString yields lowercase hex.
            it.uuid.toString().equals("00002902-0000-1000-8000-00805F9B34FB", ignoreCase = true)
        }
        if (cccd == null) {
            // No CCCD descriptor found for this characteristic, indicate & notify are not available
            showNoNotificationDialog()
        }
    }

    /**
     * Maps the manager's Boolean to ConnectionStatus; it is also called after a read timeout, so
     * the shown status is re-checked then.
     */
    private fun updateConnectionState() {
        val status = when (connectionManager.isConnected(device)) {
            true -> ConnectionStatus.Connected
            false -> ConnectionStatus.Disconnected
        }

        _uiState.update { state ->
            state.copy(
                connection = state.connection.copy(status = status)
            )
        }
    }

    /**
     * Apart from the initial value set in initialize, indicationsOn changes only through the start
     * and stop callbacks, not through the toggle itself. A request that never completes therefore
     * leaves the toggle where it was.
     */
    private fun clearIndicationState() {
        _uiState.update { state ->
            state.copy(
                flags = state.flags.copy(indicationsOn = false)
            )
        }
    }

    /**
     * Called from the onIndicationStart callback for this characteristic.
     */
    private fun setIndicationState() {
        _uiState.update { state ->
            state.copy(
                flags = state.flags.copy(indicationsOn = true)
            )
        }
    }

    /**
     * Writes a byte array payload to the characteristic, or shows the restricted dialog
     * if the characteristic cannot be accessed.
     *
     * @param payload the bytes to write
     */
    private fun writeCharacteristic(payload: ByteArray) {
        // Analytics counts every write attempt, including ones stopped by the restriction check
        // below.
        lightBlueAnalytics.logEvent(AnalyticsEvent.CHARACTERISTIC_WRITE)
        // Restricted characteristics are caught before the manager is called, so the user sees the
        // pairing dialog instead of an exception.
        if (characteristic.isRestricted()) {
            showRestrictedDialog()
            return
        }
        R8.a_2.a.o("Writing to characteristic %s, payload: %s", characteristic.uuid, payload.toHexString(" ", ""))
        try {
            connectionManager.writeCharacteristic(device, characteristic, payload)
        } catch (e: Exception) {
            // Only failures thrown synchronously by the call are handled here. A busy or timed-out
            // GATT gives a snackbar, a SecurityException gives the pairing dialog, and anything
            // else gives a generic message.
            when (e) {
                is WriteBusyException -> showMessage(R.string.error_gatt_busy)
                is GattTimeoutException -> showMessage(R.string.error_gatt_timeout)
                is SecurityException -> {
                    R8.a_2.a.e(e, "Cannot interact with restricted characteristic")
                    showRestrictedDialog()
                }
                else -> {
                    R8.a_2.a.e(e, "Generic characteristic write failure")
                    showMessage(R.string.error_gatt_generic)
                }
            }
        }
    }

    /**
     * Resets everything the UI shows as live: connection status, input and output, and the notify
     * and indicate flags. It then offers a reconnect. It is reached from the disconnect callback,
     * from the adapter turning off, and from initialize when there is no connection.
     */
    private fun handleDisconnected() {
        updateConnectionState()
        disableInput()
        disableOutput()
        clearNotifyFlags()
        clearIndicateFlags()
        showReconnectSnackbar()
    }

    /**
     * Shown when credential validation fails in connectAdafruit; OK only closes it.
     */
    private fun showCloudErrorDialog() {
        val newDialog = DialogState(
            title = getString(R.string.dialog_error_cloud_upload_title),
            message = getString(R.string.dialog_error_cloud_upload_message),
            actions = listOf(
                DialogAction(getString(android.R.string.ok), ::dismissDialog)
            )
        )
        setDialog(newDialog)
    }

    /**
     * Shown when this device's bond state drops from BONDING to NONE. Its single action removes
     * the bond through the manager and then closes the dialog.
     */
    private fun showUnpairDialog() {
        val newDialog = DialogState(
            title = getString(R.string.dialog_unpair_title),
            message = getString(R.string.dialog_unpair_message),
            actions = listOf(
                DialogAction(getString(R.string.dialog_button_unpair)) {
                    connectionManager.removeBond(device)
                    dismissDialog()
                }
            ),
            null
        )
        setDialog(newDialog)
    }



    /**
     * Reuses the restricted title with a message about the missing configuration descriptor.
     */
    private fun showNoNotificationDialog() {
        val newDialog = DialogState(
            title = getString(R.string.dialog_restricted_title),
            message = getString(R.string.dialog_no_cccd_message),
            actions = listOf(
                DialogAction(getString(android.R.string.ok), ::dismissDialog)
            )
        )
        setDialog(newDialog)
    }

    /**
     * Its only button navigates back rather than just closing, because the screen has no
     * characteristic to work with.
     */
    private fun showCharacteristicNotFoundDialog() {
        val newDialog = DialogState(
            title = getString(R.string.dialog_error_generic_title),
            message = getString(R.string.dialog_characteristic_not_found),
            actions = listOf(
                DialogAction(getString(android.R.string.ok), ::navToDeviceDetail)
            )
        )
        setDialog(newDialog)
    }

    /**
     * Every dialog change passes through here; a null value hides the dialog.
     */
    private fun setDialog(dialog: DialogState?) {
        _uiState.update { state ->
            state.copy(dialog = dialog)
        }
    }

    /**
     * Shows nothing when consumePendingError returns null.
     */
    fun showPendingError() {
        errorResolver.consumePendingError()?.let {
            showMessage(it)
        }
    }

    /**
     * The snackbar stays until dismissed. Its action emits Reconnect back through the same event
     * flow, so the view carries out the reconnection.
     */
    private fun showPairingSnackbar() {
        events.tryEmit(
            CharacteristicDetailEvent.ShowSnackbar(
                getString(R.string.snackbar_pairing_required),
                getString(R.string.snackbar_action_reconnect),
                { events.tryEmit(CharacteristicDetailEvent.Reconnect) },
                SnackbarDuration.Indefinite
            )
        )
    }

    /**
     * Same reconnect action as the pairing snackbar, with the disconnected message instead.
     */
    private fun showReconnectSnackbar() {
        events.tryEmit(
            CharacteristicDetailEvent.ShowSnackbar(
                getString(R.string.snackbar_disconnected),
                getString(R.string.snackbar_action_reconnect),
                { events.tryEmit(CharacteristicDetailEvent.Reconnect) },
                SnackbarDuration.Indefinite
            )
        )
    }


    /**
     * The settings action only emits an OpenUrl event with a fixed address for the view to open;
     * OK closes the dialog.
     */
    private fun showRestrictedDialog() {
        val newDialog = DialogState(
            title = getString(R.string.dialog_pairing_required_title),
            message = getString(R.string.dialog_pairing_required_characteristic_message),
            actions = listOf(
                DialogAction(getString(R.string.action_device_settings)) {
                    events.tryEmit(
                        CharacteristicDetailEvent.OpenUrl(
                            "https://cs.android.com/android/platform/superproject/main/+/main:packages/modules/Bluetooth/android/app/src/com/android/bluetooth/gatt/GattService.java;l=106;drc=4ffd870f18d09eca1d5ccbbb2571b3375063b0c2"
                        )
                    )
                },
                DialogAction(getString(android.R.string.ok), ::dismissDialog)
            )
        )
        setDialog(newDialog)
    }


    /**
     * Shows a snackbar with the given message
     *
     * @param resourceId string ID of the message
     */
    private fun showMessage(@StringRes resourceId: Int, vararg args: Any) {
        // args fill the string's format placeholders, for example the GATT status code in the
        // listener's failure messages.
        val string = resources.getString(resourceId, *args)
        events.tryEmit(CharacteristicDetailEvent.ShowSnackbar(string))
    }

    /**
     * Shorthand for getting a string from resources
     *
     * @param resourceId string ID of the string
     */
    private fun getString(@StringRes resourceId: Int) = resources.getString(resourceId)

    /**
     * Created once per view model and registered in initialize. The notify and indication
     * callbacks compare the characteristic UUID before touching state.
     */
    private val connectionCallbacks = ConnectionEventListener().apply {
        onDisconnect = {
            handleDisconnected()
        }
        // The adapter turning off is treated as a disconnect; other adapter states are ignored.
        onAdapterStateChanged = { _, newState ->
            if (newState == ConnectionState.OFF) {
                handleDisconnected()
            }
        }

        // Only failures are reported; a successful descriptor write changes no state here.
        onDescriptorWrite = { _, _, outcome ->
            if (outcome is GattFailure) {
                showMessage(R.string.error_gatt_descriptor_write_failure, outcome.status)
            }
        }
        // A success adds the value to the read history; a failure shows the status code instead.
        onCharacteristicRead = { _, _, value, outcome ->
            if (outcome is GattFailure) {
                showMessage(R.string.error_gatt_characteristic_read_failure, outcome.status)
            } else if (outcome is GattSuccess) {
                appendReadValue(value)
            }
        }
        // Successful changes feed the received history and may be uploaded; failures only show the
        // status.
        onCharacteristicChanged = { _, _, value, outcome ->
            if (outcome is GattFailure) {
                showMessage(R.string.error_gatt_characteristic_change_failure, outcome.status)
            } else if (outcome is GattSuccess) {
                appendReceivedData(value)
            }
        }
        // Values whose UUID differs from this screen's characteristic are ignored.
        onNotifyForCharacteristic = { _, char, value ->
            if (char.uuid == characteristic.uuid) {
                appendReceivedData(value)
            }
        }
        onIndicationStart = { _, char ->
            if (char.uuid == characteristic.uuid) {
                setIndicationState()
                showMessage(R.string.detail_indications_started)
            }
        }
        onIndicationStop = { _, char ->
            if (char.uuid == characteristic.uuid) {
                clearIndicationState()
                showMessage(R.string.detail_indications_stopped)
            }
        }
        // Only the BONDING to NONE transition triggers the dialog, and only for this screen's
        // device; other bond changes, including loss of an existing bond, are ignored.
        onBondStateChanged = { changedDevice, oldState, newState ->
            if (oldState == BondState.BONDING && newState == BondState.NONE) {
                if (changedDevice == device) {
                    showUnpairDialog()
                }
            }
        }

    }

    /**
     * Uses the saved format settings, not the pending ones; if formatBytes returns null for these
     * bytes, nothing is copied.
     */
    fun copyEntry(entry: Entry) {
        val format = _uiState.value.formatSettings.format
        val byteLimit = _uiState.value.formatSettings.byteLimit
        val endianness = _uiState.value.formatSettings.endianness

        val text = formatBytes(entry.bytes, format, byteLimit, endianness) ?: return
        copyToClipboard(text)
    }

    fun copyToClipboard(text: String) {
        events.tryEmit(CharacteristicDetailEvent.CopyToClipboard(text))
        // Releases after S_V2 show a system confirmation when the clipboard changes, so the
        // snackbar is added only up to S_V2 to avoid a double notice.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            showMessage(R.string.snackbar_text_copied_to_clipboard, text)
        }
    }

    /**
     * first() returns the current stored value, suspending until the preference flow emits one.
     */
    suspend fun loadUsername(): String = appPreferences.adafruitUsername.first()
    suspend fun loadSecretKey(): String = appPreferences.adafruitSecretKey.first()

    /**
     * Returns without uploading when no feed name or feed config is stored for the UUID.
     * Otherwise, inside viewModelScope (so it is cancelled with the view model), it checks the
     * feed, creates the feed when missing, and uploads the value. Each received value runs this
     * whole sequence again.
     */
    private fun uploadToAdafruit(value: ByteArray, characteristicId: UUID) {
        // 1. Get the feed name
        val feedName = adafruitHelper.getFeedName(characteristicId) ?: return // if no feed name is found, stop

        // 2. Need DataType if available
        val dataType = adafruitHelper.getFeedConfig(characteristicId)?.dataType ?: run {
            R8.a_2.a.c("No dataType found for characteristic: $characteristicId")
            return
        }

        // 3. Launch the upload process in a background coroutine
        viewModelScope.launch {
            val username = loadUsername()
            val secretKey = loadSecretKey()

            // 1️ Check if the feed exists.
            val isFeedExist = adafruitRepository.feedExists(loadUsername(), secretKey, feedName)
            // If creation fails, this value is dropped; the next received value repeats the
            // existence check.
            if (!isFeedExist) {
                // 2 If the feed does not exist, attempt to create it.
                val createSuccess = adafruitRepository.createFeed(username, secretKey, feedName)
                if (createSuccess) {
                    adafruitRepository.uploadData(username, secretKey, feedName, value, dataType)
                } else {
                    R8.a_2.a.c("Error creating feed: $feedName")
                }
            } else {
                // 3. If the feed already exists, upload the data point directly.
                adafruitRepository.uploadData(username, secretKey, feedName, value, dataType)
            }
        }
    }

    // ==============================================================================
    //                         EVENTS/ACTIONS FROM VIEW
    // ==============================================================================

    /**
     * Associates the characteristic described by [providedData] with this view model
     *
     * @param providedData Bundled [CharacteristicDetailArgs] associated with the [BleDevice]
     */
    fun initialize(providedData: CharacteristicDetailArgs) {
        // Prevent reinitialization
        if (this::characteristic.isInitialized) return

        //Convert individual data's to easier format
        val serviceUuid = UUID.fromString(providedData.serviceUuid)
        // UUID.fromString throws IllegalArgumentException for a malformed string, and this method
        // does not catch it.
        val characteristicUuid = UUID.fromString(providedData.characteristicUuid)

        // device is set before the characteristic lookup, so it stays set even when the lookup
        // fails and the method returns early.
        device = providedData.device
        service = connectionManager.findService(providedData.device, serviceUuid, providedData.service?.type)

        // Initialize characteristic and UI
        providedData.service?.getCharacteristic(characteristicUuid)?.let {
            // The characteristic comes from the passed service object, not from the service looked
            // up above.
            characteristic = it
            // Taken from the manager so the toggle starts in the right position when indications
            // are already on.
            val indicationsEnabled = connectionManager.isIndicationEnabled(device, characteristic)
            // The emit replaces the whole UI state rather than merging into it, so any update
            // applied before it lands is lost.
            viewModelScope.launch {
                _uiState.emit(
                    CharacteristicDetailUiState.create(
                        characteristic,
                        providedData.characteristicName,
                        providedData.device.name,
                        indicationsEnabled
                    )
                )
            }
        } ?: run {
            // Returning leaves characteristic uninitialized and no listener registered, so a later
            // initialize call will try again.
            showCharacteristicNotFoundDialog()
            return
        }

        // Snackbar prompting a user to reconnect if there is no active connection
        if (!connectionManager.isConnected(device)) {
            // Shows the disconnected UI and the reconnect snackbar straight away when the screen
            // opens without a link.
            handleDisconnected()
        }

        // Bluetooth LE connection callbacks
        connectionManager.registerListener(connectionCallbacks)

        // Set cloud upload status in case this characteristic is already being uploaded
        _uiState.update { state ->
            state.copy(
                flags = state.flags.copy(cloudUploadEnabled = adafruitHelper.isUploadEnabled(characteristicUuid))
            )
        }
    }

    /**
     * Initiates a characteristic read
     */
    fun readCharacteristic() {
        // Same order as writes: analytics, then the restriction check, then the manager call, with
        // only thrown failures handled.
        lightBlueAnalytics.logEvent(AnalyticsEvent.CHARACTERISTIC_READ)
        if (characteristic.isRestricted()) {
            showRestrictedDialog()
            return
        }
        try {
            connectionManager.readCharacteristic(device, characteristic)
        } catch (e: Exception) {
            when (e) {
                is ReadBusyException -> showMessage(R.string.error_gatt_busy_read)
                is GattTimeoutException -> {
                    showMessage(R.string.error_gatt_timeout)
                    // After a timeout, the connection status is re-read so the screen matches the
                    // manager's view.
                    updateConnectionState()
                }
                is SecurityException -> {
                    R8.a_2.a.e(e, "Cannot interact with restricted characteristic")
                    showRestrictedDialog()
                }
                else -> {
                    R8.a_2.a.e(e, "Generic characteristic write failure")
                    showMessage(R.string.error_gatt_generic)
                }
            }
        }
    }


    /**
     * Writes a recorded entry to the characteristic if the device is connected
     */
    fun writeEntryToCharacteristic(entry: Entry): Unit? =
        if (connectionManager.isConnected(device)) writeCharacteristic(entry.bytes) else null

    /**
     * Writes the value from the input field to the characteristic
     */
    fun writeInputToCharacteristic() {
        // Parses with the saved format settings; a null result shows the empty-input message and
        // nothing is written.
        val bytes = parseBytes(
            _uiState.value.valuesState.input.text,
            _uiState.value.formatSettings.format,
            _uiState.value.formatSettings.byteLimit,
            _uiState.value.formatSettings.endianness
        ) ?: run {
            showMessage(R.string.error_empty_input)
            return
        }
        writeCharacteristic(bytes)
    }

    // Apply the pending format settings, converting the current input to the new format
    fun saveFormatSelection() {
        // In one update, the text is parsed with the old settings and reformatted with the pending
        // ones, so the bytes stay the same while their display changes. If any step returns null,
        // the field is cleared.
        _uiState.update { state ->
            val settings = state.formatSettings
            val newFormat = settings.pendingFormat
            val text = parseBytes(state.valuesState.input.text, settings.format, settings.byteLimit, settings.endianness)
                ?.let { formatBytes(it, newFormat, settings.pendingByteLimit, settings.pendingEndianness) }
                ?.let { formatInputText(it, newFormat) }
                ?: ""
            // The cursor moves to the end of the new text, the keyboard switches to suit the new
            // format, and the pending values become the saved ones.
            state.copy(
                valuesState = state.valuesState.copy(
                    input = TextFieldValue(text, TextRange(text.length)),
                    keyboardType = newFormat.keyboardType
                ),
                formatSettings = settings.copy(
                    format = newFormat,
                    byteLimit = settings.pendingByteLimit,
                    endianness = settings.pendingEndianness
                )
            )
        }
    }

    // Discard the pending format settings
    fun cancelFormatSelection() {
        // Copies the saved settings back into pending, so a reopened picker shows what is in
        // effect.
        _uiState.update { state ->
            state.copy(
                formatSettings = state.formatSettings.copy(
                    pendingFormat = state.formatSettings.format,
                    pendingByteLimit = state.formatSettings.byteLimit,
                    pendingEndianness = state.formatSettings.endianness
                )
            )
        }
    }

    /**
     * Enables or disables cloud upload for the characteristic
     */
    fun setCloudUploadEnabled(enabled: Boolean) {
        // Stored per characteristic UUID in the helper. The flag below is re-read from the helper
        // rather than taken from enabled, so the UI shows what the helper actually holds.
        if (enabled) {
            adafruitHelper.enableUpload(characteristic.uuid)
        } else {
            adafruitHelper.disableUpload(characteristic.uuid)
        }

        _uiState.update { state ->
            state.copy(
                flags = state.flags.copy(cloudUploadEnabled = adafruitHelper.isUploadEnabled(characteristic.uuid))
            )
        }
    }

    /**
     * Validates the Adafruit credentials and, on success, stores them together with the feed for this characteristic
     */
    fun connectAdafruit(username: String, secretKey: String, dataType: DataType, feedName: String) {
        // Validation runs in a coroutine. On failure, upload is switched off and the error dialog
        // is shown. On success, the feed config and credentials are saved before upload is
        // switched on, so the first uploaded value already finds both.
        viewModelScope.launch {
            if (!adafruitRepository.validateCredentials(username, secretKey)) {
                setCloudUploadEnabled(false)
                showCloudErrorDialog()
            } else {
                lightBlueAnalytics.logEvent(AnalyticsEvent.CLOUD_CONNECT_ADAFRUIT_SUCCESS)
                val feedConfig = FeedConfig(feedName, characteristic.uuid, dataType)
                adafruitHelper.saveFeed(feedConfig)
                appPreferences.saveAdafruitCredentials(username, secretKey)
                setCloudUploadEnabled(true)
            }
        }
    }

    /**
     * Register or unregister a characteristic indication
     */
    fun toggleIndications() {
        // The direction comes from indicationsOn: true sends a disable request and false an enable
        // request. The flag itself changes only when the start or stop callback arrives.
        val indicationsOn = _uiState.value.flags.indicationsOn

        if (indicationsOn) {
            lightBlueAnalytics.logEvent(AnalyticsEvent.INDICATION_UNSUBSCRIBE)
            try {
                connectionManager.disableIndications(device, characteristic)
            } catch (e: Exception) {
                when (e) {
                    is GattTimeoutException -> showMessage(R.string.error_gatt_timeout)
                    is SecurityException -> {
                        R8.a_2.a.e(e, "Cannot interact with restricted characteristic")
                        showRestrictedDialog()
                    }
                    else -> {
                        R8.a_2.a.e(e, "Generic failure unregistering from indications")
                        // Any other failure leads to the descriptor check, which shows the pairing
                        // snackbar and, when the descriptor is absent, the no-notification dialog.
                        checkCccdDescriptor()
                    }
                }
            }
        } else {
            lightBlueAnalytics.logEvent(AnalyticsEvent.INDICATION_SUBSCRIBE)
            try {
                connectionManager.enableIndications(device, characteristic)
            } catch (e: Exception) {
                when (e) {
                    is GattTimeoutException -> showMessage(R.string.error_gatt_timeout)
                    is SecurityException -> {
                        R8.a_2.a.e(e, "Cannot interact with restricted characteristic")
                        showRestrictedDialog()
                    }
                    else -> {
                        R8.a_2.a.e(e, "Generic failure unregistering from indications")
                        checkCccdDescriptor()
                    }
                }
            }
        }
    }

    /**
     * Updates the input field as the user types
     *
     * @param input the value in the input field as it changes
     */
    fun setInput(input: TextFieldValue) {
        // Keeps the whole TextFieldValue, including the selection, so the cursor stays where the
        // user put it.
        _uiState.update { state ->
            state.copy(
                valuesState = state.valuesState.copy(input = input)
            )
        }
    }

    /**
     * Only the pending format changes; saveFormatSelection applies it.
     */
    fun setFormat(format: DataFormat) {
        _uiState.update { state ->
            state.copy(
                formatSettings = state.formatSettings.copy(pendingFormat = format)
            )
        }
    }

    fun setEndianness(endianness: Endianness) {
        _uiState.update { state ->
            state.copy(
                formatSettings = state.formatSettings.copy(pendingEndianness = endianness)
            )
        }
    }

    /**
     * A new byte limit can narrow the formats on offer: if the pending format is not in
     * availableFormats for the new limit, it is reset to HEX so the picker never holds an
     * unavailable choice.
     */
    fun setByteLimit(byteLimit: ByteLimit) {
        _uiState.update { state ->
            var updated = state.copy(
                formatSettings = state.formatSettings.copy(pendingByteLimit = byteLimit)
            )
            // Fall back to HEX if the selected format isn't available for the new byte limit
            val currentFormat = updated.formatSettings.pendingFormat
            if (currentFormat !in updated.formatSettings.availableFormats) {
                updated = updated.copy(
                    formatSettings = updated.formatSettings.copy(pendingFormat = DataFormat.HEX)
                )
            }
            updated
        }
    }

    /**
     * Requests navigation back to the device detail screen
     */
    fun navToDeviceDetail() {
        // The view performs the navigation; the characteristic-not-found dialog uses this as its
        // only action.
        events.tryEmit(CharacteristicDetailEvent.NavigateBack)
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the listener so connection callbacks stop reaching this view model once it is
        // cleared.
        connectionManager.unregisterListener(connectionCallbacks)
    }

}
