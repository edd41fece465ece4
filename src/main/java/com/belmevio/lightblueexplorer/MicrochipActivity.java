/*
 * Runs the control screen for one Microchip-style BLE board, using the peripheral passed in the
 * launching Intent. In onResume it connects through GattManager, whose GattCallbacks (built in the
 * constructor, added in onCreate, removed in onDestroy) deliver connection, disconnection, read
 * and notification events. After services arrive, parseServices picks the read and write
 * characteristics by UUID, builds a MicrochipDevice and enables notifications. Each notification
 * goes to MicrochipDevice.preProcessPacket, which calls back the MicrochipDeviceCallback methods
 * here; those hop to the UI thread to update views. User input (LED switches, send box) goes the
 * other way as packets written through writePacket. connectionManager, logger and
 * lightBlueAnalytics must be non-null before onCreate's body runs.
 */
package com.belmevio.lightblueexplorer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.belmevio.lightblueexplorer.views.SwitchPlus;

import app.analytics.AnalyticsEvent;
import app.analytics.LightBlueAnalytics;
import app.ui.BaseActivity;
import ble.InvalidDeviceStateException;
import app.ui.AppPreferences;
import ble.gatt.BluetoothDevice2;
import ble.gatt.BluetoothPeripheral;
import ble.gatt.FailureOutcome;
import ble.gatt.GattCallbacks;
import ble.gatt.GattClient;
import ble.gatt.GattManager;
import ble.gatt.GattUuids;
import ble.gatt.NotReadableException;
import ble.gatt.NotWritableException;
import ble.gatt.OperationOutcome;
import app.databinding.MicrochipBinding;
import app.log.EventSink;
import app.bytes.EditTextUtilsKt;
import app.logging.Logger;
import app.microchip.MicrochipDevice;
import app.microchip.MicrochipDeviceCallback;
import app.microchip.SerialPort;
import app.microchip.Switch2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.Charsets;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Suppresses the lint check that flags text built by concatenation and passed to setText, as the
 * title and the temperature and accelerometer labels are.
 */
@SuppressLint("SetTextI18n")
public final class MicrochipActivity extends BaseActivity implements MicrochipDeviceCallback {
   /**
    * Resolved on first use from the Intent extra. A missing extra, or one that is not a
    * BluetoothPeripheral, throws IllegalStateException. Since deviceLazy reads this value, the
    * first getDevice call in onCreate or onResume fails the same way.
    */
   private final Lazy<BluetoothPeripheral> scanResultLazy = LazyKt.lazy(new Function0<BluetoothPeripheral>() {
      @Override
      public BluetoothPeripheral invoke() {
         Parcelable extra = MicrochipActivity.this.getIntent().getParcelableExtra("com.belmevio.lightblueexplorer.MainActivity.SELECTED_SCAN_RESULT");
         BluetoothPeripheral scanResult = extra instanceof BluetoothPeripheral ? (BluetoothPeripheral) extra : null;
         if (scanResult == null) {
            throw new IllegalStateException("Missing Intent extra SELECTED_SCAN_RESULT!");
         } else {
            return scanResult;
         }
      }
   });
   /**
    * Taken from the scan result once and then cached, so every connect, disconnect, isConnected
    * and write call targets the same BluetoothDevice2 instance.
    */
   private final Lazy<BluetoothDevice2> deviceLazy = LazyKt.lazy(new Function0<BluetoothDevice2>() {
      @Override
      public BluetoothDevice2 invoke() {
         return MicrochipActivity.this.getScanResult().getDevice();
      }
   });
   /**
    * False until the Celsius tab (position 1) is chosen, so readings show in Fahrenheit at first.
    * refreshTemperatureText reads it for each new temperature.
    */
   private boolean useCelsius;
   /**
    * Filled by parseServices in discovery order, one entry per service. A service seen again
    * replaces its earlier list.
    */
   private final Map<BluetoothGattService, List<BluetoothGattCharacteristic>> characteristicsByService;
   /**
    * Holds the indefinite "disconnected" snackbar while it is shown, so a later connection can
    * dismiss it. It is null when no such snackbar is showing.
    */
   private Snackbar staleDataSnackbar;
   /**
    * Public so it can be assigned from outside. Every method here dereferences it without a null
    * check.
    */
   public GattManager connectionManager;
   /**
    * The service whose UUID matches in parseServices. openGattView passes its UUID to the detail
    * screen.
    */
   private BluetoothGattService uartService;
   /**
    * Characteristic whose notifications carry device data. It is also the one the notification
    * listener filters on, by the same UUID.
    */
   private BluetoothGattCharacteristic readCharacteristic;
   /**
    * Target of every packet sent by writePacket. When it is null, writes fail with a log message
    * only.
    */
   private BluetoothGattCharacteristic writeCharacteristic;
   private MicrochipBinding binding;
   private boolean notificationsEnabled;
   /**
    * The scan result's name from onCreate, replaced when a Device Name read succeeds; dialog titles
    * and messages use it as it stands.
    */
   private String deviceName;
   private boolean launchingDetail;
   public EventSink logger;
   /**
    * Created in parseServices only when both characteristics were found. It stays null otherwise,
    * and every handler that reaches it checks for null first.
    */
   private MicrochipDevice microchipDevice;
   /**
    * Both texts are empty until the first temperature arrives, so switching tabs before then
    * clears the temperature view.
    */
   private String fahrenheitText;
   private String celsiusText;
   /**
    * Chooses the encoder used for the send box (writeAscii or writeHex) and the SerialPort text or
    * lines shown in the serial log.
    */
   private SerialDataFormat dataFormat;
   public LightBlueAnalytics lightBlueAnalytics;
   /**
    * The same instance is passed to addCallbacks and removeCallbacks, so removal finds the
    * registration made in onCreate.
    */
   private final GattCallbacks connectionListener;
   public AppPreferences settings;

