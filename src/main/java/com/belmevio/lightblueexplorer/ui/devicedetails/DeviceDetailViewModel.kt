/*
 * Drives the device detail screen for one peripheral. It keeps the connection state, the
 * discovered GATT services and the characteristic names in one state flow, and sends one-off
 * messages, navigation and close requests through an event flow. setPeripheral must run first: it
 * binds the device, loads any services the connection manager already holds, registers the
 * connection listener and connects when needed. Listener callbacks, most of them limited to this
 * device, update the connection state, decode string characteristic values and replace unnamed
 * characteristics' names with their user description text. The listener stays registered until
 * onCleared.
 */
package com.belmevio.lightblueexplorer.ui.devicedetails

import analytics.AnalyticsEvent
import analytics.LightBlueAnalytics

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.res.Resources

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import ble.BleDevice
import ble.BluetoothState
import ble.ConnectionEventListener
import ble.ConnectionException
import ble.ConnectionManager
import ble.Failure
import ble.GattAttributes
import ble.GattReadException
import ble.MtuRequestException
import ble.Peripheral
import ble.Success
import ble.isIndicatable
import ble.isNotifiable
import ble.isReadable
import ble.isWritable
import ble.isWritableWithoutResponse
import ble.printProperties

import com.belmevio.lightblueexplorer.R

import devicedetail.AdvertiseEvent
import devicedetail.CharacteristicModel
import devicedetail.CloseEvent
import devicedetail.ConnectionState
import devicedetail.DeviceDetailEvent
import devicedetail.DialogId
import devicedetail.DialogModel
import devicedetail.ExitEvent
import devicedetail.MessageAction
import devicedetail.MessageEvent
import devicedetail.MtuMessageProvider
import devicedetail.NavigateToCharacteristicEvent
import devicedetail.NavigateToScannerEvent
import devicedetail.ServiceModel

import java.util.UUID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import logging.LogCategory
import logging.LogType
import logging.Logger

import timber.log.Timber

import virtualdevice.CharacteristicProperty
import virtualdevice.VirtualCharacteristic
import virtualdevice.VirtualDevice
import virtualdevice.VirtualDeviceManager
import virtualdevice.VirtualDeviceRepository
import virtualdevice.VirtualService

/**
 * ViewModel for the Device Details screen. Represents a unique peripheral whose data is being
 * observed. Additionally, maintains the state of the connection to the peripheral, and provides
 * the state of the peripheral's services and characteristics.
 */
