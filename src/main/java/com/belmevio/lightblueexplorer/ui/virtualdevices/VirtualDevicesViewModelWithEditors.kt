/*
 * Holds the state for the virtual-device screens in one MutableStateFlow and turns UI actions into
 * edits of virtual devices, their services and their characteristics. Most edits follow one order:
 * rebuild the in-memory tree through the replace helpers, launch a repository write in
 * viewModelScope, and, if the edited device is the one being advertised, push the change to
 * VirtualDeviceManager, then log it. The init block connects outside flows to the state: the
 * advertising device sets selectedUuid, the subscription map sets isNotifying, and client write
 * requests update characteristic values. It also loads the saved devices once and restarts
 * advertising of the saved selection. Each editor is an EditorState whose callbacks read
 * propertyEditor from viewState when they run, so text typed later through updateValueInput is
 * what gets checked and saved.
 */
package com.belmevio.lightblueexplorer.ui.virtualdevices

import alert.AlertButton
import alert.AlertDialogState
import android.content.res.Resources
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bluetooth.ReservedUuids
import com.belmevio.lightblueexplorer.R
import com.belmevio.lightblueexplorer.ui.devicedetails.mutableEventFlow
import com.belmevio.lightblueexplorer.ui.devicedetails.replace
import debuglog.AppLog
import extensions.toHexString
import extensions.toUuid
import extensions.uniqueUuid
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger
import logging.LogLevel
import valueformat.ByteLimit
import valueformat.Endianness
import valueformat.ValueCodec
import valueformat.ValueEntry
import valueformat.ValueFormat
import valueformat.ValueType
import virtualdevice.CharacteristicProperty
import virtualdevice.CharacteristicSelection
import virtualdevice.DeviceSelection
import virtualdevice.EditorState
import virtualdevice.VirtualCharacteristic
import virtualdevice.VirtualDevice
import virtualdevice.VirtualDeviceManager
import virtualdevice.VirtualDeviceRepository
import virtualdevice.VirtualDevicesScreen
import virtualdevice.VirtualDevicesViewState
import virtualdevice.VirtualService

/**
 * Uses the manager for live advertising, the repository for persistence, the logger for
 * user-visible log entries and resources for every displayed string.
 */