   /**
    * Only builds state and listeners. The listeners read fields at the time they fire, so views
    * and the manager are not touched here.
    */
   public MicrochipActivity() {
      this.characteristicsByService = new LinkedHashMap<>();
      this.deviceName = "";
      this.fahrenheitText = "";
      this.celsiusText = "";
      this.dataFormat = SerialDataFormat.ASCII;
      GattCallbacks callbacks = new GattCallbacks();
      // Refreshes the connect/disconnect menu title, swaps any stale-data snackbar for a short
      // connected message, logs analytics, then parses services if the manager has them. Parsing
      // is what creates microchipDevice and hides the loading view.
      callbacks.setClientListener(new Function1<GattClient, Unit>() {
         @Override
         public Unit invoke(GattClient it) {
            MicrochipActivity activity = MicrochipActivity.this;
            activity.updateOptionsMenu();
            activity.runOnUiThread(() -> {
               activity.dismissStaleDataSnackbar();
               Snackbar.make(activity.binding.microchipContainer, R.string.connected_to_device, Snackbar.LENGTH_SHORT).show();
            });
            activity.getLightBlueAnalytics().logEvent(AnalyticsEvent.SUCCESSFULLY_CONNECTED);
            // With a null list nothing is parsed, and the loading container stays visible. A later
            // disconnect is then reported as a failed connection.
            List<BluetoothGattService> services = activity.getConnectionManager().getServices(activity.getDevice());
            if (services != null) {
               activity.parseServices(services);
            }
            return Unit.INSTANCE;
         }
      });
      // A still-visible loading container means parseServices never ran showLoadedUi. This case is
      // treated as a failed connection, shown with a dialog whose button runs onBackPressed.
      // Otherwise it is a disconnect, shown with the stale-data snackbar.
      callbacks.setDeviceListener(new Function1<BluetoothDevice2, Unit>() {
         @Override
         public Unit invoke(BluetoothDevice2 it) {
            MicrochipActivity activity = MicrochipActivity.this;
            activity.updateOptionsMenu();
            activity.runOnUiThread(() -> {
               // While finishing, the dialog is skipped and the code falls through to the
               // disconnected path, so a snackbar may still be made.
               if (!activity.isFinishing()) {
                  if (activity.binding.loadingContainer.getVisibility() == View.VISIBLE) {
                     activity.getLightBlueAnalytics().logEvent(AnalyticsEvent.FAILED_TO_CONNECT);
                     new AlertDialog.Builder(activity)
                           .setTitle(R.string.no_data_available)
                           .setMessage(R.string.failed_to_establish_connection)
                           .setPositiveButton(R.string.back, (dialog, which) -> activity.onBackPressed())
                           .show();
                     return;
                  }
               }

               activity.getLightBlueAnalytics().logEvent(AnalyticsEvent.DISCONNECTED_FROM_DEVICE);
               activity.showDisconnectedUi();
            });
            return Unit.INSTANCE;
         }
      });
      callbacks.setCharacteristicChangedListener(new Function2<BluetoothDevice2, BluetoothGattCharacteristic, Unit>() {
         @Override
         public Unit invoke(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic) {
            // UUID.toString yields lowercase hex, so it is uppercased before the comparison with
            // the uppercase constant.
            String upperUuid = characteristic.getUuid().toString().toUpperCase(Locale.US);
            if (Objects.equals(upperUuid, "49535343-1E4D-4BD9-BA61-23C647249616")) {
               MicrochipDevice microchip = MicrochipActivity.this.microchipDevice;
               if (microchip != null) {
                  // Decoding happens inside MicrochipDevice, which reports results through the on*
                  // callback methods of this class.
                  microchip.preProcessPacket(characteristic.getValue());
               }
            }
            return Unit.INSTANCE;
         }
      });
      // Failures are only logged. Among successful reads, only the Device Name characteristic
      // changes anything here; the manufacturer and model reads requested in parseServices leave
      // the UI as it is.
      callbacks.setCharacteristicReadListener(new Function3<BluetoothDevice2, BluetoothGattCharacteristic, OperationOutcome, Unit>() {
         @Override
         public Unit invoke(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic, OperationOutcome outcome) {
            if (outcome instanceof FailureOutcome) {
               Logger.error("Failed to read characteristic due to status " + ((FailureOutcome) outcome).getStatus() + "!");
            } else {
               if (Objects.equals(GattUuids.instance.characteristicName(characteristic.getUuid()), "Device Name")) {
                  MicrochipActivity activity = MicrochipActivity.this;
                  // Decoded as UTF-8 and kept for the subtitle and later dialog titles and the
                  // detail Intent. The title text set in onCreate is not updated.
                  activity.deviceName = new String(characteristic.getValue(), Charsets.UTF_8);
                  activity.runOnUiThread(() -> {
                     ActionBar actionBar = activity.getSupportActionBar();
                     if (actionBar != null) {
                        actionBar.setSubtitle(activity.deviceName);
                     }
                  });
               }
            }
            return Unit.INSTANCE;
         }
      });
      // Set once notifications are enabled and cleared once they are disabled. While it is
      // true, openGattView disables notifications before leaving.
      callbacks.setNotificationsEnabledListener(new Function2<BluetoothDevice2, BluetoothGattCharacteristic, Unit>() {
         @Override
         public Unit invoke(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic) {
            MicrochipActivity.this.notificationsEnabled = true;
            return Unit.INSTANCE;
         }
      });
      callbacks.setNotificationsDisabledListener(new Function2<BluetoothDevice2, BluetoothGattCharacteristic, Unit>() {
         @Override
         public Unit invoke(BluetoothDevice2 device, BluetoothGattCharacteristic characteristic) {
            MicrochipActivity.this.notificationsEnabled = false;
            return Unit.INSTANCE;
         }
      });
      this.connectionListener = callbacks;
   }