class DeviceDetailViewModel(
    private val connectionManager: ConnectionManager,
    private val lightBlueAnalytics: LightBlueAnalytics,
    private val logger: Logger,
    private val virtualDeviceManager: VirtualDeviceManager,
    private val virtualDeviceRepository: VirtualDeviceRepository,
    private val resources: Resources,
) : ViewModel() {
    /**
     * Set only by the first setPeripheral call. Any use of device before then throws, because this
     * lateinit property is read whenever microchipDevice is null.
     */
    private lateinit var peripheral: Peripheral
    /**
     * When present, it takes priority over the peripheral as the device the manager talks to. If
     * it is present and not connected, setPeripheral closes the screen instead of connecting.
     */
    private var microchipDevice: BleDevice? = null

    private val mtuSource = MtuMessageProvider(lightBlueAnalytics)
    /**
     * Single source of screen state. Every change goes through update with copy, so concurrent
     * writers each apply their change to the latest value.
     */
    private val uiState = MutableStateFlow(DeviceDetailUIState())

    /**
     * Carries one-off events such as messages, navigation, close and exit. They are sent with
     * tryEmit, which never suspends. Whether an event can be dropped depends on the buffer set up
     * by mutableEventFlow.
     */
    private val _events: MutableSharedFlow<DeviceDetailEvent> = mutableEventFlow()

    val uiStateFlow: StateFlow<DeviceDetailUIState> = uiState

    val events: Flow<DeviceDetailEvent> = _events

    val connectionState: ConnectionState get() = uiState.value.connectionState.state
    val deviceName: String get() = uiState.value.deviceName
    /**
     * Resolved again on each access: microchipDevice if set, otherwise a fresh conversion of the
     * peripheral. The listener compares against this value with !=, so it relies on BleDevice
     * equality rather than identity.
     */
    private val device: BleDevice get() = microchipDevice ?: peripheral.toBleDevice()

    private val hasMicrochipDevice get() = microchipDevice != null

    /**
     * Asks the manager every time instead of caching, so it reflects the live connection.
     */
    val isConnected get() = connectionManager.isConnected(device)

    /**
     * Raw GATT services from the last discovery. While this is null, startVirtualDevice advertises
     * a name-only device and onCharacteristicSelected logs an error.
     */
    private var services: List<BluetoothGattService>? = null
    /**
     * Text of each characteristic's user description descriptor, keyed by characteristic UUID. It
     * is cleared on every connect and passed on as the characteristic value when navigating.
     */
    private val gattValues = mutableMapOf<UUID, String>()

    private val peripheralListener = ConnectionEventListener().apply {
        // Runs once a connection is fully set up. It reports success, refreshes the connection
        // state, then loads the services the manager holds for this device, which also starts the
        // name and value reads.
        onConnectionSetupComplete {
            // Setup completes for every device, so events for other devices are dropped here.
            if (it != device) return@onConnectionSetupComplete
            lightBlueAnalytics.logEvent(AnalyticsEvent.SUCCESSFULLY_CONNECTED)
            showMessageRes(R.string.connected)
            updateConnectionState()
            connectionManager.servicesOf(device)?.let(::onServicesDiscovered)
        }

        onDisconnect {
            if (it != device) return@onDisconnect
            uiState.update { current -> current.copy(searchVisible = false) }
            // This check must come before updateConnectionState. connect sets NotYetConnected, so
            // a disconnect while still in that state means the attempt failed and gets a dialog. A
            // drop after setup completed gets the reconnect prompt instead.
            if (connectionState == ConnectionState.NotYetConnected) {
                showDialog(
                    DialogModel(
                        title = string(R.string.connection_failed),
                        message = string(R.string.try_to_connect_again),
                        id = DialogId.UnableToConnectDialog
                    )
                )
            } else {
                lightBlueAnalytics.logEvent(AnalyticsEvent.DISCONNECTED_FROM_DEVICE)
                showReconnectPrompt()
            }
            updateConnectionState()
        }

        // Unlike the device-specific callbacks, this ignores the device argument. When the adapter
        // turns off while this device is connected, it disconnects and offers to reconnect.
        onBluetoothStateChanged { _, state ->
            if (state == BluetoothState.OFF && connectionManager.isConnected(device)) {
                disconnect()
                showReconnectPrompt()
                updateConnectionState()
            }
        }

        // Only successful reads of characteristics named in stringCharacteristicNames change
        // state. The bytes are decoded as UTF-8 and stored on the model found first by service
        // name, then by characteristic name.
        onCharacteristicRead { readDevice, characteristic, value, status ->
            if (readDevice != device) return@onCharacteristicRead
            val serviceName = GattAttributes.serviceName(characteristic.service.uuid)
            val characteristicName = GattAttributes.characteristicName(characteristic.uuid)
            when (status) {
                is Failure -> Timber.e("Failed to read characteristic ${characteristic.uuid}, status ${status.status}!")
                is Success -> {
                    if (characteristicName in stringCharacteristicNames) {
                        uiState.update { currentState ->
                            val service = currentState.services.find { it.name == serviceName } ?: return@onCharacteristicRead
                            val char = service.characteristics.find { it.name == characteristicName } ?: return@onCharacteristicRead
                            val newChar = char.copy(value = value.toString(Charsets.UTF_8))
                            val newService = service.copy(characteristics = service.characteristics.replaced(char, newChar))
                            currentState.copy(services = currentState.services.replaced(service, newService))
                        }
                    }
                }
            }
        }
        // Any status other than Failure counts as success. Only the 2901 user description
        // descriptor is handled: its text becomes the characteristic's shown name and is
        // remembered in gattValues. Reads of any other descriptor UUID change nothing.
        onDescriptorRead { readDevice, descriptor, value, status ->
            if (readDevice != device) return@onDescriptorRead
            when (status) {
                is Failure -> Timber.e("Failed to read descriptor ${descriptor.uuid}, status ${status.status}!")
                else -> {
                    when (descriptor.uuid) {
                        GattAttributes.fromShortUuid("2901") -> {
                            val newName = value.toString(Charsets.UTF_8)
                            val characteristicUuid = descriptor.characteristic.uuid
                            val serviceUuid = descriptor.characteristic.service.uuid
                            gattValues[descriptor.characteristic.uuid] = newName
                            updateCharacteristicName(serviceUuid, characteristicUuid, newName)
                        }
                    }
                }
            }
        }
        // Reports both outcomes of an MTU change for any device. The failure text includes the
        // status and the MTU the callback reports.
        onMtuChanged { _, mtu, status ->
            showMessage(
                when (status) {
                    is Failure -> resources.getString(R.string.mtu_update_failure, status.status, mtu)
                    else -> resources.getString(R.string.mtu_update_success, mtu)
                }
            )
        }
    }

    // ===== Event methods =====

    private fun close() {
        // Unlike exit, this ends with CloseEvent. setPeripheral uses it when a device given as
        // microchipDevice is not connected.
        disconnect()
        _events.tryEmit(CloseEvent)
    }

    fun exit() {
        disconnect()
        _events.tryEmit(ExitEvent)
    }

    fun connect() {
        // Drops descriptions read in an earlier session. Setting NotYetConnected below lets
        // onDisconnect tell a failed attempt from a dropped link.
        gattValues.clear()
        uiState.update {
            // The name always comes from the peripheral, even when microchipDevice is the device
            // being connected.
            it.copy(deviceName = peripheral.toBleDevice().displayName, connectionState = it.connectionState.copy(state = ConnectionState.NotYetConnected))
        }
        Timber.d("Connecting to %s", device.displayName)
        try {
            connectionManager.connect(device)
        } catch (e: ConnectionException) {
            // Only ConnectionException is caught here and shown as a permissions dialog; any other
            // exception propagates to the caller.
            showDialog(
                DialogModel(
                    title = string(R.string.unable_to_connect),
                    message = string(R.string.check_app_permissions),
                    id = DialogId.UnableToConnectDialog
                )
            )
        }
    }

    fun disconnect() {
        // Does nothing when not connected, so exit, close and onAdvertiseClicked can call it
        // without checking first.
        if (isConnected) {
            connectionManager.disconnect(device)
        }
    }

    fun navigateToScanner() {
        _events.tryEmit(NavigateToScannerEvent)
    }

    private fun advertiseDevice(virtualDevice: VirtualDevice) {
        // Stops any current advertisement before starting a new one. An IllegalStateException from
        // the start is only logged, not shown to the user.
        virtualDeviceManager.stopAdvertising()
        try {
            virtualDeviceManager.startAdvertising(virtualDevice)
        } catch (error: IllegalStateException) {
            Timber.e("Failed to start advertising: ${error.message}")
        }
    }

    private fun startVirtualDevice() {
        // Mirrors each discovered service and its characteristics as UUIDs and mapped properties
        // only, with no values.
        val data = services?.map { service ->
            val characteristics = service.characteristics.map { characteristic ->
                VirtualCharacteristic(
                    uuid = characteristic.uuid,
                    properties = getCharacteristicProperties(characteristic)
                )
            }
            VirtualService(service.uuid, characteristics)
        }
        // Null services means discovery never ran, so the virtual device carries only the name.
        val virtualDevice = if (data != null) {
            VirtualDevice(name = deviceName, advertisementServices = data)
        } else {
            VirtualDevice(name = deviceName)
        }
        virtualDeviceManager.stopAdvertising()
        advertiseDevice(virtualDevice)
        // Saving runs in viewModelScope without holding up advertising, and it is cancelled if the
        // ViewModel is cleared first.
        viewModelScope.launch {
            virtualDeviceRepository.save(virtualDevice)
        }
    }

    /**
     * Write and write-without-response both map to WRITE. Example: a readable, notifiable
     * characteristic gives {READ, NOTIFY}, and one with none of these flags gives an empty set.
     */
    private fun getCharacteristicProperties(char: BluetoothGattCharacteristic): MutableSet<CharacteristicProperty> {
        val properties = mutableSetOf<CharacteristicProperty>()
        if (char.isWritable() || char.isWritableWithoutResponse()) {
            properties.add(CharacteristicProperty.WRITE)
        }
        if (char.isReadable()) {
            properties.add(CharacteristicProperty.READ)
        }
        if (char.isNotifiable()) {
            properties.add(CharacteristicProperty.NOTIFY)
        }
        if (char.isIndicatable()) {
            properties.add(CharacteristicProperty.INDICATE)
        }
        return properties
    }

    fun onAdvertiseClicked() {
        // Builds and advertises the virtual device from the current services and name first, then
        // drops the real connection and emits AdvertiseEvent.
        startVirtualDevice()
        disconnect()
        _events.tryEmit(AdvertiseEvent)
    }

    fun onDisconnectClicked() {
        // When connected, the user confirms through DisconnectDialog; otherwise the screen exits
        // at once.
        if (isConnected) {
            val title = resources.getString(R.string.disconnect_from_device, deviceName)
            val message = resources.getString(R.string.are_you_sure_disconnect, deviceName)
            showDialog(DialogModel(title, message, DialogId.DisconnectDialog))
        } else {
            exit()
        }
    }

    fun cancelConnection() {
        // A ConnectionException from the cancel is only logged. Either way exit runs afterwards,
        // which disconnects if a link exists and emits ExitEvent.
        try {
            connectionManager.cancelConnection(device)
            logger.log(
                LogType.Generic,
                "Canceled connection attempt for ${device.displayName} (${device.name})",
                LogCategory.PeripheralConnection,
                device = device
            )
        } catch (e: ConnectionException) {
            logger.log(
                LogType.Error,
                "Failed to cancel connection attempt, disconnecting instead",
                LogCategory.PeripheralConnection,
                device = device
            )
        }
        exit()
    }

    fun setSearchVisible(visible: Boolean) {
        // Search can only be opened while connected. Closing it also clears the typed MTU.
        if (visible) {
            if (isConnected) {
                uiState.update { it.copy(searchVisible = true) }
            } else {
                showMessageRes(R.string.char_select_unsupported)
            }
        } else {
            uiState.update { it.copy(searchVisible = false, mtuInput = "") }
        }
    }

    fun updateMtuInput(newValue: String) {
        uiState.update { it.copy(mtuInput = newValue) }
    }

    fun setMtu() {
        // Both checks throw IllegalStateException, so the UI must validate first. Example: "600"
        // parses but lies outside 23..517 and throws, "abc" fails to parse and throws, and "247"
        // reaches requestMtu.
        val mtu = uiState.value.mtuInput.toIntOrNull()
        check(mtu != null) { "Expected UI to ensure that MTU input can parse to a valid Int." }
        // Allowed MTU range
        val range = IntRange(
            23,
            517
        )
        check(range.contains(mtu)) { "Expected UI to ensure that parsed MTU input is in valid range." }
        // A synchronous MtuRequestException is reported with GATT_FAILURE as the status, in the
        // same message format onMtuChanged uses for failures.
        try {
            connectionManager.requestMtu(device, mtu)
        } catch (e: MtuRequestException) {
            showMessage(resources.getString(R.string.mtu_update_failure, BluetoothGatt.GATT_FAILURE, mtu))
        } finally {
            // Search is hidden whether or not the request threw. A thrown request is reported
            // above; otherwise the outcome is reported later through onMtuChanged.
            uiState.update { it.copy(searchVisible = false) }
        }
    }

    fun showMessage(message: String) {
        _events.tryEmit(
            MessageEvent(message = message)
        )
    }

    fun showMtuMessage() {
        // Shows nothing when the provider returns no resource.
        mtuSource.messageRes()?.let { showMessage(string(it)) }
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the registerListener call in setPeripheral.
        connectionManager.unregisterListener(peripheralListener)
    }

    // ===== Peripheral View =====

    fun setPeripheral(peripheral: Peripheral, microchipDevice: BleDevice?) {
        // Only the first call takes effect; later calls return without rebinding the device or
        // registering the listener again.
        if (this::peripheral.isInitialized) {
            return
        }

        this.peripheral = peripheral
        this.microchipDevice = microchipDevice
        // Resets the whole screen state to one built from the new peripheral.
        uiState.value = DeviceDetailUIState(peripheral)

        // Services the manager already knows are loaded before listening, so an existing
        // connection shows its services without waiting for a new setup event.
        connectionManager.servicesOf(this.device)?.let(::onServicesDiscovered)
        connectionManager.registerListener(peripheralListener)
        // With no connection, a microchipDevice closes the screen, while a plain peripheral starts
        // connecting.
        if (!connectionManager.isConnected(this.device)) {
            Timber.w("Device is not connected to ConnectionManager")
            if (this.hasMicrochipDevice) {
                close()
            } else {
                connect()
            }
        }
    }

    fun reconnectIfNeeded() {
        // Connects only when the manager reports no connection. connect also resets the names and
        // the connection state.
        if (!connectionManager.isConnected(device)) {
            connect()
        }
    }

    /**
     * Passing null clears the dialog from the state.
     */
    fun dismissDialog() = showDialog(null)

    fun onCharacteristicSelected(characteristicUuid: UUID, serviceUUID: UUID) {
        // Looks up the raw service, not the UI model. When discovery has not run or the UUID is
        // unknown, it logs an error and emits nothing.
        val service = services?.find { it.uuid == serviceUUID }

        if (service == null) {
            logger.log(
                LogType.Error,
                "Characteristic selected but not in services",
                LogCategory.CharacteristicRead,
                device = device
            )
            return
        }

        // characteristicValue is null unless a user description descriptor for this characteristic
        // was read since the last connect.
        _events.tryEmit(NavigateToCharacteristicEvent(
            navigationSource = deviceName,
            serviceName = service.uuid.toString(),
            characteristicName = characteristicUuid.toString(),
            characteristicValue = gattValues[characteristicUuid],
            device = device,
            service = service
        ))
    }

    private fun showDialog(dialog: DialogModel?) =
        uiState.update { it.copy(dialog = dialog) }

    private fun showReconnectPrompt() {
        _events.tryEmit(
            MessageEvent(
                message = string(R.string.reconnecting),
                undoAction = MessageAction.Reconnect
            )
        )
    }

    private fun showMessageRes(@StringRes msgRes: Int) {
        _events.tryEmit(
            MessageEvent(message = string(msgRes))
        )
    }


    private fun onServicesDiscovered(services: List<BluetoothGattService>) {
        // Replaces the previous services. The reads below are only requested here; their results
        // arrive later through the listener callbacks.
        this.services = services

        val userDescriptionDescriptorUuid = GattAttributes.fromShortUuid("2901")
        val nameDescriptorUuid = GattAttributes.nameDescriptorUuid()

        services.forEach { service ->
            val characteristics = service.characteristics

            characteristics.forEach { char ->
                val characteristicName = GattAttributes.characteristicName(char.uuid)
                // Characteristics without a known name get their name descriptors read
                if (characteristicName == null) {
                    char.getDescriptor(userDescriptionDescriptorUuid)?.let { descriptor ->
                        connectionManager.readDescriptor(device, descriptor)
                    }
                    char.getDescriptor(nameDescriptorUuid)?.let { descriptor ->
                        connectionManager.readDescriptor(device, descriptor)
                    }
                }
                // Characteristics with string values are read right away
                if (characteristicName in stringCharacteristicNames) {
                    try {
                        connectionManager.readCharacteristic(device, char)
                    } catch (e: GattReadException) {
                        // A characteristic whose read throws is skipped with a warning, so the
                        // remaining characteristics are still read.
                        Timber.w("${char.uuid} cannot be read")
                    }
                }
            }
        }
        // Models are rebuilt with default names from GattAttributes or the UUID, discarding names
        // set earlier by descriptor reads.
        uiState.update {
            it.copy(services = services.map { service -> service.toServiceModel() })
        }
    }

    private fun updateConnectionState() {
        // Derived only from the manager: connected gives Connected and anything else gives
        // Disconnected, so NotYetConnected is never set here.
        val detail = if (connectionManager.isConnected(device)) ConnectionState.Connected else ConnectionState.Disconnected
        uiState.update { current ->
            current.copy(connectionState = current.connectionState.copy(state = detail))
        }
    }

    private fun updateCharacteristicName(
        serviceUuid: UUID,
        characteristicId: UUID,
        newName: String
    ) {
        // Returns silently when the service or characteristic model is not in the current state.
        // The replacement is then applied inside update.
        val service = uiState.value.services.find { it.id == serviceUuid } ?: return
        val char = service.characteristics?.find { it.id == characteristicId } ?: return
        val newChar = char.copy(name = newName)
        val newService = service.copy(characteristics = service.characteristics.replaced(char, newChar))
        uiState.update { currentState ->
            currentState.copy(services = currentState.services.replaced(service, newService))
        }
    }

    private fun string(@StringRes stringRes: Int): String =
        resources.getString(stringRes)

    /**
     * Unknown services and characteristics fall back to their UUID string as the name. props holds
     * the printable property text.
     */
    private fun BluetoothGattService.toServiceModel() = ServiceModel(
        id = this.uuid,
        name = GattAttributes.serviceName(this.uuid) ?: this.uuid.toString(),
        characteristics = this.characteristics.map { char ->
            CharacteristicModel(
                id = char.uuid,
                name = GattAttributes.characteristicName(char.uuid) ?: char.uuid.toString(),
                props = char.printProperties()
            )
        }
    )
}