class VirtualDevicesViewModel(
    private val virtualDeviceManager: VirtualDeviceManager,
    private val virtualDeviceRepository: VirtualDeviceRepository,
    private val logger: AppLogger,
    private val resources: Resources,
) : ViewModel() {

  /**
   * Holds the whole screen state. Each mutation goes through update { copy(...) }, which retries
   * the lambda if another update races it, so the lambdas must not have side effects that cannot
   * be repeated.
   */
  private val viewState = MutableStateFlow(VirtualDevicesViewState())
  val viewStateFlow = viewState.asStateFlow()

  /**
   * Carries one-shot events, such as copy requests, that should not be replayed as part of the
   * state.
   */
  private val events = mutableEventFlow<VirtualDevicesEvent>()
  val eventFlow = events.asSharedFlow()

  init {
    // Logs the device count each time the device list changes by equality, not only when its size
    // changes; editing a characteristic value in a list of 3 devices logs "3 virtual devices"
    // again.
    viewStateFlow
        .map { state -> state.deviceList.devices }
        .distinctUntilChanged()
        .map { devices -> "${devices.size} virtual devices" }
        .onEach { summary -> logger.log(LogLevel.Generic, summary) }
        .launchIn(viewModelScope)

    // Mirrors the manager's advertising device into selectedUuid, or null when nothing is
    // advertising; connectDevice and deleteDevice use selectedUuid to tell whether a device is the
    // one advertising.
    virtualDeviceManager
        .advertisingDevice()
        .onEach { device ->
          viewState.update { state ->
            state.copy(
                deviceList = state.deviceList.copy(selectedUuid = device?.uuid),
            )
          }
        }
        .launchIn(viewModelScope)

    // Recomputes isNotifying when the selected device UUID, the selected characteristic UUID or
    // the subscription map changes. The map is keyed by the pair (device UUID, characteristic
    // UUID).
    combine(
            viewStateFlow.map { state -> state.deviceSelection.device.uuid }.distinctUntilChanged(),
            viewStateFlow
                .map { state -> state.characteristicSelection.characteristic.uuid }
                .distinctUntilChanged(),
            virtualDeviceManager.subscriptions(),
        ) { deviceUuid, characteristicUuid, subscriptions ->
          val isNotifying =
              subscriptions.containsKey(deviceUuid to characteristicUuid) &&
                  subscriptions[deviceUuid to characteristicUuid] == true
          // Writing isNotifying emits a new state, but the two UUID inputs above are unchanged and
          // filtered by distinctUntilChanged, so this update does not trigger the combine again.
          viewState.update { state ->
            state.copy(
                characteristicSelection =
                    state.characteristicSelection.copy(
                        isNotifying = isNotifying,
                    ),
            )
          }
        }
        .launchIn(viewModelScope)

    // Takes the first value of each repository flow one time only; after this load, the device
    // list stays current through this view model's own edits and not through later repository
    // emissions.
    viewModelScope.launch {
      val persistedDevices = virtualDeviceRepository.devices().first()
      val availableDevices = virtualDeviceRepository.availableDevices()
      val selectedDevice = virtualDeviceRepository.selectedDevice().first()
      // The device list is filled before advertising starts, so a write request from a client can
      // find its device in deviceList when updateCharacteristicValue looks it up.
      viewState.update { state ->
        state.copy(
            deviceList =
                state.deviceList.copy(
                    availableDevices = availableDevices,
                    devices = persistedDevices,
                ),
        )
      }

      // Restarts advertising of the device saved as selected. The advertising-device collector
      // above then marks it through selectedUuid.
      selectedDevice?.let {
        startAdvertising(it)
      }
    }

    // Applies writes from a connected client to the local model so the UI, the repository and the
    // advertiser all hold the written bytes.
    virtualDeviceManager
        .writeRequests()
        .onEach { request ->
          when (request) {
            is WriteRequest.CharacteristicWrite -> {
              // The request names only the service and the characteristic, so the device is taken
              // from the manager's current advertising device; error() throws an
              // IllegalStateException when that is null.
              val device =
                  virtualDeviceManager.advertisingDevice().value
                      ?: error("Received characteristic write request while advertising device is null")
              // The request value is converted to a ByteArray to match the signature shared with
              // the value editor.
              updateCharacteristicValue(
                  deviceUuid = device.uuid,
                  serviceUuid = request.serviceUuid,
                  characteristicUuid = request.characteristicUuid,
                  value = request.value.toByteArray(),
              )
            }
          }
        }
        .launchIn(viewModelScope)
  }

  // BEGIN: UI FUNCTIONS //////////////////////////////////////////////////////////////////////////

  // Navigation //

  /** Show the [VirtualDevicesScreen.DEVICE_LIST_SCREEN] */
  fun showDeviceList() {
    // Changes only the screen; the device and characteristic selections stay as they were.
    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.DEVICE_LIST_SCREEN,
      )
    }
  }

  /** Show the [VirtualDevicesScreen.DEVICE_OVERVIEW_SCREEN] for a specific [device] */
  fun showDeviceOverviewFor(device: VirtualDevice) {
    // Builds a new DeviceSelection from the device alone, so flags and alert state from an earlier
    // selection are reset to the constructor defaults rather than carried over.
    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.DEVICE_OVERVIEW_SCREEN,
          deviceSelection = DeviceSelection(device),
      )
    }
  }

  /** Show the [VirtualDevicesScreen.DEVICE_OVERVIEW_SCREEN] */
  fun showDeviceOverview() {
    // Used as the back and done target of device-level editors; it keeps the current
    // deviceSelection.
    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.DEVICE_OVERVIEW_SCREEN,
      )
    }
  }

  /** Show the [VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN] for the device name */
  private fun showDeviceNameEditor() {
    // Captured before the update so the editor starts with the current name, with the cursor
    // placed after the last character by TextRange(name.length), for example 6 for "Beacon".
    val device = viewState.value.deviceSelection.device
    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN,
          propertyEditor =
              EditorState(
                  title = { _ -> resources.getString(R.string.name) },
                  onEditorBack = ::showDeviceOverview, // user can cancel edit
                  onEditorDone = {
                    if (viewState.value.propertyEditor.isValid) {
                      // Read at click time from viewState, not captured when the editor was built,
                      // because the text changes through updateValueInput after this EditorState
                      // exists.
                      val updatedName = viewState.value.propertyEditor.inputState.text
                      // The name is updated before navigating back so the overview shows the new
                      // name right away.
                      updateDeviceName(updatedName)
                      showDeviceOverview()
                    } else {
                      // With invalid input the editor stays open; nothing is saved and only a
                      // warning is logged.
                      AppLog.warn(
                          "Failed to update property " +
                              "${viewState.value.propertyEditor.instructionText} " +
                              "due to invalid input.",
                      )
                    }
                  },
                  inputState =
                      TextFieldValue(
                          text = device.name,
                          selection = TextRange(device.name.length),
                      ),
                  inputErrorCallback = { input, _ ->
                    if (input.isEmpty()) {
                      // Only empty text is rejected; any non-empty string is accepted as a name.
                      resources.getString(R.string.error_empty_input)
                    } else {
                      null
                    }
                  },
                  instructionText = resources.getString(R.string.peripheral_name),
                  showFormatMenu = false,
                  format = ValueFormat(type = ValueType.UTF8_STRING),
              ),
      )
    }
  }

  /** Show the [VirtualDevicesScreen.CHARACTERISTIC_OVERVIEW_SCREEN] for a specific [characteristic] */
  fun showCharacteristicDetail(service: VirtualService, characteristic: VirtualCharacteristic) {
    // Builds a fresh CharacteristicSelection, so values, byte-count visibility and other fields
    // from an earlier characteristic start from their defaults. The device name comes from the
    // current device selection.
    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.CHARACTERISTIC_OVERVIEW_SCREEN,
          characteristicSelection =
              CharacteristicSelection(
                  service = service,
                  characteristic = characteristic,
                  deviceName = viewState.value.deviceSelection.device.name,
              ),
      )
    }
  }

  /** Show the [VirtualDevicesScreen.CHARACTERISTIC_OVERVIEW_SCREEN] */
  fun showCharacteristicOverview() {
    // Used as the back and done target of every characteristic-level editor.
    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.CHARACTERISTIC_OVERVIEW_SCREEN,
      )
    }
  }

  /** Show the [VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN] for a service's UUID */
  fun showServiceUuidEditor(service: VirtualService) {
    // The editor shows the UUID as 32 uppercase hex digits without hyphens; for example,
    // "12345678-90ab-cdef-1234-567890abcdef" becomes "1234567890ABCDEF1234567890ABCDEF", which is
    // the form the length-32 check below expects.
    val uuid = service.uuid.toString().filterNot { it == '-' }.uppercase()
    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN,
          propertyEditor =
              EditorState(
                  title = { _ -> resources.getString(R.string.service_uuid_header) },
                  onEditorBack = ::showDeviceOverview, // user can cancel edit
                  onEditorDone = {
                    if (viewState.value.propertyEditor.isValid) {
                      // The text is parsed again at click time, so the UUID that is saved is the
                      // one currently in the field.
                      val updatedUuid = viewState.value.propertyEditor.inputState.text.toUuid()
                      // The reserved and duplicate checks are repeated here. If either fails, the
                      // editor stays open without saving or logging.
                      if (!isReservedServiceUuid(updatedUuid) &&
                          viewState.value.deviceSelection.device.services.all {
                            it.uuid != updatedUuid
                          }
                      ) {
                        // The service is updated before navigating back so the overview lists the
                        // new UUID.
                        updateServiceUuid(service, updatedUuid)
                        showDeviceOverview()
                      }
                    } else {
                      AppLog.warn(
                          "Failed to update property " +
                              "${viewState.value.propertyEditor.instructionText} " +
                              "due to invalid input.",
                      )
                    }
                  },
                  inputState =
                      TextFieldValue(
                          text = uuid,
                          selection = TextRange(uuid.length),
                      ),
                  inputErrorCallback = { input, format ->
                    try {
                      // Parsing comes first, so text that cannot become a UUID throws and is
                      // reported by the catch below. The when branches run in order: reserved,
                      // duplicate, valid, empty, invalid. A reserved or already used UUID
                      // therefore gets its own message even though it is well formed.
                      val updatedUuid = input.toUuid()
                      when {
                        // UUID is reserved
                        isReservedServiceUuid(updatedUuid) ->
                            resources.getString(R.string.error_virtual_services_uuid_reserved)
                        // UUID is duplicated
                        viewState.value.deviceSelection.device.services.any {
                          // Because the edited service is part of this list, entering its current
                          // UUID shows the "exists" message.
                          it.uuid == updatedUuid
                        } ->
                            resources.getString(R.string.error_virtual_services_uuid_exists)
                        // UUID is valid
                        ValueCodec.isValid(input, format.type) && input.length == 32 -> null
                        // UUID is empty
                        input.isEmpty() ->
                            resources.getString(R.string.error_empty_input)
                        // UUID is invalid
                        else -> resources.getString(R.string.error_invalid_uuid)
                      }
                    } catch (error: IllegalArgumentException) {
                      // Any IllegalArgumentException from parsing becomes the generic invalid-UUID
                      // message.
                      resources.getString(R.string.error_invalid_uuid)
                    }
                  },
                  instructionText = resources.getString(R.string.service_identifier),
                  showFormatMenu = false,
                  format = ValueFormat(type = ValueType.HEX),
              ),
      )
    }
  }

  /** Show the [VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN] for a characteristic's UUID */
  fun showCharacteristicUuidEditor() {
    // The selected characteristic's UUID is shown in the same hyphen-free, uppercase 32-digit form
    // as the service editor.
    val uuid = viewState.value.characteristicSelection.characteristic.uuid.toString()
    val filteredUuid = uuid.filterNot { it == '-' }.uppercase()
    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN,
          propertyEditor =
              EditorState(
                  title = { _ -> resources.getString(R.string.characteristic_uuid_header) },
                  onEditorBack = ::showCharacteristicOverview, // user can cancel edit
                  onEditorDone = {
                    if (viewState.value.propertyEditor.isValid) {
                      // The text is parsed again at click time, so the saved UUID matches the
                      // current field.
                      val updatedUuid = viewState.value.propertyEditor.inputState.text.toUuid()
                      // Uniqueness is checked only among the characteristics of the selected
                      // service, so the same characteristic UUID can still appear in a different
                      // service. If a check fails, the editor stays open silently.
                      if (!isReservedCharacteristicUuid(updatedUuid) &&
                          viewState.value.characteristicSelection
                              .service
                              .characteristics
                              .all { it.uuid != updatedUuid }
                      ) {
                        // The characteristic is updated before navigating back so the overview
                        // shows the new UUID.
                        updateCharacteristicUuid(updatedUuid)
                        showCharacteristicOverview()
                      }
                    } else {
                      AppLog.warn(
                          "Failed to update property " +
                              "${viewState.value.propertyEditor.instructionText} " +
                              "due to invalid input.",
                      )
                    }
                  },
                  inputState =
                      TextFieldValue(
                          text = filteredUuid,
                          selection = TextRange(filteredUuid.length),
                      ),
                  inputErrorCallback = { input, format ->
                    try {
                      // The branch order matches the service editor: a reserved UUID is reported
                      // first, then a duplicate within the selected service, then format problems.
                      val updatedUuid = input.toUuid()
                      when {
                        // UUID is reserved
                        isReservedCharacteristicUuid(updatedUuid) ->
                            resources.getString(R.string.error_virtual_services_uuid_reserved)
                        // UUID is duplicated
                        viewState.value.characteristicSelection.service.characteristics.any {
                          // The characteristic being edited is in this list, so its unchanged UUID
                          // is reported as existing.
                          it.uuid == updatedUuid
                        } ->
                            resources.getString(R.string.error_virtual_characteristics_uuid_exists)
                        // UUID is valid
                        ValueCodec.isValid(input, format.type) && input.length == 32 -> null
                        // UUID is empty
                        input.isEmpty() ->
                            resources.getString(R.string.error_empty_input)
                        // UUID is invalid
                        else -> resources.getString(R.string.error_invalid_uuid)
                      }
                    } catch (error: IllegalArgumentException) {
                      // A parse failure yields the invalid-UUID message instead of propagating.
                      resources.getString(R.string.error_invalid_uuid)
                    }
                  },
                  instructionText = resources.getString(R.string.characteristic_identifier),
                  showFormatMenu = false,
                  format = ValueFormat(type = ValueType.HEX),
              ),
      )
    }
  }

  /** Show the [VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN] for a characteristic's description */
  fun showCharacteristicDescriptionEditor() {
    // A characteristic with no description opens with an empty field.
    val description = viewState.value.characteristicSelection.characteristic.description ?: ""
    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN,
          propertyEditor =
              EditorState(
                  title = { _ -> resources.getString(R.string.characteristic_user_description) },
                  onEditorBack = ::showCharacteristicOverview, // user can cancel edit
                  onEditorDone = {
                    if (viewState.value.propertyEditor.isValid) {
                      // Empty text is allowed; updateCharacteristicDescription stores it as null,
                      // which removes the description.
                      val updatedDescription = viewState.value.propertyEditor.inputState.text
                      // The description is saved before navigating back so the overview reflects
                      // it.
                      updateCharacteristicDescription(updatedDescription)
                      showCharacteristicOverview()
                    } else {
                      AppLog.warn(
                          "Failed to update property " +
                              "${viewState.value.propertyEditor.instructionText} " +
                              "due to invalid input.",
                      )
                    }
                  },
                  inputState =
                      TextFieldValue(
                          text = description,
                          selection = TextRange(description.length),
                      ),
                  inputErrorCallback = { _, _ -> null },
                  instructionText =
                      resources.getString(
                          R.string.characteristic_display_name,
                      ),
                  showFormatMenu = false,
                  format = ValueFormat(type = ValueType.UTF8_STRING),
              ),
      )
    }
  }

  /** Shows the [VirtualDevicesScreen.EDIT_CHARACTERISTIC_PROPERTIES_SCREEN] */
  fun showCharacteristicPropertiesScreen() {
    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.EDIT_CHARACTERISTIC_PROPERTIES_SCREEN,
      )
    }
  }

  /** Show the [VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN] for the characteristic value */
  fun showCharacteristicValueEditor() {
    // Read once to seed the editor's text and format; later format changes in the editor go
    // through applyValueFormat.
    val characteristic = viewState.value.characteristicSelection.characteristic

    // Normalize the value to the format type
    val normalizedValue =
        characteristic.valueString?.let {
          // The stored value string is passed through ValueCodec.normalize with the applied format
          // type, so the editor opens with text in that type's normalized form.
          ValueCodec.normalize(
              it,
              characteristic.format.type,
          )
        }
            ?: // Use an empty string if the characteristic doesn't have a value
            ""

    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN,
          propertyEditor =
              EditorState(
                  title = { format ->
                    when (format.byteLimit) {
                      // With no byte limit, the title is the type's plain label resource.
                      // Otherwise, the limited label is formatted with the limit's byte count.
                      ByteLimit.NONE -> resources.getString(format.type.label.second)
                      else ->
                          resources.getString(
                              format.type.byteLimitLabel.second,
                              format.byteLimit.byteCount(),
                          )
                    }
                  },
                  onEditorBack = ::showCharacteristicOverview, // user can cancel edit
                  onEditorDone = {
                    if (viewState.value.propertyEditor.isValid) {
                      // The format is taken from the editor, not the characteristic, because
                      // applyValueFormat writes the newly applied format into the editor while it
                      // is open.
                      val format = viewState.value.propertyEditor.format
                      // encode returns null when the text cannot be encoded under this type, limit
                      // and endianness.
                      val updatedValue =
                          ValueCodec.encode(
                              value = viewState.value.propertyEditor.inputState.text,
                              format = format.type,
                              byteLimit = format.byteLimit,
                              endianness = format.endianness,
                          )
                      // The device, service and characteristic come from the current selections. A
                      // null encoding is saved as an empty byte array, which clears the value.
                      updateCharacteristicValue(
                          deviceUuid = viewState.value.deviceSelection.device.uuid,
                          serviceUuid = viewState.value.characteristicSelection.service.uuid,
                          characteristicUuid =
                              viewState.value.characteristicSelection.characteristic.uuid,
                          value = updatedValue ?: byteArrayOf(),
                      )
                      // The value is saved before navigating back so the overview shows it.
                      showCharacteristicOverview()
                    } else {
                      AppLog.warn(
                          "Failed to update property " +
                              "${viewState.value.propertyEditor.instructionText} " +
                              "due to invalid input.",
                      )
                    }
                  },
                  inputState =
                      TextFieldValue(
                          text = normalizedValue,
                          selection = TextRange(normalizedValue.length),
                      ),
                  inputErrorCallback = { input, format ->
                    val isValid = ValueCodec.isValid(input, format.type)
                    val isValidBytes =
                        ValueCodec.encode(
                            value = input,
                            format = format.type,
                            byteLimit = format.byteLimit,
                            endianness = format.endianness,
                        ) != null
                    when {
                      // Empty input is accepted here, so the user can clear a value. Text that is
                      // not valid for the type is reported before a byte-limit failure, because
                      // the invalid-value branch comes first.
                      input.isNotEmpty() && !isValid ->
                          resources.getString(R.string.error_invalid_value)
                      // This branch is reached only with text that is valid for the type but that
                      // encode still rejects, such as a value that does not fit the chosen byte
                      // limit.
                      input.isNotEmpty() && !isValidBytes ->
                          resources.getString(R.string.error_invalid_max_byte_count)
                      else -> null
                    }
                  },
                  instructionText = resources.getString(R.string.empty_value),
                  showFormatMenu = true,
                  format = characteristic.format,
              ),
      )
    }
  }

  /** Show the [VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN] for bytes to notify or indicate */
  fun showCharacteristicByteEditor() {
    // Only the format is taken from the characteristic; the payload field always starts empty
    // because these bytes are sent once and not stored as the value.
    val characteristic = viewState.value.characteristicSelection.characteristic
    viewState.update { state ->
      state.copy(
          screen = VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN,
          propertyEditor =
              EditorState(
                  title = { format ->
                    when (format.byteLimit) {
                      ByteLimit.NONE -> resources.getString(format.type.label.second)
                      else ->
                          resources.getString(
                              format.type.byteLimitLabel.second,
                              format.byteLimit.byteCount(),
                          )
                    }
                  },
                  onEditorBack = ::showCharacteristicOverview, // user can cancel edit
                  onEditorDone = {
                    if (viewState.value.propertyEditor.isValid) {
                      // The editor's format is used so a format applied while the editor is open
                      // takes effect for the payload.
                      val format = viewState.value.propertyEditor.format
                      val value =
                          ValueCodec.encode(
                              value = viewState.value.propertyEditor.inputState.text,
                              format = format.type,
                              byteLimit = format.byteLimit,
                              endianness = format.endianness,
                          )
                      // If encoding fails, nothing is sent and the editor stays open.
                      if (value != null) {
                        // Sends the payload before navigating back; notifyCharacteristicValue
                        // itself checks for a connected client.
                        notifyCharacteristicValue(value)
                        showCharacteristicOverview()
                      }
                    } else {
                      AppLog.warn(
                          "Failed to update property " +
                              "${viewState.value.propertyEditor.instructionText} " +
                              "due to invalid input.",
                      )
                    }
                  },
                  inputState = TextFieldValue(),
                  inputErrorCallback = { input, format ->
                    val isValid = ValueCodec.isValid(input, format.type)
                    val isValidBytes =
                        ValueCodec.encode(
                            value = input,
                            format = format.type,
                            byteLimit = format.byteLimit,
                            endianness = format.endianness,
                        ) != null
                    when {
                      // Unlike the value editor, empty input is an error here, because there would
                      // be nothing to send.
                      input.isEmpty() -> resources.getString(R.string.error_empty_input)
                      // Type validity is checked before the byte limit, so malformed text shows
                      // the invalid-value message.
                      !isValid -> resources.getString(R.string.error_invalid_value)
                      !isValidBytes -> resources.getString(R.string.error_invalid_max_byte_count)
                      else -> null
                    }
                  },
                  instructionText = "",
                  showFormatMenu = true,
                  format = characteristic.format,
              ),
      )
    }
  }

  /** Set [EditorState.readOnly] to `true` */
  fun markValueReadOnly() {
    // Changes only the editor's readOnly flag; the screen and the selections are unchanged.
    viewState.update { state ->
      state.copy(
          propertyEditor =
              state.propertyEditor.copy(
                  readOnly = true,
              ),
      )
    }
  }

  /** Set [EditorState.readOnly] to `false` */
  fun unmarkValueReadOnly() {
    // Changes only the editor's readOnly flag, leaving the text and format as they were.
    viewState.update { state ->
      state.copy(
          propertyEditor =
              state.propertyEditor.copy(
                  readOnly = false,
              ),
      )
    }
  }

  // View state //

  /** Set [DeviceSelection.isAdvertising] */
  fun enableAdvertising() {
    // Sets a view flag only; actual advertising is controlled through startAdvertising and the
    // manager.
    viewState.update { state ->
      state.copy(
          deviceSelection =
              state.deviceSelection.copy(
                  isAdvertising = true,
              ),
      )
    }
  }

  /** Clear [DeviceSelection.isAdvertising] */
  fun clearAdvertising() {
    // Clears the view flag only; it does not stop the manager's advertiser.
    viewState.update { state ->
      state.copy(
          deviceSelection =
              state.deviceSelection.copy(
                  isAdvertising = false,
              ),
      )
    }
  }

  /** Set [DeviceSelection.isConnectable] and clear [DeviceSelection.isAdvertising] */
  fun enableConnectable() {
    // Both flags are changed in one update, so no state is emitted in which both are true.
    viewState.update { state ->
      state.copy(
          deviceSelection =
              state.deviceSelection.copy(
                  isAdvertising = false,
                  isConnectable = true,
              ),
      )
    }
  }

  /** Clear [DeviceSelection.isConnectable] */
  fun clearConnectable() {
    // Clears the view flag only; no manager call is made.
    viewState.update { state ->
      state.copy(
          deviceSelection =
              state.deviceSelection.copy(
                  isConnectable = false,
              ),
      )
    }
  }

  /** Set [CharacteristicSelection.isValueByteCountShown] */
  fun showValueByteCount() {
    // Controls only whether the byte count of the value is displayed.
    viewState.update { state ->
      state.copy(
          characteristicSelection =
              state.characteristicSelection.copy(
                  isValueByteCountShown = true,
              ),
      )
    }
  }

  /** Clear [CharacteristicSelection.isValueByteCountShown] */
  fun hideValueByteCount() {
    // Hides the byte count; the stored value is untouched.
    viewState.update { state ->
      state.copy(
          characteristicSelection =
              state.characteristicSelection.copy(
                  isValueByteCountShown = false,
              ),
      )
    }
  }

  /** Set the device list's `isDeviceEmpty` flag */
  fun markDeviceEmpty() {
    // Sets a device-list display flag only.
    viewState.update { state ->
      state.copy(
          deviceList =
              state.deviceList.copy(
                  isDeviceEmpty = true,
              ),
      )
    }
  }

  /** Clear the device list's selected device and `isDeviceEmpty` flag */
  fun clearSelectedDevice() {
    // Clears both fields in one update so the list never shows a selected device together with the
    // empty flag.
    viewState.update { state ->
      state.copy(
          deviceList =
              state.deviceList.copy(
                  selectedDevice = null,
                  isDeviceEmpty = false,
              ),
      )
    }
  }

  /** Set the device list's selected [device] */
  fun setSelectedDevice(device: VirtualDevice) {
    // Sets selectedDevice, which is separate from selectedUuid; selectedUuid follows the
    // advertising device.
    viewState.update { state ->
      state.copy(
          deviceList =
              state.deviceList.copy(
                  selectedDevice = device,
              ),
      )
    }
  }

  // Data binding //

  /** Rename the selected [VirtualDevice] to [name] */
  private fun updateDeviceName(name: String) {
    // Destructuring takes the first component of DeviceSelection, the selected device.
    val (selectedDevice) = viewState.value.deviceSelection
    val updatedDevice = selectedDevice.copy(name = name)

    // Updates both the list entry and the selection, so the overview and the list show the new
    // name.
    replaceDevice(selectedDevice, updatedDevice)

    // The repository is keyed by the unchanged device UUID and runs asynchronously, after the
    // in-memory state has changed.
    viewModelScope.launch { virtualDeviceRepository.updateDeviceName(selectedDevice.uuid, name) }

    // Restart virtual device advertiser if currently advertising
    if (virtualDeviceManager.isAdvertisingDevice(selectedDevice.uuid)) {
      // Advertising is restarted rather than patched, so the advertiser picks up the new name;
      // startAdvertising stops the old advertiser first.
      startAdvertising(updatedDevice)
    }

    logger.log(
        LogLevel.Generic,
        "Updated virtual device name from ${selectedDevice.name} to ${updatedDevice.name}",
    )
  }

  /** Update a selected [VirtualService]'s UUID with a new, [uuid] */
  private fun updateServiceUuid(service: VirtualService, uuid: UUID) {
    // Only the UUID changes; the characteristics move with the service unchanged.
    val updatedService = service.copy(uuid = uuid)
    // replaceService replaces the passed service object within the selected device and updates
    // both the list and the selection.
    replaceService(
        currentService = service,
        updatedService = updatedService,
    )
    // The device UUID is unaffected by the service change, so reading it after the replace is
    // equivalent to reading it before.
    val deviceUuid = viewState.value.deviceSelection.device.uuid
    viewModelScope.launch {
      // The repository locates the row by the old service UUID and stores newUuid.
      virtualDeviceRepository.updateServiceUuid(
          deviceUuid = deviceUuid,
          serviceUuid = service.uuid,
          newUuid = uuid,
      )
    }
    // Only the advertising device gets a live update; the old service object tells the manager
    // which service to change.
    if (virtualDeviceManager.isAdvertisingDevice(deviceUuid)) {
      virtualDeviceManager.updateService(
          serviceToUpdate = service,
          newUuid = uuid,
      )
    }
    // The log names the old and the new display UUID.
    logger.log(
        LogLevel.Generic,
        "Updated UUID of service ${service.displayUuid} to ${updatedService.displayUuid} on device ${viewState.value.deviceSelection.device.name}",
    )
  }

  /** Update a selected [VirtualCharacteristic]'s UUID with a new, [uuid] */
  private fun updateCharacteristicUuid(uuid: UUID) {
    // Captured before the replace so the repository and the manager receive the old UUID to find
    // the characteristic.
    val characteristic = viewState.value.characteristicSelection.characteristic
    val updatedCharacteristic = characteristic.copy(uuid = uuid)
    // The selection is refreshed too, because the selected device, service and characteristic all
    // match the defaults used by replaceCharacteristic.
    replaceCharacteristic(
        currentCharacteristic = characteristic,
        updatedCharacteristic = updatedCharacteristic,
    )
    val device = viewState.value.deviceSelection.device
    // Read after the replace, so this is the updated service with its UUID unchanged, containing
    // the new characteristic.
    val (service, _) = viewState.value.characteristicSelection
    viewModelScope.launch {
      // The characteristic is located by its old UUID and given newUuid.
      virtualDeviceRepository.updateCharacteristicUuid(
          deviceUuid = device.uuid,
          serviceUuid = service.uuid,
          characteristicUuid = characteristic.uuid,
          newUuid = uuid,
      )
    }
    // The live advertiser is updated only when this device is the one advertising.
    if (virtualDeviceManager.isAdvertisingDevice(device.uuid)) {
      virtualDeviceManager.updateCharacteristic(
          serviceToUpdate = service,
          characteristicToUpdate = characteristic,
          updatedCharacteristic = updatedCharacteristic,
      )
    }
    logger.log(
        LogLevel.Generic,
        "Updated UUID of characteristic ${characteristic.displayUuid} " +
            "to ${updatedCharacteristic.displayUuid} " +
            "on virtual device ${device.name}",
    )
  }

  /** Update a selected [VirtualCharacteristic]'s description with a new string, [description] */
  private fun updateCharacteristicDescription(description: String) {
    val characteristic = viewState.value.characteristicSelection.characteristic
    // Empty text becomes null, so an empty input removes the description instead of storing "".
    val updatedDescription = description.ifEmpty { null }
    val updatedCharacteristic = characteristic.copy(description = updatedDescription)
    replaceCharacteristic(
        currentCharacteristic = characteristic,
        updatedCharacteristic = updatedCharacteristic,
    )
    val device = viewState.value.deviceSelection.device
    // The first component of the selection is the service, read after the replace with its UUID
    // unchanged.
    val (service, _) = viewState.value.characteristicSelection
    viewModelScope.launch {
      // The null mapping is applied again here, so the repository also receives null for empty
      // text.
      virtualDeviceRepository.updateCharacteristicDescription(
          deviceUuid = device.uuid,
          serviceUuid = service.uuid,
          characteristicUuid = characteristic.uuid,
          newDescription = description.ifEmpty { null },
      )
    }
    // The manager receives the old characteristic to find and the updated one to install.
    if (virtualDeviceManager.isAdvertisingDevice(device.uuid)) {
      virtualDeviceManager.updateCharacteristic(
          serviceToUpdate = service,
          characteristicToUpdate = characteristic,
          updatedCharacteristic = updatedCharacteristic,
      )
    }
    // When a description is absent, the string template prints it as null.
    logger.log(
        LogLevel.Generic,
        "Updated user description of characteristic ${characteristic.displayUuid} " +
            "from \"${characteristic.description}\" " +
            "to \"${updatedCharacteristic.description}\" " +
            "on virtual device ${device.name}",
    )
  }

  /** Update [VirtualCharacteristic.value] with new bytes, [value] */
  private fun updateCharacteristicValue(
      deviceUuid: UUID,
      serviceUuid: UUID,
      characteristicUuid: UUID,
      value: ByteArray,
  ) {
    // The device is found by UUID in deviceList, not in the selection, so client writes update the
    // right device even when another device is open; first() throws NoSuchElementException if it
    // is missing.
    val device = viewState.value.deviceList.devices.first { it.uuid == deviceUuid }
    val service = device.services.first { it.uuid == serviceUuid }
    val characteristic = service.characteristics.first { it.uuid == characteristicUuid }
    // The value is stored as a list of bytes, the form the characteristic and the repository use.
    val updatedCharacteristic = characteristic.copy(value = value.toList())
    // Explicit UUIDs are passed, so the selections are refreshed only if they point at this same
    // device, service and characteristic.
    replaceCharacteristic(
        deviceUUID = device.uuid,
        serviceUUID = service.uuid,
        currentCharacteristic = characteristic,
        updatedCharacteristic = updatedCharacteristic,
    )
    // Persisted by the given UUIDs, independently of the selection.
    viewModelScope.launch {
      virtualDeviceRepository.updateCharacteristicValue(
          deviceUuid = deviceUuid,
          serviceUuid = serviceUuid,
          characteristicUuid = characteristicUuid,
          value = value.toList(),
      )
    }
    // Pushes the value to the advertiser, which a client would read or see, only if this device is
    // advertising.
    if (virtualDeviceManager.isAdvertisingDevice(device.uuid)) {
      virtualDeviceManager.setCharacteristicValue(
          serviceUuid = serviceUuid,
          characteristicUuid = characteristicUuid,
          value = value.toList(),
      )
    }
    // Logs the value string before and after, for example from the old reading to the newly
    // written one.
    logger.log(
        LogLevel.Generic,
        "Updated value of characteristic ${characteristic.displayUuid} " +
            "from ${characteristic.valueString} " +
            "to ${updatedCharacteristic.valueString} " +
            "on virtual device ${device.name}",
    )
  }

  /** Toggle a [CharacteristicProperty] of the selected characteristic */
  fun toggleCharacteristicProperty(property: CharacteristicProperty) {
    val device = viewState.value.deviceSelection.device
    val service = viewState.value.characteristicSelection.service
    val characteristic = viewState.value.characteristicSelection.characteristic
    // The single membership test decides both the local change and which repository call runs. For
    // example, with properties {READ, NOTIFY}, toggling NOTIFY gives {READ} and calls
    // removeCharacteristicProperty.
    val exists = characteristic.properties.contains(property)
    val updatedCharacteristic =
        if (exists) {
          characteristic.copy(
              properties = characteristic.properties.minus(property),
          )
        } else {
          characteristic.copy(
              properties = characteristic.properties.plus(property),
          )
        }
    // The in-memory selection updates at once, so the properties screen reflects the toggle before
    // the repository write finishes.
    replaceCharacteristic(
        currentCharacteristic = characteristic,
        updatedCharacteristic = updatedCharacteristic,
    )
    viewModelScope.launch {
      // The exists value captured before the launch is used, so later state changes cannot flip
      // which repository call is made.
      if (exists) {
        virtualDeviceRepository.removeCharacteristicProperty(
            deviceUuid = device.uuid,
            serviceUuid = service.uuid,
            characteristicUuid = characteristic.uuid,
            property = property,
        )
      } else {
        virtualDeviceRepository.insertCharacteristicProperty(
            deviceUuid = device.uuid,
            serviceUuid = service.uuid,
            characteristicUuid = characteristic.uuid,
            property = property,
        )
      }
    }
    // The advertiser gets the old characteristic to find and the updated one with the new
    // properties.
    if (virtualDeviceManager.isAdvertisingDevice(device.uuid)) {
      virtualDeviceManager.updateCharacteristic(
          serviceToUpdate = service,
          characteristicToUpdate = characteristic,
          updatedCharacteristic = updatedCharacteristic,
      )
    }
  }

  /** Set the pending value type of the selected characteristic's format */
  fun updateValueFormat(format: ValueType) {
    // Only pendingType changes; the applied type, and so the displayed value, stays the same until
    // applyValueFormat. Nothing is persisted here.
    val characteristic = viewState.value.characteristicSelection.characteristic
    val updatedCharacteristic =
        characteristic.copy(
            format = characteristic.format.copy(pendingType = format),
        )
    // Passes the selected device and service UUIDs explicitly, which equal the defaults of
    // replaceCharacteristic.
    replaceCharacteristic(
        deviceUUID = viewState.value.deviceSelection.device.uuid,
        serviceUUID = viewState.value.characteristicSelection.service.uuid,
        currentCharacteristic = characteristic,
        updatedCharacteristic = updatedCharacteristic,
    )
  }

  /** Set the pending byte limit of the selected characteristic's format */
  fun updateByteLimit(byteLimit: ByteLimit) {
    // Only pendingByteLimit changes; encoding and persistence still use the applied byteLimit
    // until applyValueFormat.
    val characteristic = viewState.value.characteristicSelection.characteristic
    val updatedCharacteristic =
        characteristic.copy(
            format = characteristic.format.copy(pendingByteLimit = byteLimit),
        )
    replaceCharacteristic(
        deviceUUID = viewState.value.deviceSelection.device.uuid,
        serviceUUID = viewState.value.characteristicSelection.service.uuid,
        currentCharacteristic = characteristic,
        updatedCharacteristic = updatedCharacteristic,
    )
  }

  /** Set the pending endianness of the selected characteristic's format */
  fun updateEndianness(endianness: Endianness) {
    // Only pendingEndianness changes; the applied endianness is kept until applyValueFormat.
    val characteristic = viewState.value.characteristicSelection.characteristic
    val updatedCharacteristic =
        characteristic.copy(
            format = characteristic.format.copy(pendingEndianness = endianness),
        )
    // Uses the default selection UUIDs, the same target as the explicit ones in the two methods
    // above.
    replaceCharacteristic(
        currentCharacteristic = characteristic,
        updatedCharacteristic = updatedCharacteristic,
    )
  }

  /**
   * Replace a [VirtualCharacteristic] given a [deviceUUID], [serviceUUID], and updated properties
   * stored in an [updatedCharacteristic]
   */
  private fun replaceCharacteristic(
      deviceUUID: UUID = viewState.value.deviceSelection.device.uuid,
      serviceUUID: UUID = viewState.value.characteristicSelection.service.uuid,
      currentCharacteristic: VirtualCharacteristic,
      updatedCharacteristic: VirtualCharacteristic,
  ) {
    // Lookups match by UUID, and first() throws NoSuchElementException if the device or service is
    // not in the list. The device selection is refreshed only when it refers to the same device
    // UUID, and the characteristic selection only when it refers to the same device, service and
    // characteristic UUIDs.
    viewState.update { state ->
      val devices = viewState.value.deviceList.devices
      // The device is looked up in the list held by the state, so the new tree is built from the
      // current entry rather than from the selection.
      val deviceToUpdate = devices.first { device -> device.uuid == deviceUUID }
      val serviceToUpdate = deviceToUpdate.services.first { service -> service.uuid == serviceUUID }
      // The immutable tree is rebuilt from the bottom up: a new service holding the new
      // characteristic, then a new device holding that service, then a new list holding that
      // device.
      val updatedService =
          serviceToUpdate.copy(
              characteristics =
                  serviceToUpdate.characteristics.replace(
                      currentCharacteristic,
                      updatedCharacteristic,
                  ),
          )
      val updatedDevice =
          deviceToUpdate.copy(
              services = deviceToUpdate.services.replace(serviceToUpdate, updatedService),
          )
      // All three parts are replaced in one update, so observers never see the list and the
      // selections disagree.
      state.copy(
          deviceList =
              state.deviceList.copy(
                  devices = devices.replace(deviceToUpdate, updatedDevice),
              ),
          deviceSelection =
              if (state.deviceSelection.device.uuid == deviceUUID) {
                // copy keeps the other DeviceSelection fields, such as the advertising flags and
                // the alert.
                state.deviceSelection.copy(
                    device = updatedDevice,
                )
              } else {
                state.deviceSelection
              },
          characteristicSelection =
              if (state.deviceSelection.device.uuid == deviceUUID &&
                  state.characteristicSelection.service.uuid == serviceUUID &&
                  state.characteristicSelection.characteristic.uuid == currentCharacteristic.uuid) {
                // Both service and characteristic are refreshed so later reads of the service's
                // characteristic list see the new version.
                state.characteristicSelection.copy(
                    service = updatedService,
                    characteristic = updatedCharacteristic,
                )
              } else {
                state.characteristicSelection
              },
      )
    }
  }

  /** Replace a [currentDevice] with a [updatedDevice] */
  private fun replaceDevice(currentDevice: VirtualDevice, updatedDevice: VirtualDevice) {
    // The selection is set to updatedDevice whatever device was selected, so callers pass the
    // selected device.
    viewState.update { state ->
      state.copy(
          deviceList =
              state.deviceList.copy(
                  devices = state.deviceList.devices.replace(currentDevice, updatedDevice),
              ),
          deviceSelection =
              state.deviceSelection.copy(
                  device = updatedDevice,
              ),
      )
    }
  }

  /** Replace a [currentService] with [updatedService] */
  private fun replaceService(currentService: VirtualService, updatedService: VirtualService) {
    // Works on the selected device only: the passed service is replaced in its list, and that
    // device is then replaced in the device list and the selection.
    viewState.update { state ->
      val device = state.deviceSelection.device
      // The service list of the selected device is rebuilt with updatedService in place of
      // currentService.
      val updatedDevice =
          device.copy(
              services = device.services.replace(currentService, updatedService),
          )
      state.copy(
          deviceList =
              state.deviceList.copy(
                  devices = state.deviceList.devices.replace(device, updatedDevice),
              ),
          deviceSelection =
              state.deviceSelection.copy(
                  device = updatedDevice,
              ),
      )
    }
  }

  /** Reset the pending properties of a selected [VirtualCharacteristic]'s value format */
  fun resetValueFormat() {
    // Copies the applied type, byte limit and endianness back into the pending fields, discarding
    // choices made in the format menu.
    val characteristic = viewState.value.characteristicSelection.characteristic
    val updatedFormat =
        characteristic.format.copy(
            pendingType = characteristic.format.type,
            pendingByteLimit = characteristic.format.byteLimit,
            pendingEndianness = characteristic.format.endianness,
        )
    val updatedCharacteristic = characteristic.copy(format = updatedFormat)
    // Only the in-memory characteristic changes; nothing is persisted because pending values are
    // never saved.
    replaceCharacteristic(
        currentCharacteristic = characteristic,
        updatedCharacteristic = updatedCharacteristic,
    )
  }

  /** Apply the pending properties of the selected characteristic's value format and save them */
  fun applyValueFormat() {
    // Device, service and characteristic are read before the replace so the repository call below
    // uses their UUIDs as they were.
    val device = viewState.value.deviceSelection.device
    val service = viewState.value.characteristicSelection.service
    val characteristic = viewState.value.characteristicSelection.characteristic
    // Holds the format before applying, needed below to encode the editor text under the old
    // format.
    val format = characteristic.format
    val updatedFormat =
        format.copy(
            type = format.pendingType,
            byteLimit = format.pendingByteLimit,
            endianness = format.pendingEndianness,
        )
    // Turns the pending fields into the applied ones in memory, before the editor conversion and
    // the repository write.
    replaceCharacteristic(
        currentCharacteristic = characteristic,
        updatedCharacteristic = characteristic.copy(format = updatedFormat),
    )
    // Only when an editor is open: the current text is re-expressed in the new format so the user
    // keeps the same bytes.
    if (viewState.value.screen == VirtualDevicesScreen.EDIT_VIRTUAL_PROPERTY_SCREEN) {
      // Convert the current input from the old format to the new one
      val bytes =
          ValueCodec.encode(
              value = viewState.value.propertyEditor.inputState.text,
              format = format.type,
              byteLimit = format.byteLimit,
              endianness = format.endianness,
          )
      val convertedInput =
          bytes
              ?.let {
                ValueCodec.decode(
                    value = it,
                    format = updatedFormat.type,
                    byteLimit = updatedFormat.byteLimit,
                    endianness = updatedFormat.endianness,
                )
              }
              ?.let { ValueCodec.normalize(it, updatedFormat.type) }
              ?: ""
      // The editor's format is set to the new one, so the done callback and the title use it from
      // now on.
      viewState.update { state ->
        state.copy(
            propertyEditor =
                state.propertyEditor.copy(
                    inputState =
                        TextFieldValue(
                            text = convertedInput,
                            selection = TextRange(convertedInput.length),
                        ),
                    format = updatedFormat,
                ),
        )
      }
    }
    // Only applied values are persisted; pending values live only in memory.
    viewModelScope.launch {
      virtualDeviceRepository.updateCharacteristicFormat(
          deviceUuid = device.uuid,
          serviceUuid = service.uuid,
          characteristicUuid = characteristic.uuid,
          type = updatedFormat.type,
          byteLimit = updatedFormat.byteLimit,
          endianness = updatedFormat.endianness,
      )
    }
  }

  /** Update [EditorState.inputState] with a new [input] */
  fun updateValueInput(input: TextFieldValue) {
    // Replaces the whole TextFieldValue, text and selection, on each change from the text field;
    // the editor callbacks read this field when they run.
    viewState.update { state ->
      state.copy(
          propertyEditor =
              state.propertyEditor.copy(
                  inputState = input,
              ),
      )
    }
  }

  /** Notify or indicate value formatted byte string to client */
  fun notifyCharacteristicValue(value: ByteArray) {
    // Without a connected client, nothing is sent and no history entry is added.
    if (virtualDeviceManager.isConnected()) {
      // The entry records the current time and the bytes, and is appended to the selection's value
      // history before sending.
      val entry = ValueEntry(Date(), value.toList())
      viewState.update { state ->
        state.copy(
            characteristicSelection =
                state.characteristicSelection.copy(
                    values = viewState.value.characteristicSelection.values.plus(entry),
                ),
        )
      }
      // Destructuring takes the selection's first two components, the service and the
      // characteristic.
      val (service, characteristic) = viewState.value.characteristicSelection
      // NOTIFY is checked first, so a characteristic with both properties is notified, not
      // indicated.
      if (characteristic.properties.contains(CharacteristicProperty.NOTIFY)) {
        virtualDeviceManager.notifyCharacteristic(service.uuid, characteristic.uuid, value)
      } else if (characteristic.properties.contains(CharacteristicProperty.INDICATE)) {
        virtualDeviceManager.indicateCharacteristic(service.uuid, characteristic.uuid, value)
      } else {
        // error() throws an IllegalStateException when the characteristic has neither property.
        error("Cannot notify or indicate; characteristic does not have required property.")
      }
    } else {
      // Logs to both the debug log and the user-visible log, at Error level, with the payload in
      // hex.
      AppLog.warn(
          "Failed to notify indicate payload ${value.toHexString()} because no device is connected",
      )
      logger.log(
          LogLevel.Error,
          "Failed to notify/indicate payload ${value.toHexString()} " +
              "because no device is connected " +
              "to virtual device ${viewState.value.deviceSelection.device.name}",
      )
    }
  }

  /** Add a [VirtualService] to the selected device */
  fun addService() {
    // Clears the isAdvertising view flag before changing the device.
    clearAdvertising()
    val characteristic = VirtualCharacteristic()
    // A new service always starts with exactly one default characteristic.
    val service = VirtualService(characteristics = listOf(characteristic))
    val device = viewState.value.deviceSelection.device
    // Appends the service to the selected device and refreshes the list and the selection in one
    // update.
    replaceDevice(
        currentDevice = device,
        updatedDevice =
            device.copy(
                services =
                    device.services.plus(
                        service,
                    ),
            ),
    )
    // A running advertiser gets the service live; otherwise it appears the next time advertising
    // starts from the stored device.
    if (virtualDeviceManager.isAdvertisingDevice(device.uuid)) {
      virtualDeviceManager.addService(service)
    }
    // Persisted asynchronously under the device UUID.
    viewModelScope.launch { virtualDeviceRepository.addService(device.uuid, service) }
    logger.log(
        LogLevel.Generic,
        "Added service ${service.displayUuid} to virtual device ${device.name}",
    )
  }

  /** Add a [VirtualCharacteristic] to a [service] of the selected device */
  fun addCharacteristic(service: VirtualService) {
    // Clears the isAdvertising view flag, as addService does.
    clearAdvertising()
    val device = viewState.value.deviceSelection.device
    val characteristic = VirtualCharacteristic()
    // The passed service is replaced in the selected device by a copy with the new characteristic
    // appended.
    replaceService(
        currentService = service,
        updatedService =
            service.copy(
                characteristics =
                    service.characteristics.plus(
                        characteristic,
                    ),
            ),
    )
    if (virtualDeviceManager.isAdvertisingDevice(device.uuid)) {
      // The manager gets the original service, which identifies where the characteristic goes.
      virtualDeviceManager.addCharacteristic(service, characteristic)
    }
    viewModelScope.launch {
      // Persisted by device and service UUIDs with the new characteristic.
      virtualDeviceRepository.addCharacteristic(
          device.uuid,
          service.uuid,
          characteristic,
      )
    }
    logger.log(
        LogLevel.Generic,
        "Added characteristic ${characteristic.displayUuid} to service ${service.displayUuid} " +
            "on virtual device ${device.name}",
    )
  }

  /** Add a virtual device */
  fun addDevice(device: VirtualDevice) {
    // A var assigned inside update, because update may run its lambda more than once; the value
    // from the run that was stored is used afterwards.
    var uniqueDevice = device
    viewState.update { state ->
      val existingUuids = state.deviceList.devices.map { device -> device.uuid }
      // The copy stored in the list receives the unique UUID. The advertising and repository calls
      // below receive the same copy.
      val uniqueUuid = device.uuid.uniqueUuid(existingUuids)
      uniqueDevice = device.copy(uuid = uniqueUuid)
      state.copy(
          deviceList =
              state.deviceList.copy(
                  devices = state.deviceList.devices.plus(uniqueDevice),
              ),
      )
    }
    // The log uses the incoming device's display name, which is unaffected by the UUID change.
    logger.log(LogLevel.Generic, "Adding new virtual device: ${device.displayName}")
    // A newly added device starts advertising at once, replacing any device that was advertising.
    startAdvertising(uniqueDevice)
    viewModelScope.launch {
      // Adds the device before marking it as the connected device, so the stored selection points
      // at a device that has been saved.
      virtualDeviceRepository.addDevice(uniqueDevice)
      virtualDeviceRepository.setConnectedDevice(uniqueDevice.uuid)
    }
  }

  /** Stop advertising [device] if it is advertising, otherwise start advertising it */
  fun connectDevice(device: VirtualDevice) {
    // selectedUuid mirrors the advertising device, so a match means this device is the one
    // advertising now.
    if (viewState.value.deviceList.selectedUuid == device.uuid) {
      virtualDeviceManager.stopAdvertising()
      // Clearing the saved selection keeps init from restarting advertising on the next load.
      viewModelScope.launch { virtualDeviceRepository.setConnectedDevice(null) }
    } else {
      // Switches advertising to this device; startAdvertising stops any other first.
      startAdvertising(device)
      // Saves the selection so init restarts advertising of this device on the next load.
      viewModelScope.launch { virtualDeviceRepository.setConnectedDevice(device.uuid) }
    }
  }

  /**
   * Stops first so only one device advertises at a time. Only IllegalStateException from
   * startAdvertising is caught and logged; other exceptions propagate to the caller.
   */
  private fun startAdvertising(device: VirtualDevice) {
    virtualDeviceManager.stopAdvertising()
    try {
      virtualDeviceManager.startAdvertising(device)
    } catch (error: IllegalStateException) {
      AppLog.warn("Failed to start advertising: ${error.message}")
    }
  }

  /**
   * True only when the UUID is in the reserved service set.
   */
  private fun isReservedServiceUuid(serviceUuid: UUID): Boolean =
      when (serviceUuid) {
        in ReservedUuids.services -> true
        else -> false
      }

  /**
   * True only when the UUID is in the reserved characteristic set.
   */
  private fun isReservedCharacteristicUuid(characteristicUuid: UUID): Boolean =
      when (characteristicUuid) {
        in ReservedUuids.characteristics -> true
        else -> false
      }

  /** Emit a copy event for [entry] formatted with the selected characteristic's format */
  fun emitFormattedEntry(entry: ValueEntry) {
    // Uses the applied format, not the pending one, so the copied text matches what the overview
    // shows.
    val format = viewState.value.characteristicSelection.characteristic.format
    val formattedString =
        ValueCodec.decode(
            value = entry.bytes,
            format = format.type,
            byteLimit = format.byteLimit,
            endianness = format.endianness,
        )
    // If decoding returns null, no event is emitted. tryEmit does not suspend.
    formattedString?.let { events.tryEmit(VirtualDevicesEvent.CopyValue(formattedString)) }
  }

  /** Edit the device name, first asking for confirmation if the device is advertising */
  fun editDeviceName() {
    val device = viewState.value.deviceSelection.device
    // When this device is not advertising, the editor opens directly. Otherwise, an alert is shown
    // first, because saving a new name restarts advertising.
    if (!virtualDeviceManager.isAdvertisingDevice(device.uuid)) {
      showDeviceNameEditor()
    } else {
      // Cancel only dismisses the alert. OK dismisses it and then opens the editor, so the alert
      // is gone before the editor screen appears.
      viewState.update { state ->
        state.copy(
            deviceSelection =
                state.deviceSelection.copy(
                    alertState =
                        AlertDialogState(
                            title = resources.getString(R.string.virtual_devices_alert_title),
                            message = resources.getString(R.string.virtual_devices_alert_message),
                            buttons =
                                listOf(
                                    AlertButton(
                                        label = resources.getString(android.R.string.cancel),
                                        onClick = ::dismissAlert,
                                    ),
                                    AlertButton(
                                        label = resources.getString(android.R.string.ok),
                                        onClick = {
                                          dismissAlert()
                                          showDeviceNameEditor()
                                        },
                                    ),
                                ),
                        ),
                ),
        )
      }
    }
  }

  /** Dismiss the alert of the device selection */
  private fun dismissAlert() {
    // Clears the alert so the dialog closes; it is called from both alert buttons.
    viewState.update { state ->
      state.copy(
          deviceSelection =
              state.deviceSelection.copy(
                  alertState = null,
              ),
      )
    }
  }

  /** Deletes a [device] */
  fun deleteDevice(device: VirtualDevice) {
    // Removes by equality, so the device object passed must equal the list entry.
    viewState.update { state ->
      state.copy(
          deviceList =
              state.deviceList.copy(
                  devices = viewState.value.deviceList.devices.minus(device),
              ),
      )
    }
    // Stops advertising only if the deleted device is the one advertising, judged by selectedUuid.
    if (viewState.value.deviceList.selectedUuid == device.uuid) {
      virtualDeviceManager.stopAdvertising()
    }
    // The repository deletes by UUID, asynchronously after the in-memory removal.
    viewModelScope.launch { virtualDeviceRepository.deleteDevice(device.uuid) }
    logger.log(LogLevel.Generic, "Deleting virtual device: ${device.displayName}")
  }

  /** Removes a [service] from the selected [VirtualDevice] */
  fun removeService(service: VirtualService) {
    // Works on the selected device; replaceDevice updates the list and the selection together.
    val device = viewState.value.deviceSelection.device
    replaceDevice(
        currentDevice = device,
        updatedDevice =
            device.copy(
                services = device.services.minus(service),
            ),
    )
    // The live advertiser drops the service only when this device is advertising.
    if (virtualDeviceManager.isAdvertisingDevice(device.uuid)) {
      virtualDeviceManager.removeService(service)
    }
    // Persisted by device and service UUIDs.
    viewModelScope.launch { virtualDeviceRepository.removeService(device.uuid, service.uuid) }
    logger.log(
        LogLevel.Generic,
        "Removed service ${service.displayUuid} from virtual device ${device.name}",
    )
  }

  /** Removes a [characteristic] from a [service] of the selected device */
  fun removeCharacteristic(service: VirtualService, characteristic: VirtualCharacteristic) {
    // The selected device is needed only for its UUID and name; the change itself goes through
    // replaceService.
    val device = viewState.value.deviceSelection.device
    // The characteristic is removed by equality from the passed service, which is then replaced in
    // the selected device.
    replaceService(
        currentService = service,
        updatedService =
            service.copy(
                characteristics = service.characteristics.minus(characteristic),
            ),
    )
    // The live advertiser receives the original service and the characteristic to remove.
    if (virtualDeviceManager.isAdvertisingDevice(device.uuid)) {
      virtualDeviceManager.removeCharacteristic(service, characteristic)
    }
    // Persisted by device, service and characteristic UUIDs.
    viewModelScope.launch {
      virtualDeviceRepository.removeCharacteristic(device.uuid, service.uuid, characteristic.uuid)
    }
    // Logs which characteristic left which service on which device.
    logger.log(
        LogLevel.Generic,
        "Removed characteristic ${characteristic.displayUuid} from service ${service.displayUuid} " +
            "on virtual device ${device.name}",
    )
  }

  // END: UI FUNCTIONS ///////////////////////////////////////////////////////////////////////////
}