   public final GattManager getConnectionManager() {
      return this.connectionManager;
   }

   /**
    * The first call resolves scanResultLazy and may throw if the extra is missing.
    */
   private final BluetoothPeripheral getScanResult() {
      return this.scanResultLazy.getValue();
   }

   private final BluetoothDevice2 getDevice() {
      return this.deviceLazy.getValue();
   }

   public final LightBlueAnalytics getLightBlueAnalytics() {
      return this.lightBlueAnalytics;
   }

   public final EventSink getLogger() {
      return this.logger;
   }

   /**
    * The index is only logged. Every relay report drives the single pushed/not-pushed display.
    */
   @Override
   public void onRelayChanged(int index, Boolean state) {
      Logger.debug("buttonStateUpdated: index:" + index + " pressed: " + state);
      this.runOnUiThread(() -> this.updateButtonState(state));
   }

   @Override
   public void onSwitchChanged(int index, Boolean state) {
      Logger.debug("ledStateUpdated: index: " + index + ", state: " + state);
      this.runOnUiThread(() -> this.updateLedSwitch(state, index));
   }

   /**
    * A null reading is ignored. Both unit strings are kept so a tab switch can show the other one
    * without a new reading. For example, 25.0 gives "25.00°" and 25.0 × 1.8 + 32 = 77.0 gives
    * "77.00°". String.format uses the default locale, so some locales show a comma as the decimal
    * mark.
    */
   @Override
   public void onTemperature(Float celsius) {
      Logger.debug("temperatureUpdated: " + celsius);
      if (celsius != null) {
         float value = celsius.floatValue();
         String celsiusValue = String.format("%.2f", value);
         String fahrenheitValue = String.format("%.2f", value * 1.8 + 32);
         this.celsiusText = celsiusValue + "°";
         this.fahrenheitText = fahrenheitValue + "°";
         // Shows whichever unit the selected tab chose through useCelsius.
         this.runOnUiThread(() -> this.refreshTemperatureText());
      }

   }

