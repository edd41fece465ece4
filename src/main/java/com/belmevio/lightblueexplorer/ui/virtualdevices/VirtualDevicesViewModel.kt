/*
 * Turns the virtual device repository's state stream into flows the UI can observe: the device
 * list, a text outline of that list, and the ids of the selected service and characteristic. Two
 * boolean flags record whether the device or characteristic overview has been requested. The
 * outline flow is also collected for the whole life of viewModelScope, so each emitted outline is
 * written to DebugLogger. Property changes run in viewModelScope, calling the repository first and
 * then writing an event log entry.
 */
package com.belmevio.lightblueexplorer.ui.virtualdevices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import debuglog.DebugLogger
import eventlog.EventLogger
import eventlog.LogCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import virtualdevice.CharacteristicProperty
import virtualdevice.VirtualCharacteristic
import virtualdevice.VirtualDevice
import virtualdevice.VirtualDeviceRepository
import virtualdevice.VirtualDevicesState
import virtualdevice.VirtualService
import java.util.UUID

internal class VirtualDevicesViewModel(
    private val deviceRepository: VirtualDeviceRepository,
    private val logger: EventLogger
) : ViewModel() {
    /**
     * Starts false, and only the show methods below write it, always setting it to true.
     */
    private val _showDeviceOverview = MutableStateFlow(false)
    val showDeviceOverview: StateFlow<Boolean> = _showDeviceOverview.asStateFlow()

    private val _showCharacteristicOverview = MutableStateFlow(false)
    val showCharacteristicOverview: StateFlow<Boolean> = _showCharacteristicOverview.asStateFlow()

    /**
     * Built with the cold map operator, so every collector of this flow runs its own collection of
     * the repository state.
     */
    val virtualDeviceUiState: Flow<List<VirtualDevice>> = deviceRepository.virtualDevicesState
        .mapVirtualDevices()

    val overviewUiState: Flow<String> = virtualDeviceUiState
        .mapDeviceList()

    val selectedServiceId: Flow<UUID> = deviceRepository.virtualDevicesState
        .mapServiceFlow()

    val selectedCharacteristicId: Flow<UUID> = deviceRepository.virtualDevicesState
        .mapCharacteristicFlow()

    /**
     * Collecting here keeps the outline flow active even with no UI collector, so each repository
     * emission logs one outline until viewModelScope is cancelled.
     */
    init {
        overviewUiState
            .onEach { message -> DebugLogger.log(message) }
            .launchIn(viewModelScope)
    }

    /**
     * StateFlow skips a value equal to its current one, so calling this again while the flag is
     * already true emits nothing new.
     */
    fun showVirtualDeviceOverview() {
        _showDeviceOverview.value = true
    }

    fun showVirtualCharacteristicOverview() {
        _showCharacteristicOverview.value = true
    }

    // Removes the property when it is already enabled, otherwise adds it.
    private fun updateCharacteristicProperty(
        device: VirtualDevice,
        service: VirtualService,
        characteristic: VirtualCharacteristic,
        changedProperty: CharacteristicProperty,
        isPropertyEnabled: Boolean
    ) {
        // The method returns at once; the repository call and the log entry run later in this
        // coroutine.
        viewModelScope.launch {
            val deviceUuid = device.id
            val serviceUuid = service.id
            val characteristicUuid = characteristic.id
            when {
                // The log entry comes after the repository call, so an exception from that call
                // skips the entry.
                !isPropertyEnabled -> {
                    deviceRepository.addProperty(
                        deviceUuid,
                        serviceUuid,
                        characteristicUuid,
                        changedProperty
                    )
                    logger.log(
                        LogCategory.Generic,
                        "Added property $changedProperty to virtual characteristic " +
                                "${characteristic.name} on virtual device ${device.name}"
                    )
                }

                else -> {
                    deviceRepository.removeProperty(
                        deviceUuid,
                        serviceUuid,
                        characteristicUuid,
                        changedProperty
                    )
                    logger.log(
                        LogCategory.Generic,
                        "Removed property $changedProperty from virtual characteristic " +
                                "${characteristic.name} on virtual device ${device.name}"
                    )
                }
            }
        }
    }

    private fun Flow<VirtualDevicesState>.mapVirtualDevices(): Flow<List<VirtualDevice>> =
        map { state ->
            val devices = state.deviceList
            devices.devices
        }

    /**
     * One device A with service S and characteristic C gives "Virtual
     * Devices:\n\tA\n\t\tS\n\t\t\tC\n", with tab depth showing nesting; an empty list gives only
     * the header line.
     */
    private fun Flow<List<VirtualDevice>>.mapDeviceList(): Flow<String> =
        map { deviceList ->
            buildString {
                append("Virtual Devices:\n")
                deviceList.forEach { device ->
                    append('\t').append(device.name).append('\n')
                    device.services.forEach { service ->
                        append("\t\t").append(service.name).append('\n')
                        service.characteristics.forEach { characteristic ->
                            append("\t\t\t").append(characteristic.name).append('\n')
                        }
                    }
                }
            }
        }

    /**
     * Reads the id from the current selection on every state emission, so an unchanged selection
     * still emits its id again.
     */
    private fun Flow<VirtualDevicesState>.mapServiceFlow(): Flow<UUID> =
        map { state ->
            state.selection.service.id
        }

    private fun Flow<VirtualDevicesState>.mapCharacteristicFlow(): Flow<UUID> =
        map { state ->
            state.selection.characteristic.id
        }
}