   @Override
   public void onBackPressed() {
      // While connected, leaving asks for confirmation, and OK returns to MainActivity. When not
      // connected, it goes there straight away.
      if (this.getConnectionManager().isConnected(this.getDevice())) {
         // Both strings format deviceName, which may still be the scan name if no Device Name read
         // has succeeded.
         String title = this.getString(R.string.alert_dialog_title_disconnect_from_device, this.deviceName);
         String message = this.getString(R.string.return_to_scanning_prompt, this.deviceName);
         this.runOnUiThread(() -> this.showDisconnectDialog(title, message));
      } else {
         this.openMainActivity();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The binding must exist before anything below, and before the listeners fire, since they
      // all reach views through it.
      this.binding = MicrochipBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      // Set when returning from the detail view, where the device is already connected with
      // services found. Parsing right away avoids waiting for a connection event.
      boolean switchToMicrochipView = this.getIntent().getBooleanExtra("com.belmevio.lightblueexplorer.switchToMicrochipView", false);
      // The maximum of 410 matches the +205 offset in updateAccelerometerViews, so a reading of 0
      // sits in the middle of each bar.
      this.binding.accelProgressbarX.setMax(410);
      this.binding.accelProgressbarY.setMax(410);
      this.binding.accelProgressbarZ.setMax(410);
      this.setUpActionBar();
      if (switchToMicrochipView) {
         List<BluetoothGattService> services = this.getConnectionManager().getServices(this.getDevice());
         if (services != null) {
            this.parseServices(services);
         }
      }

      // The switches stay disabled until updateLedSwitch receives the first state report for each
      // LED from the device.
      this.binding.ledSwitchOne.setEnabled(false);
      this.binding.ledSwitchTwo.setEnabled(false);
      EditTextUtilsKt.setupClearButtonWithAction(this.binding.writeEditText);
      String title = this.getString(R.string.microchip);
      // Starts as the scan name. A successful Device Name read replaces it later.
      this.deviceName = this.getScanResult().getName(this);
      this.binding.microchipTitle.setText(title + " " + this.getScanResult().getName(this));
      this.setUpLedSwitches();
      this.setUpTemperatureTabs();
      this.setUpTouchScrollLock();
      this.setUpSendButton();
      this.setUpClearButton();
      this.setUpSerialFormatTabs();
      this.setUpReferencesButton();
      // Registered last, after the views and handlers exist. The connection attempt itself starts
      // in onResume.
      this.getConnectionManager().addCallbacks(this.connectionListener);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      this.getMenuInflater().inflate(R.menu.menu_microchip_activity, menu);
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // launchingDetail is set by openGattView just before finish, so the connection stays
      // open for DeviceDetailActivity, which receives the same device. Every other exit
      // disconnects while connected.
      if (!this.launchingDetail && this.getConnectionManager().isConnected(this.getDevice())) {
         this.getConnectionManager().disconnect(this.getDevice());
      }

      this.getConnectionManager().removeCallbacks(this.connectionListener);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Home goes through onBackPressed, so it gets the same disconnect confirmation as the back
      // key.
      switch (item.getItemId()) {
      case android.R.id.home:
         this.onBackPressed();
         return true;
      case R.id.connect_or_disconnect:
         // The item's action follows the live connection state, matching the title set by
         // onPrepareOptionsMenu.
         if (this.getConnectionManager().isConnected(this.getDevice())) {
            this.disconnectFromDevice();
         } else {
            this.connectToDevice();
         }

         return true;
      case R.id.device_log:
         this.openDeviceLog();
         return true;
      case R.id.microchip_view:
         this.openGattView();
         return true;
      default:
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      MenuItem item;
      int titleRes;
      // The title is chosen again each time the menu is invalidated, which the connection
      // listeners trigger through updateOptionsMenu.
      if (this.getConnectionManager().isConnected(this.getDevice())) {
         item = menu.findItem(R.id.connect_or_disconnect);
         titleRes = R.string.disconnect_prompt;
      } else {
         item = menu.findItem(R.id.connect_or_disconnect);
         titleRes = R.string.connect_prompt;
      }

      item.setTitle(this.getString(titleRes));
      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Reconnects every time the activity returns to the foreground, unless the device is already
      // connected.
      if (!this.getConnectionManager().isConnected(this.getDevice())) {
         this.connectToDevice();
      }

   }

   /**
    * Without a read characteristic, the failure goes to both the event log and Logcat, and a
    * snackbar offers a rescan.
    */
   private final void disableNotifications() {
      BluetoothGattCharacteristic characteristic = this.readCharacteristic;
      if (characteristic != null) {
         this.getConnectionManager().disableNotifications(this.getDevice(), characteristic);
      } else {
         this.getLogger().logError("Failed to disable notification because the read characteristic is not available on this Microchip device!");
         Logger.error("Failed to disable notification because the read characteristic is not available");
         this.showWriteErrorUi();
      }

   }

   /**
    * Called by parseServices only after a MicrochipDevice was built, which requires
    * readCharacteristic to be set.
    */
   private final void enableNotifications() {
      BluetoothGattCharacteristic characteristic = this.readCharacteristic;
      if (characteristic != null) {
         this.getConnectionManager().enableNotifications(this.getDevice(), characteristic);
      } else {
         this.getLogger().logError("Failed to enable notification because the read characteristic is not available on this Microchip device!");
         Logger.error("Failed to enable notification because the read characteristic is not available");
         this.showWriteErrorUi();
      }

   }

   /**
    * A null state is ignored. Index 0 maps to LED 1, index 1 to LED 2, and any other index is
    * dropped. The matching switch is enabled, since it starts disabled, before its checked state
    * is set from the report.
    */
   private void updateLedSwitch(Boolean state, int index) {
      if (state != null) {
         boolean isOn = state;
         SwitchPlus ledSwitch;
         if (index != 0) {
            if (index != 1) {
               return;
            }

            this.getLogger().logGeneric("LED 2: " + (!isOn ? "OFF" : "ON"));
            this.binding.ledSwitchTwo.setEnabled(true);
            ledSwitch = this.binding.ledSwitchTwo;
         } else {
            this.getLogger().logGeneric("LED 1: " + (!isOn ? "OFF" : "ON"));
            this.binding.ledSwitchOne.setEnabled(true);
            ledSwitch = this.binding.ledSwitchOne;
         }

         ledSwitch.setCheckedNotifying(isOn, false);
      }

   }

   /**
    * Returns false when no write characteristic was found or the manager throws
    * NotWritableException, which also shows a snackbar. Other exceptions from the write propagate
    * to the caller.
    */
   private final boolean writePacket(byte[] value) {
      BluetoothGattCharacteristic characteristic = this.writeCharacteristic;
      if (characteristic == null) {
         Logger.error("Unable to write to characteristic- microchipWriteCharacteristic is null");
         return false;
      } else {
         try {
            this.getConnectionManager().writeCharacteristicBytes(this.getDevice(), characteristic, value);
            return true;
         } catch (NotWritableException e) {
            this.runOnUiThread(() -> this.showNotWritableSnackbar());
            return false;
         }
      }
   }

   private final void connectToDevice() {
      // The connection result arrives later through the client or device listener, not through
      // this call.
      Logger.info("Connecting to " + this.getDevice().getAddress());
      try {
         this.getConnectionManager().connect(this.getDevice());
      } catch (InvalidDeviceStateException e) {
         // An attempt already under way (e.g. from before a rotation) reports through the listeners.
         Logger.warn(e.getMessage());
      }
   }

   private final void disconnectFromDevice() {
      // The disconnected UI and the menu refresh run even when the device was already not connected.
      if (this.getConnectionManager().isConnected(this.getDevice())) {
         this.getConnectionManager().disconnect(this.getDevice());
      }

      this.showDisconnectedUi();
      this.updateOptionsMenu();
   }

   /**
    * launchingDetail must be set before finish so onDestroy leaves the connection open for the
    * detail screen.
    */
   private final void openGattView() {
      this.launchingDetail = true;
      // notificationsEnabled outlives a disconnect, and the manager refuses a disconnected device.
      if (this.notificationsEnabled && this.getConnectionManager().isConnected(this.getDevice())) {
         this.disableNotifications();
      }

      Intent intent = new Intent(this, DeviceDetailActivity.class);
      intent.putExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedDeviceName", this.deviceName);
      BluetoothGattService service = this.uartService;
      // String.valueOf on a null UUID yields the text "null", so the extra is "null" when no
      // matching service was found.
      intent.putExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedServiceUuid",
            String.valueOf(service == null ? null : service.getUuid()));
      // The device and scan result passed on are the same ones this screen used, so the next
      // screen can use the existing connection.
      intent.putExtra("android.bluetooth.device.extra.DEVICE", this.getDevice());
      intent.putExtra("com.belmevio.lightblueexplorer.MainActivity.SELECTED_SCAN_RESULT", this.getScanResult());
      this.startActivity(intent);
      this.finish();
   }

   private final void openDeviceLog() {
      this.startActivity(new Intent(this, LogActivity.class));
   }

   /**
    * Always posts to the UI thread, so it is safe to call from the binder-thread listeners.
    */
   private final void showDisconnectedUi() {
      this.runOnUiThread(() -> this.showDisconnectedSnackbar());
   }

   private final void updateOptionsMenu() {
      this.invalidateOptionsMenu();
   }

   /**
    * For each service and characteristic, this records the service, picks out the UART service and
    * the read and write characteristics by UUID, and queues reads for descriptive values. It then
    * builds the MicrochipDevice only if both characteristics exist, enables notifications, and
    * shows the loaded UI in every case. An empty list skips the loop but still runs those last
    * steps with whatever an earlier call left in the fields.
    */
   private final void parseServices(List<? extends BluetoothGattService> serviceList) {
      if (!serviceList.isEmpty()) {
         for (BluetoothGattService service : serviceList) {
            Logger.debug("Parse service " + service.getUuid());
            this.characteristicsByService.put(service, service.getCharacteristics());
            String upperServiceUuid = service.getUuid().toString().toUpperCase(Locale.US);
            if (Objects.equals(upperServiceUuid, "49535343-FE7D-4AE5-8FA9-9FAFD205E455")) {
               // If several services carried this UUID, the last one seen would win.
               this.uartService = service;
            }

            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
               String upperUuid = characteristic.getUuid().toString().toUpperCase(Locale.US);
               if (Objects.equals(upperUuid, "49535343-1E4D-4BD9-BA61-23C647249616")) {
                  this.readCharacteristic = characteristic;
               } else if (Objects.equals(upperUuid, "49535343-8841-43F4-A8D4-ECBE34729BB3")) {
                  this.writeCharacteristic = characteristic;
               }

               GattUuids uuids = GattUuids.instance;
               String name = uuids.characteristicName(characteristic.getUuid());
               // characteristicName returns the raw UUID string for an unknown characteristic.
               // Only in that case, and only if it carries a 2901 descriptor, is that descriptor
               // read.
               if (Objects.equals(name, characteristic.getUuid().toString()) && characteristic.getDescriptor(uuids.expandShortUuid("2901")) != null) {
                  BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuids.expandShortUuid("2901"));
                  this.getConnectionManager().readDescriptor(this.getDevice(), descriptor);
               }

               // Manufacturer and model strings are always read if present. The Device Name is
               // read only when the scanned device has no name, and its result lands in the read
               // listener.
               if (Objects.equals(name, "Manufacturer Name String") || Objects.equals(name, "Model Number String")
                     || this.getDevice().getName() == null && Objects.equals(name, "Device Name")) {
                  try {
                     this.getConnectionManager().readCharacteristic(this.getDevice(), characteristic);
                  } catch (NotReadableException e) {
                     Logger.warn(characteristic.getUuid() + " cannot be read");
                  }
               }
            }
         }
      }

      BluetoothGattCharacteristic read = this.readCharacteristic;
      BluetoothGattCharacteristic write = this.writeCharacteristic;
      if (read != null && write != null) {
         // Each successful parse replaces any earlier MicrochipDevice, along with the SerialPort
         // it provides.
         this.microchipDevice = new MicrochipDevice((byte) 0, read, write, this);
      } else {
         Logger.error("Error creating MicrochipDevice");
      }

      if (this.microchipDevice != null) {
         this.enableNotifications();
      } else {
         Logger.warn("Unable to register for notifications- service or characteristic is null");
      }

      // Runs even when no MicrochipDevice could be built. Hiding the loading view also changes how
      // the device listener reports a later disconnect.
      this.showLoadedUi();
   }

   @Override
   public void onSerialDataReceived() {
      Logger.debug("serialDataReceived");
      // The callback may arrive off the main thread, so reading the port and touching views is
      // moved to the UI thread.
      this.runOnUiThread(() -> this.handleSerialData());
   }

   private final void appendSerialLog(String data) {
      // A null chunk from the port is skipped without posting any work.
      if (data != null) {
         this.runOnUiThread(() -> this.appendSerialLine(data));
      }

   }

   @Override
   public void onAccelerometer(Float x, Float y, Float z) {
      Logger.debug("accelerometerUpdated x: " + x + ", y: " + y + ", z: " + z);
      // All three values are passed boxed, and each null axis is skipped separately in
      // updateAccelerometerViews.
      this.runOnUiThread(() -> this.updateAccelerometerViews(x, y, z));
   }

   private final void showLoadedUi() {
      this.runOnUiThread(() -> this.showLoadedViews());
   }

   /**
    * Its only caller already runs on the UI thread, so runOnUiThread executes dismissSnackbar at
    * once, before the field is cleared on the next line.
    */
   private final void dismissStaleDataSnackbar() {
      if (this.staleDataSnackbar != null) {
         this.runOnUiThread(() -> this.dismissSnackbar());
         this.staleDataSnackbar = null;
      }

   }

   private final void setUpActionBar() {
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setTitle(R.string.microchip);
         actionBar.setDisplayShowHomeEnabled(true);
      }

   }

   private final void setUpLedSwitches() {
      this.binding.ledSwitchOne.setOnCheckedChangeListener((button, isChecked) -> this.onLed1Toggled(button, isChecked));
      this.binding.ledSwitchTwo.setOnCheckedChangeListener((button, isChecked) -> this.onLed2Toggled(button, isChecked));
   }

   private final void setUpTemperatureTabs() {
      // Tab 0 selects Fahrenheit and tab 1 Celsius. A null tab or any other position changes
      // nothing. The current reading is shown right away from the stored text.
      this.binding.tempTypeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            Integer position = tab == null ? null : tab.getPosition();
            TextView temperatureView;
            String text;
            if (position == null || position != 0) {
               if (position == null || position != 1) {
                  return;
               }

               MicrochipActivity.this.getLogger().logGeneric("Celsius temperature unit selected");
               MicrochipActivity.this.useCelsius = true;
               temperatureView = MicrochipActivity.this.binding.temperatureText;
               text = MicrochipActivity.this.celsiusText;
            } else {
               MicrochipActivity.this.getLogger().logGeneric("Fahrenheit temperature unit selected");
               MicrochipActivity.this.useCelsius = false;
               temperatureView = MicrochipActivity.this.binding.temperatureText;
               text = MicrochipActivity.this.fahrenheitText;
            }

            temperatureView.setText(text);
         }

         @Override
         public void onTabUnselected(TabLayout.Tab tab) {
         }

         @Override
         public void onTabReselected(TabLayout.Tab tab) {
         }
      });
   }

   private final void setUpTouchScrollLock() {
      // Delegates to lockParentScroll, so the serial text can scroll inside the outer scroll
      // container.
      this.binding.serialTextView.setOnTouchListener((view, event) -> lockParentScroll(view, event));
   }

   private final void setUpSerialFormatTabs() {
      // Tab 0 selects ASCII and tab 1 HEX, and others are ignored. The whole serial view is
      // rebuilt from the port's stored lines in the new format before the choice is logged.
      this.binding.languageTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            Integer position = tab == null ? null : tab.getPosition();
            EventSink eventSink;
            String message;
            if (position == null || position != 0) {
               if (position == null || position != 1) {
                  return;
               }

               MicrochipActivity.this.dataFormat = SerialDataFormat.HEX;
               MicrochipActivity.this.showHexLog();
               eventSink = MicrochipActivity.this.getLogger();
               message = "HEX selected for serial data";
            } else {
               MicrochipActivity.this.dataFormat = SerialDataFormat.ASCII;
               MicrochipActivity.this.showAsciiLog();
               eventSink = MicrochipActivity.this.getLogger();
               message = "ASCII selected for serial data";
            }

            eventSink.logGeneric(message);
         }

         @Override
         public void onTabUnselected(TabLayout.Tab tab) {
         }

         @Override
         public void onTabReselected(TabLayout.Tab tab) {
         }
      });
   }

   private final void setUpSendButton() {
      this.binding.writeButton.setOnClickListener(view -> this.onSendClicked(view));
   }

   private final void writeAscii(SerialPort port, String text) {
      // Writes are skipped once the device is no longer connected, and a null payload writes nothing.
      if (!this.getConnectionManager().isConnected(this.getDevice())) {
         Logger.debug("writeAscii returning early because device is no longer connected.");
      } else {
         // asciiPayload may return null, in which case nothing is logged or written.
         byte[] payload = port.asciiPayload(text);
         if (payload != null) {
            this.getLogger().logGeneric("Attempting to write ASCII payload of " + text);
            this.writeSerialBytes(payload);
         }

      }
   }

   /**
    * Same rules as writeAscii. If hexPayload returns null, the typed text is dropped without a
    * message.
    */
   private final void writeHex(SerialPort port, String rawHex) {
      if (!this.getConnectionManager().isConnected(this.getDevice())) {
         Logger.debug("writeHex returning early because device is no longer connected.");
      } else {
         byte[] payload = port.hexPayload(rawHex);
         if (payload != null) {
            this.getLogger().logGeneric("Attempting to write hex payload of " + rawHex);
            this.writeSerialBytes(payload);
         }

      }
   }

   /**
    * Wraps the payload in a packet tagged 83, where LED writes use 76. Returns false when there is
    * no MicrochipDevice, the packet is null, or the write fails. Only a failed write is logged.
    * Both callers ignore the result.
    */
   private final boolean writeSerialBytes(byte[] payload) {
      MicrochipDevice device = this.microchipDevice;
      byte[] packet = device == null ? null : device.buildPacket(payload, (byte) 83);
      if (packet != null) {
         boolean written = this.writePacket(packet);
         if (!written) {
            this.getLogger().logError("Error writing to serial");
            Logger.error("Error writing to serial");
         }

         return written;
      }

      return false;
   }

   private final void setUpClearButton() {
      this.binding.clearButton.setOnClickListener(view -> this.onClearClicked(view));
   }

   private final void showWriteErrorUi() {
      this.runOnUiThread(() -> this.showWriteErrorSnackbar());
   }

   private final void openMainActivity() {
      Intent intent = new Intent(this, MainActivity.class);
      // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the activities
      // stacked above it, instead of adding a new copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      this.startActivity(intent);
   }

   private final void showReferences() {
      // It disconnects before opening the references screen. Coming back, onResume finds the
      // device disconnected and connects again.
      if (this.getConnectionManager().isConnected(this.getDevice())) {
         this.disconnectFromDevice();
      }

      this.startActivity(new Intent(this, MicrochipReferencesActivity.class));
   }

   private final void setUpReferencesButton() {
      this.binding.microchipReferencesButton.setOnClickListener(view -> this.onReferencesClicked(view));
   }

   private final void showAsciiLog() {
      // Rebuilds the whole view from the stored lines. Lines are joined with newlines and a
      // newline follows the last one, so ["a", "b"] shows "a\nb\n", and lines added later by
      // appendSerialLine start on their own row; a single line shows "a\n".
      this.binding.serialTextView.setText("");
      MicrochipDevice device = this.microchipDevice;
      SerialPort port = device == null ? null : device.getSerialPort();
      if (port != null) {
         // By position, not by value, so a line equal to the first or last is drawn as any other.
         List<String> lines = port.asciiLines();
         for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (i == 0) {
               this.binding.serialTextView.setText(lines.size() == 1 ? line + "\n" : line);
               continue;
            }

            String current = "" + this.binding.serialTextView.getText();
            String updated = current + "\n" + line;
            if (i == lines.size() - 1) {
               updated = updated + "\n";
            }

            this.binding.serialTextView.setText(updated);
         }
      }

   }

   private final void showHexLog() {
      // Uses the same line-joining rules as showAsciiLog, for the hex form of the stored data.
      this.binding.serialTextView.setText("");
      MicrochipDevice device = this.microchipDevice;
      SerialPort port = device == null ? null : device.getSerialPort();
      if (port != null) {
         // By position, not by value, so a line equal to the first or last is drawn as any other.
         List<String> lines = port.hexLines();
         for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (i == 0) {
               this.binding.serialTextView.setText(lines.size() == 1 ? line + "\n" : line);
               continue;
            }

            String current = "" + this.binding.serialTextView.getText();
            String updated = current + "\n" + line;
            if (i == lines.size() - 1) {
               updated = updated + "\n";
            }

            this.binding.serialTextView.setText(updated);
         }
      }

   }

   private void enableLed2Switch() {
      this.binding.ledSwitchTwo.setEnabled(true);
   }

   private void enableLed1Switch() {
      this.binding.ledSwitchOne.setEnabled(true);
   }

   private void showLoadedViews() {
      // INVISIBLE, not GONE. The device listener checks this visibility to tell a failed
      // connection from a disconnect.
      this.binding.loadingContainer.setVisibility(View.INVISIBLE);
      this.binding.microchipContainer.setVisibility(View.VISIBLE);
   }

   private void refreshTemperatureText() {
      this.binding.temperatureText.setText(this.useCelsius ? this.celsiusText : this.fahrenheitText);
   }

   /**
    * While connected, the switch is disabled, switch 0 of the device is given the new state, and
    * its send packet is wrapped with tag 76 and written. A null switch, packet or device sends
    * nothing. Failed writes are logged, but the switch is not reverted.
    */
   private void onLed1Toggled(CompoundButton button, boolean isChecked) {
      if (this.getConnectionManager().isConnected(this.getDevice())) {
         Logger.debug("LED 1 " + isChecked);
         byte[] statePacket = null;
         this.binding.ledSwitchOne.setEnabled(false);
         MicrochipDevice device = this.microchipDevice;
         if (device != null) {
            Switch2 ledSwitch = device.getSwitch(0);
            if (ledSwitch != null) {
               ledSwitch.setState(isChecked);
            }

            if (ledSwitch != null) {
               statePacket = ledSwitch.getSendPacket(null);
            }

            if (statePacket != null) {
               byte[] packet = device.buildPacket(statePacket, (byte) 76);
               if (packet != null && !this.writePacket(packet)) {
                  this.getLogger().logError("Error writing LED 1 state");
                  Logger.error("Error writing LED 1 state");
               }
            }
         }
      } else {
         Logger.debug("LED 1 " + isChecked + ", but device is no longer connected.");
      }

      // The switch is re-enabled after 500 ms in every case, limiting how fast the LED can be
      // toggled, and also when nothing was sent.
      new Handler(Looper.getMainLooper()).postDelayed(() -> this.enableLed1Switch(), 500L);
   }

   /**
    * Same flow as onLed1Toggled, for switch index 1 and the second LED switch.
    */
   private void onLed2Toggled(CompoundButton button, boolean isChecked) {
      if (this.getConnectionManager().isConnected(this.getDevice())) {
         Logger.debug("LED 2 " + isChecked);
         byte[] statePacket = null;
         this.binding.ledSwitchTwo.setEnabled(false);
         MicrochipDevice device = this.microchipDevice;
         if (device != null) {
            Switch2 ledSwitch = device.getSwitch(1);
            if (ledSwitch != null) {
               ledSwitch.setState(isChecked);
            }

            if (ledSwitch != null) {
               statePacket = ledSwitch.getSendPacket(null);
            }

            if (statePacket != null) {
               byte[] packet = device.buildPacket(statePacket, (byte) 76);
               if (packet != null && !this.writePacket(packet)) {
                  this.getLogger().logError("Error writing LED 2 state");
                  Logger.error("Error writing LED 2 state");
               }
            }
         }
      } else {
         Logger.debug("LED 2 " + isChecked + ", but device is no longer connected.");
      }

      new Handler(Looper.getMainLooper()).postDelayed(() -> this.enableLed2Switch(), 500L);
   }

   private void showNotWritableSnackbar() {
      Snackbar.make(this.binding.microchipContainer, R.string.characteristic_not_writable, Snackbar.LENGTH_SHORT).show();
   }

   private void showDisconnectedSnackbar() {
      // Indefinite, so it stays until dismissed by a new connection or by pressing its reconnect
      // action. The reference is kept for dismissStaleDataSnackbar.
      Snackbar snackbar = Snackbar.make(this.binding.microchipContainer, R.string.disconnected_stale_data, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.reconnect, view -> this.onReconnectClicked(view));
      snackbar.show();
      this.staleDataSnackbar = snackbar;
   }

   private void onReconnectClicked(View view) {
      // A device that is already connected is not asked to connect again. The field is cleared
      // because pressing a Snackbar action dismisses it.
      if (!this.getConnectionManager().isConnected(this.getDevice())) {
         this.connectToDevice();
      }

      this.staleDataSnackbar = null;
   }

   private void dismissSnackbar() {
      Snackbar snackbar = this.staleDataSnackbar;
      if (snackbar != null) {
         snackbar.dismiss();
      }

   }

   // Keeps the parent from scrolling while the serial text is being touched
   private static boolean lockParentScroll(View view, MotionEvent event) {
      // Asked on every touch event and released only on ACTION_UP. Returning false lets the text
      // view still handle the touch itself.
      view.getParent().requestDisallowInterceptTouchEvent(true);
      if (event.getAction() == MotionEvent.ACTION_UP) {
         view.getParent().requestDisallowInterceptTouchEvent(false);
      }

      return false;
   }

   private void onSendClicked(View view) {
      // Disabled for 500 ms even when nothing is sent, so repeated taps cannot queue writes faster
      // than that. Empty text and a missing device or port send nothing.
      this.binding.writeButton.setEnabled(false);
      MicrochipDevice device = this.microchipDevice;
      if (device != null) {
         SerialPort port = device.getSerialPort();
         if (port != null) {
            String text = this.binding.writeEditText.getText().toString();
            if (text.length() > 0) {
               // The format chosen by the serial tabs decides how the typed text is turned into
               // bytes.
               switch (this.dataFormat) {
                  case ASCII:
                     this.writeAscii(port, text);
                     break;
                  case HEX:
                     this.writeHex(port, text);
                     break;
                  default:
                     break;
               }
            }
         }
      }

      new Handler(Looper.getMainLooper()).postDelayed(() -> this.enableWriteButton(), 500L);
   }

   private void enableWriteButton() {
      this.binding.writeButton.setEnabled(true);
   }

   private void onClearClicked(View view) {
      MicrochipDevice device = this.microchipDevice;
      if (device != null) {
         SerialPort port = device.getSerialPort();
         if (port != null) {
            // Clears the port's stored data as well as the view, so switching formats afterwards
            // does not bring old lines back.
            port.clear();
            this.binding.serialTextView.setText("");
         }
      }

   }

   private void onReferencesClicked(View view) {
      this.showReferences();
   }

   private void updateButtonState(Boolean pressed) {
      // A null report is ignored. Pressed highlights the "pushed" label in red with white text and
      // plain-styles the other label; released does the reverse.
      if (pressed != null) {
         boolean isPressed = pressed;
         if (isPressed) {
            this.binding.pushedText.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorWhite));
            this.binding.pushedText.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorMicrochipRed));
            this.binding.notPushedText.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimaryText));
            this.binding.notPushedText.setBackgroundColor(Color.TRANSPARENT);
         } else {
            this.binding.pushedText.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorPrimaryText));
            this.binding.pushedText.setBackgroundColor(Color.TRANSPARENT);
            this.binding.notPushedText.setTextColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorWhite));
            this.binding.notPushedText.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorMicrochipRed));
         }
      }
   }

   private void updateAccelerometerViews(Float x, Float y, Float z) {
      // The bar takes value × 10 + 205. For example, 1.5 gives 15 + 205 = 220 out of 410 and −20.5
      // gives 0. ProgressBar clamps anything outside 0..410.
      if (x != null) {
         float value = x.floatValue();
         this.binding.accelProgressbarX.setProgress((int) (value * 10.0F) + 205);
         TextView valueText;
         StringBuilder builder;
         // The label shows a sign and then the magnitude. For example, 2.0 shows "+2.0" and −1.5
         // shows "-1.5".
         if (value > 0.0F) {
            valueText = this.binding.accelValueX;
            builder = new StringBuilder();
            builder.append("+");
         } else {
            valueText = this.binding.accelValueX;
            value = Math.abs(value);
            builder = new StringBuilder();
            builder.append("-");
         }

         valueText.setText(builder.append(value).toString());
      }

      if (y != null) {
         float value = y.floatValue();
         // Same mapping and labelling as the X axis.
         this.binding.accelProgressbarY.setProgress((int) (value * 10.0F) + 205);
         TextView valueText;
         StringBuilder builder;
         if (value > 0.0F) {
            valueText = this.binding.accelValueY;
            builder = new StringBuilder();
            builder.append("+");
         } else {
            valueText = this.binding.accelValueY;
            value = Math.abs(value);
            builder = new StringBuilder();
            builder.append("-");
         }

         valueText.setText(builder.append(value).toString());
      }

      if (z != null) {
         float value = z.floatValue();
         // Same mapping and labelling as the X axis.
         this.binding.accelProgressbarZ.setProgress((int) (10.0F * value) + 205);
         TextView valueText;
         StringBuilder builder;
         if (value > 0.0F) {
            valueText = this.binding.accelValueZ;
            builder = new StringBuilder();
            builder.append("+");
         } else {
            valueText = this.binding.accelValueZ;
            value = Math.abs(value);
            builder = new StringBuilder();
            builder.append("-");
         }

         valueText.setText(builder.append(value).toString());
      }

   }

   private void scrollSerialToBottom() {
      this.binding.serialScrollView.fullScroll(View.FOCUS_DOWN);
   }

   private void appendSerialLine(String line) {
      // The newline keeps each chunk on its own row, matching how showAsciiLog and showHexLog end
      // their text.
      this.binding.serialTextView.append(line + "\n");
      // Posted so the scroll runs after the appended text has been laid out. Scrolling at once
      // could stop short of the new line.
      this.binding.serialScrollView.post(() -> this.scrollSerialToBottom());
   }

   private void handleSerialData() {
      MicrochipDevice device = this.microchipDevice;
      SerialPort port = device == null ? null : device.getSerialPort();
      if (port != null) {
         EventSink eventSink;
         String data;
         StringBuilder builder;
         String prefix;
         // Only the format currently selected is appended. Switching tabs later rebuilds the view
         // from the port's stored lines instead.
         switch (this.dataFormat) {
            case ASCII:
               this.appendSerialLog(port.asciiText());
               eventSink = this.getLogger();
               data = port.asciiText();
               builder = new StringBuilder();
               prefix = "ASCII serial data received: ";
               break;
            case HEX:
               this.appendSerialLog(port.hexText());
               eventSink = this.getLogger();
               data = port.hexText();
               builder = new StringBuilder();
               prefix = "Hex serial data received: ";
               break;
            default:
               return;
         }

         eventSink.logGeneric(builder.append(prefix).append(data).toString());
      }

   }

   private void showWriteErrorSnackbar() {
      // Indefinite, and its action sends the user back to the scan screen through
      // openMainActivity.
      Snackbar.make(this.binding.microchipContainer, R.string.generic_error_may_have_been_disconnected, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.rescan, view -> this.onRescanClicked(view)).show();
   }

   private void onRescanClicked(View view) {
      this.openMainActivity();
   }

   /**
    * OK leaves for MainActivity, and onDestroy then disconnects. Cancel only closes the dialog and
    * keeps the connection.
    */
   private void showDisconnectDialog(String title, String message) {
      new AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton("OK", (dialog, which) -> this.openMainActivity())
            .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss()).show();
   }

   /**
    * Ordered to match the serial tabs: ASCII at position 0, HEX at position 1.
    */
   private enum SerialDataFormat {
      ASCII,
      HEX
   }
}
