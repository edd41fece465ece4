package com.belmevio.lightblueexplorer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import app.adapters.DataAdapter;
import app.adapters.DataFormat;
import app.adapters.HistoricData;
import app.adapters.OperationType;
import app.adapters.TitleSubtitleAdapter;

import app.analytics.AnalyticsEvent;
import app.analytics.LightBlueAnalytics;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;

import ble.gatt.AdapterState;
import ble.gatt.CharacteristicProperties;
import ble.gatt.BluetoothDevice2;
import ble.gatt.FailureOutcome;
import ble.gatt.GattCallbacks;
import ble.gatt.GattManager;
import ble.gatt.GattUuids;
import ble.gatt.NotConnectedException;
import ble.gatt.NotIndicatableException;
import ble.gatt.NotReadableException;
import ble.gatt.NotWritableException;
import ble.gatt.OperationOutcome;

import com.google.android.material.snackbar.Snackbar;
import com.belmevio.lightblueexplorer.views.HexKeyboard;

import app.databinding.CharacteristicDetailBinding;

import app.bytes.BytesFormatKt;
import app.bytes.ContextUtils;
import app.bytes.EditTextUtilsKt;
import app.bytes.StringBytesKt;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import timber.log.Timber;

/**
 * Activity for viewing the details of a Bluetooth characteristic and interacting with it
 * by reading, writing, and subscribing/unsubscribing to it.
 */
public final class CharacteristicDetailActivity extends BaseActivity {
    public GattManager connectionManager;

    public LightBlueAnalytics lightBlueAnalytics;

    private BluetoothGattCharacteristic characteristic;

    private final Lazy deviceLazy = LazyKt.lazy(new DeviceInitializer());

    private final Lazy serviceLazy = LazyKt.lazy(new ServiceInitializer());

    private final Lazy readAdapterLazy = LazyKt.lazy(new ReadAdapterInitializer());

    private final Lazy writeAdapterLazy = LazyKt.lazy(new WriteAdapterInitializer());

    private CharacteristicDetailBinding binding;

    // Escape sequences typed into the write field, replaced before a UTF-8 write
    private final Map<String, String> escapeSequences = MapsKt.mapOf(TuplesKt.to("\\b", "\b"), TuplesKt.to("\\n", "\n"), TuplesKt.to("\\r", "\r"), TuplesKt.to("\\t", "\t"), TuplesKt.to("\\f", "\f"), TuplesKt.to("\\u0000", "\0"), TuplesKt.to("\\x00", "\0"), TuplesKt.to("\\000", "\0"));

    private final List<TitleSubtitleAdapter.RowData> infoCells = new ArrayList<>();

    private final List<HistoricData> readHistory = new ArrayList<>();

    private final List<HistoricData> writeHistory = new ArrayList<>();

    private final List<TitleSubtitleAdapter.RowData> descriptorRows = new ArrayList<>();

    private DataFormat dataFormat = DataFormat.HEX;

    private boolean navigateOnBack;

    private int easterEggCount;

    private final GattCallbacks connectionCallbacks = new GattCallbacks();

    public CharacteristicDetailActivity() {
        connectionCallbacks.setDeviceListener(new DisconnectCallback());
        connectionCallbacks.setAdapterStateListener(new BluetoothStateCallback());
        connectionCallbacks.setDescriptorWriteListener(new DescriptorWriteCallback());
        connectionCallbacks.setNotificationsEnabledListener(new NotificationsEnabledCallback());
        connectionCallbacks.setNotificationsDisabledListener(new NotificationsDisabledCallback());
        connectionCallbacks.setCharacteristicChangedListener(new CharacteristicChangedCallback());
        connectionCallbacks.setCharacteristicReadListener(new CharacteristicReadCallback());
        connectionCallbacks.setCharacteristicWriteListener(new CharacteristicWriteCallback());
    }

    private final class DeviceInitializer extends Lambda<BluetoothDevice2> implements Function0<BluetoothDevice2> {
        DeviceInitializer() {
            super(0);
        }

        @Override
        public final BluetoothDevice2 invoke() {
            Parcelable extra = getIntent().getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            BluetoothDevice2 device = extra instanceof BluetoothDevice2 ? (BluetoothDevice2) extra : null;
            if (device != null) {
                return device;
            }
            throw new IllegalStateException("Missing Device from Intent EXTRA_DEVICE!");
        }
    }

    private final class ServiceInitializer extends Lambda<BluetoothGattService> implements Function0<BluetoothGattService> {
        ServiceInitializer() {
            super(0);
        }

        @Override
        public final BluetoothGattService invoke() {
            UUID serviceUuid = UUID.fromString(getIntent().getStringExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedServiceUuid"));
            List<BluetoothGattService> services = getConnectionManager().getServices(getDevice(CharacteristicDetailActivity.this));
            BluetoothGattService matchingService = null;
            if (services != null) {
                for (BluetoothGattService service : services) {
                    if (Intrinsics.areEqual(service.getUuid(), serviceUuid)) {
                        matchingService = service;
                        break;
                    }
                }
            }
            if (matchingService != null) {
                return matchingService;
            }
            Parcelable extra = getIntent().getParcelableExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedService");
            return extra instanceof BluetoothGattService ? (BluetoothGattService) extra : null;
        }
    }

    private final class ReadAdapterInitializer extends Lambda<DataAdapter> implements Function0<DataAdapter> {
        ReadAdapterInitializer() {
            super(0);
        }

        @Override
        public final DataAdapter invoke() {
            return new DataAdapter(getReadHistory(CharacteristicDetailActivity.this), OperationType.READ, new ReadValueCopier(CharacteristicDetailActivity.this), null);
        }
    }

    private final class WriteAdapterInitializer extends Lambda<DataAdapter> implements Function0<DataAdapter> {
        WriteAdapterInitializer() {
            super(0);
        }

        @Override
        public final DataAdapter invoke() {
            return new DataAdapter(getWriteHistory(CharacteristicDetailActivity.this), OperationType.WRITE, new WrittenValueCopier(CharacteristicDetailActivity.this), new PayloadFieldUpdater(CharacteristicDetailActivity.this));
        }
    }

    private final class DisconnectCallback extends Lambda implements Function1 {
        DisconnectCallback() {
            super(1);
        }

        public final void onDisconnect(BluetoothDevice2 device) {
            setNavigateOnBack(CharacteristicDetailActivity.this, true);
            CharacteristicDetailActivity activity = CharacteristicDetailActivity.this;
            activity.runOnUiThread(() -> showStaleDataSnackbar(activity));
        }

        @Override
        public Object invoke(Object device) {
            onDisconnect((BluetoothDevice2) device);
            return Unit.INSTANCE;
        }
    }

    private final class BluetoothStateCallback extends Lambda implements Function2 {
        BluetoothStateCallback() {
            super(2);
        }

        public final void onStateChanged(AdapterState previousState, AdapterState newState) {
            if (newState == AdapterState.OFF) {
                setNavigateOnBack(CharacteristicDetailActivity.this, true);
                CharacteristicDetailActivity activity = CharacteristicDetailActivity.this;
                activity.runOnUiThread(() -> showStaleDataSnackbar(activity));
            }
        }

        @Override
        public Object invoke(Object previousState, Object newState) {
            onStateChanged((AdapterState) previousState, (AdapterState) newState);
            return Unit.INSTANCE;
        }
    }

    private final class DescriptorWriteCallback extends Lambda implements Function3 {
        DescriptorWriteCallback() {
            super(3);
        }

        public final void onDescriptorWrite(BluetoothDevice2 device, BluetoothGattDescriptor descriptor, OperationOutcome outcome) {
            if (outcome instanceof FailureOutcome) {
                CharacteristicDetailActivity activity = CharacteristicDetailActivity.this;
                String message = activity.getString(R.string.descriptor_write_failure, ((FailureOutcome) outcome).getStatus());
                showErrorMessageFor(activity, message);
            }
        }

        @Override
        public Object invoke(Object device, Object descriptor, Object outcome) {
            onDescriptorWrite((BluetoothDevice2) device, (BluetoothGattDescriptor) descriptor, (OperationOutcome) outcome);
            return Unit.INSTANCE;
        }
    }

    private final class NotificationsEnabledCallback extends Lambda implements Function2 {
        NotificationsEnabledCallback() {
            super(2);
        }

        public final void onNotificationsEnabled(BluetoothDevice2 device, BluetoothGattCharacteristic changed) {
            UUID uuid = changed.getUuid();
            BluetoothGattCharacteristic current = getCharacteristic(CharacteristicDetailActivity.this);
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                current = null;
            }
            if (Intrinsics.areEqual(uuid, current.getUuid())) {
                CharacteristicDetailActivity activity = CharacteristicDetailActivity.this;
                activity.runOnUiThread(() -> {
                    CharacteristicDetailBinding activityBinding = getBinding(activity);
                    if (activityBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        activityBinding = null;
                    }
                    Snackbar.make(activityBinding.rootLayout, R.string.successfully_subscribed_char, Snackbar.LENGTH_SHORT).show();
                });
            }
        }

        @Override
        public Object invoke(Object device, Object characteristic) {
            onNotificationsEnabled((BluetoothDevice2) device, (BluetoothGattCharacteristic) characteristic);
            return Unit.INSTANCE;
        }
    }

    private final class NotificationsDisabledCallback extends Lambda implements Function2 {
        NotificationsDisabledCallback() {
            super(2);
        }

        public final void onNotificationsDisabled(BluetoothDevice2 device, BluetoothGattCharacteristic changed) {
            UUID uuid = changed.getUuid();
            BluetoothGattCharacteristic current = getCharacteristic(CharacteristicDetailActivity.this);
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                current = null;
            }
            if (Intrinsics.areEqual(uuid, current.getUuid())) {
                CharacteristicDetailActivity activity = CharacteristicDetailActivity.this;
                activity.runOnUiThread(() -> {
                    CharacteristicDetailBinding activityBinding = getBinding(activity);
                    if (activityBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        activityBinding = null;
                    }
                    Snackbar.make(activityBinding.rootLayout, R.string.successfully_unsubscribed_char, Snackbar.LENGTH_SHORT).show();
                });
            }
        }

        @Override
        public Object invoke(Object device, Object characteristic) {
            onNotificationsDisabled((BluetoothDevice2) device, (BluetoothGattCharacteristic) characteristic);
            return Unit.INSTANCE;
        }
    }

    private final class CharacteristicChangedCallback extends Lambda implements Function2 {
        CharacteristicChangedCallback() {
            super(2);
        }

        public final void onCharacteristicChanged(BluetoothDevice2 device, BluetoothGattCharacteristic changed) {
            UUID uuid = changed.getUuid();
            BluetoothGattCharacteristic current = getCharacteristic(CharacteristicDetailActivity.this);
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                current = null;
            }
            if (Intrinsics.areEqual(uuid, current.getUuid())) {
                CharacteristicDetailActivity activity = CharacteristicDetailActivity.this;
                activity.runOnUiThread(() -> handleReadValue(activity, changed.getValue()));
            }
        }

        @Override
        public Object invoke(Object device, Object characteristic) {
            onCharacteristicChanged((BluetoothDevice2) device, (BluetoothGattCharacteristic) characteristic);
            return Unit.INSTANCE;
        }
    }

    private final class CharacteristicReadCallback extends Lambda implements Function3 {
        CharacteristicReadCallback() {
            super(3);
        }

        public final void onCharacteristicRead(BluetoothDevice2 device, BluetoothGattCharacteristic read, OperationOutcome outcome) {
            if (!Intrinsics.areEqual(read.getUuid(), getCharacteristic(CharacteristicDetailActivity.this).getUuid())) {
                return;
            }
            enableReadButtonFor(CharacteristicDetailActivity.this);
            CharacteristicDetailActivity activity = CharacteristicDetailActivity.this;
            if (outcome instanceof FailureOutcome) {
                String message = activity.getString(R.string.characteristic_read_failure, ((FailureOutcome) outcome).getStatus());
                showErrorMessageFor(activity, message);
            } else {
                handleReadValue(activity, read.getValue());
            }
        }

        @Override
        public Object invoke(Object device, Object characteristic, Object outcome) {
            onCharacteristicRead((BluetoothDevice2) device, (BluetoothGattCharacteristic) characteristic, (OperationOutcome) outcome);
            return Unit.INSTANCE;
        }
    }

    private final class CharacteristicWriteCallback extends Lambda implements Function3 {
        CharacteristicWriteCallback() {
            super(3);
        }

        public final void onCharacteristicWrite(BluetoothDevice2 device, BluetoothGattCharacteristic written, OperationOutcome outcome) {
            if (!Intrinsics.areEqual(written.getUuid(), getCharacteristic(CharacteristicDetailActivity.this).getUuid())) {
                return;
            }
            CharacteristicDetailActivity activity = CharacteristicDetailActivity.this;
            if (outcome instanceof FailureOutcome) {
                String message = activity.getString(R.string.characteristic_write_failure, ((FailureOutcome) outcome).getStatus());
                showErrorMessageFor(activity, message);
            } else {
                handleWriteValue(activity, written.getValue());
            }
        }

        @Override
        public Object invoke(Object device, Object characteristic, Object outcome) {
            onCharacteristicWrite((BluetoothDevice2) device, (BluetoothGattCharacteristic) characteristic, (OperationOutcome) outcome);
            return Unit.INSTANCE;
        }
    }

    private static void showStaleDataSnackbar(CharacteristicDetailActivity activity) {
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        Snackbar.make(characteristicDetailBinding.rootLayout, R.string.disconnected_stale_data, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.rescan, view -> navigateToMainActivityFor(activity)).show();
    }

    public static final void updateKeyboardFor(CharacteristicDetailActivity activity, int position) {
        activity.updateKeyboardForFormat(position);
    }

    public static final void copyValueToClipboard(CharacteristicDetailActivity activity, String text) {
        activity.copyToClipboard(text);
    }

    public static final void showErrorMessageFor(CharacteristicDetailActivity activity, String message) {
        activity.showErrorMessage(message);
    }

    public static final void enableReadButtonFor(CharacteristicDetailActivity activity) {
        activity.enableReadButton();
    }

    public static final CharacteristicDetailBinding getBinding(CharacteristicDetailActivity activity) {
        return activity.binding;
    }

    public static final BluetoothGattCharacteristic getCharacteristic(CharacteristicDetailActivity activity) {
        return activity.characteristic;
    }

    public static final DataFormat getDataFormat(CharacteristicDetailActivity activity) {
        return activity.dataFormat;
    }

    public static final List<TitleSubtitleAdapter.RowData> getDescriptorRows(CharacteristicDetailActivity activity) {
        return activity.descriptorRows;
    }

    public static final BluetoothDevice2 getDevice(CharacteristicDetailActivity activity) {
        return activity.getDeviceValue();
    }

    public static final List<TitleSubtitleAdapter.RowData> getInfoCells(CharacteristicDetailActivity activity) {
        return activity.infoCells;
    }

    public static final DataAdapter readAdapterOf(CharacteristicDetailActivity activity) {
        return activity.getReadAdapter();
    }

    public static final List<HistoricData> getReadHistory(CharacteristicDetailActivity activity) {
        return activity.readHistory;
    }

    public static final DataAdapter writeAdapterOf(CharacteristicDetailActivity activity) {
        return activity.getWriteAdapter();
    }

    public static final List<HistoricData> getWriteHistory(CharacteristicDetailActivity activity) {
        return activity.writeHistory;
    }

    public static final void navigateToMainActivityFor(CharacteristicDetailActivity activity) {
        activity.navigateToMainActivity();
    }

    public static final void setNavigateOnBack(CharacteristicDetailActivity activity, boolean navigateOnBack) {
        activity.navigateOnBack = navigateOnBack;
    }

    public static final void countEasterEggTap(CharacteristicDetailActivity activity) {
        activity.countEasterEgg();
    }

    public static final void setDataFormatFor(CharacteristicDetailActivity activity, DataFormat format) {
        activity.setDataFormat(format);
    }

    public static final void handleReadValue(CharacteristicDetailActivity activity, byte[] value) {
        activity.appendReadValue(value);
    }

    public static final void handleWriteValue(CharacteristicDetailActivity activity, byte[] value) {
        activity.appendWriteValue(value);
    }

    private final BluetoothDevice2 getDeviceValue() {
        return (BluetoothDevice2) this.deviceLazy.getValue();
    }

    private final BluetoothGattService getService() {
        return (BluetoothGattService) this.serviceLazy.getValue();
    }

    private final DataAdapter getReadAdapter() {
        return (DataAdapter) this.readAdapterLazy.getValue();
    }

    private final DataAdapter getWriteAdapter() {
        return (DataAdapter) this.writeAdapterLazy.getValue();
    }

    public final LightBlueAnalytics getLightBlueAnalytics() {
        LightBlueAnalytics analytics = this.lightBlueAnalytics;
        if (analytics != null) {
            return analytics;
        }
        Intrinsics.throwUninitializedPropertyAccessException("lightBlueAnalytics");
        return null;
    }

    public final GattManager getConnectionManager() {
        GattManager manager = this.connectionManager;
        if (manager != null) {
            return manager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("connectionManager");
        return null;
    }

    @Override
    public void onBackPressed() {
        if (this.navigateOnBack) {
            navigateToMainActivity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharacteristicDetailBinding inflatedBinding = CharacteristicDetailBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflatedBinding, "inflate(layoutInflater)");
        this.binding = inflatedBinding;
        Object result = null;
        if (inflatedBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflatedBinding = null;
        }
        setContentView(inflatedBinding.getRoot());
        UUID characteristicUuid = UUID.fromString(getIntent().getStringExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedCharacteristic"));
        BluetoothGattService service = getService();
        BluetoothGattCharacteristic foundCharacteristic = service != null ? service.getCharacteristic(characteristicUuid) : null;
        if (foundCharacteristic != null) {
            this.characteristic = foundCharacteristic;
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                GattUuids gattUuids = GattUuids.instance;
                BluetoothGattCharacteristic bluetoothGattCharacteristic2 = this.characteristic;
                if (bluetoothGattCharacteristic2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                    bluetoothGattCharacteristic2 = null;
                }
                UUID uuid = bluetoothGattCharacteristic2.getUuid();
                Intrinsics.checkNotNullExpressionValue(uuid, "characteristic.uuid");
                actionBar.setTitle(gattUuids.characteristicName(uuid));
            }
            bindCharacteristicControls();
            setupInfoList();
            setupReadHistoryList();
            setupWrittenValuesList();
            setupDescriptorList();
            setupFormatSpinner();
            getConnectionManager().addCallbacks(this.connectionCallbacks);
            result = Unit.INSTANCE;
        }
        if (result == null) {
            showUnavailableDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getConnectionManager().removeCallbacks(this.connectionCallbacks);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BluetoothGattCharacteristic bluetoothGattCharacteristic = this.characteristic;
        if (bluetoothGattCharacteristic != null) {
            GattManager manager = getConnectionManager();
            BluetoothDevice2 deviceValue = getDeviceValue();
            if (bluetoothGattCharacteristic == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                bluetoothGattCharacteristic = null;
            }
            if (manager.isSubscribed(deviceValue, bluetoothGattCharacteristic)) {
                showUnsubscribeButton();
                return;
            }
        }
        showSubscribeButton();
    }

    private final class InfoCellTapHandler extends Lambda implements Function1 {
        InfoCellTapHandler() {
            super(1);
        }

        public final void invokePosition(int position) {
            countEasterEggTap(CharacteristicDetailActivity.this);
        }

        @Override
        public Object invoke(Object position) {
            invokePosition(((Number) position).intValue());
            return Unit.INSTANCE;
        }
    }

    private final class InfoCellCopyHandler extends Lambda implements Function1 {
        InfoCellCopyHandler() {
            super(1);
        }

        public final void invokePosition(int position) {
            // Only the address and UUID rows can be copied
            if (position >= 0 && position < 3) {
                TitleSubtitleAdapter.RowData rowData = CollectionsKt.getOrNull(getInfoCells(CharacteristicDetailActivity.this), position);
                if (rowData != null) {
                    String value = rowData.getSubtitle();
                    if (value != null) {
                        CharacteristicDetailActivity activity = CharacteristicDetailActivity.this;
                        ContextUtils.copyToClipboard(activity, value);
                        CharacteristicDetailBinding activityBinding = getBinding(activity);
                        if (activityBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            activityBinding = null;
                        }
                        Snackbar.make(activityBinding.rootLayout, activity.getString(R.string.copied_to_clipboard, value), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public Object invoke(Object position) {
            invokePosition(((Number) position).intValue());
            return Unit.INSTANCE;
        }
    }

    private final void setupInfoList() {
        InfoCellTapHandler tapHandler = new InfoCellTapHandler();
        InfoCellCopyHandler copyHandler = new InfoCellCopyHandler();
        TitleSubtitleAdapter titleSubtitleAdapter = new TitleSubtitleAdapter(this.infoCells, tapHandler, copyHandler);
        CharacteristicDetailBinding characteristicDetailBinding = this.binding;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        RecyclerView recyclerView = characteristicDetailBinding.infoRecyclerView;
        recyclerView.setAdapter(titleSubtitleAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        this.infoCells.add(new TitleSubtitleAdapter.RowData(getString(R.string.device_hardware_address), getDeviceValue().getAddress(), false, null));
        String serviceUuidTitle = getString(R.string.service_uuid_header);
        Intrinsics.checkNotNullExpressionValue(serviceUuidTitle, "getString(R.string.service_uuid_header)");
        BluetoothGattCharacteristic bluetoothGattCharacteristic = this.characteristic;
        if (bluetoothGattCharacteristic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic = null;
        }
        String serviceUuidText = bluetoothGattCharacteristic.getService().getUuid().toString();
        this.infoCells.add(new TitleSubtitleAdapter.RowData(serviceUuidTitle, serviceUuidText, false, null));
        String characteristicUuidTitle = getString(R.string.characteristic_uuid_header);
        Intrinsics.checkNotNullExpressionValue(characteristicUuidTitle, "getString(R.string.characteristic_uuid_header)");
        BluetoothGattCharacteristic bluetoothGattCharacteristic2 = this.characteristic;
        if (bluetoothGattCharacteristic2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic2 = null;
        }
        String characteristicUuidText = bluetoothGattCharacteristic2.getUuid().toString();
        this.infoCells.add(new TitleSubtitleAdapter.RowData(characteristicUuidTitle, characteristicUuidText, false, null));
        GattUuids gattUuids = GattUuids.instance;
        BluetoothGattCharacteristic bluetoothGattCharacteristic3 = this.characteristic;
        if (bluetoothGattCharacteristic3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic3 = null;
        }
        UUID characteristicUuid = bluetoothGattCharacteristic3.getUuid();
        Intrinsics.checkNotNullExpressionValue(characteristicUuid, "characteristic.uuid");
        String characteristicName = gattUuids.characteristicName(characteristicUuid);
        BluetoothGattCharacteristic bluetoothGattCharacteristic4 = this.characteristic;
        if (bluetoothGattCharacteristic4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic4 = null;
        }
        if (!Intrinsics.areEqual(characteristicName, bluetoothGattCharacteristic4.getUuid().toString()) || getIntent().getStringExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedCharacteristicName") != null) {
            String displayedName = getIntent().getStringExtra("com.belmevio.lightblueexplorer.DeviceDetailActivity.SelectedCharacteristicName");
            if (displayedName == null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic5 = this.characteristic;
                if (bluetoothGattCharacteristic5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                    bluetoothGattCharacteristic5 = null;
                }
                UUID lookupUuid = bluetoothGattCharacteristic5.getUuid();
                Intrinsics.checkNotNullExpressionValue(lookupUuid, "characteristic.uuid");
                displayedName = gattUuids.characteristicName(lookupUuid);
            }
            Intrinsics.checkNotNullExpressionValue(displayedName, "intent.getStringExtra(\n \u2026okup(characteristic.uuid)");
            String nameTitle = getString(R.string.characteristic_name_header);
            Intrinsics.checkNotNullExpressionValue(nameTitle, "getString(R.string.characteristic_name_header)");
            this.infoCells.add(new TitleSubtitleAdapter.RowData(nameTitle, displayedName, false, null));
        }
        String readableTitle = getString(R.string.readable_cell_title);
        Intrinsics.checkNotNullExpressionValue(readableTitle, "getString(R.string.readable_cell_title)");
        String readableSubtitle = getString(R.string.readable_cell_subtitle);
        Intrinsics.checkNotNullExpressionValue(readableSubtitle, "getString(R.string.readable_cell_subtitle)");
        BluetoothGattCharacteristic bluetoothGattCharacteristic6 = this.characteristic;
        if (bluetoothGattCharacteristic6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic6 = null;
        }
        addInfoCell(readableTitle, readableSubtitle, CharacteristicProperties.isReadable(bluetoothGattCharacteristic6));
        String writableTitle = getString(R.string.writable_cell_title);
        Intrinsics.checkNotNullExpressionValue(writableTitle, "getString(R.string.writable_cell_title)");
        String writableSubtitle = getString(R.string.writable_cell_subtitle);
        Intrinsics.checkNotNullExpressionValue(writableSubtitle, "getString(R.string.writable_cell_subtitle)");
        BluetoothGattCharacteristic bluetoothGattCharacteristic7 = this.characteristic;
        if (bluetoothGattCharacteristic7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic7 = null;
        }
        boolean writable = true;
        if (!CharacteristicProperties.isWritable(bluetoothGattCharacteristic7)) {
            BluetoothGattCharacteristic bluetoothGattCharacteristic8 = this.characteristic;
            if (bluetoothGattCharacteristic8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                bluetoothGattCharacteristic8 = null;
            }
            if (!CharacteristicProperties.isWritableWithoutResponse(bluetoothGattCharacteristic8)) {
                writable = false;
            }
        }
        addInfoCell(writableTitle, writableSubtitle, writable);
        String notifyTitle = getString(R.string.notif_indication_cell_title);
        Intrinsics.checkNotNullExpressionValue(notifyTitle, "getString(R.string.notif_indication_cell_title)");
        String notifySubtitle = getString(R.string.notif_indication_cell_subtitle);
        Intrinsics.checkNotNullExpressionValue(notifySubtitle, "getString(R.string.notif_indication_cell_subtitle)");
        BluetoothGattCharacteristic bluetoothGattCharacteristic9 = this.characteristic;
        if (bluetoothGattCharacteristic9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic9 = null;
        }
        boolean notifiable = true;
        if (!CharacteristicProperties.isIndicatable(bluetoothGattCharacteristic9)) {
            BluetoothGattCharacteristic bluetoothGattCharacteristic10 = this.characteristic;
            if (bluetoothGattCharacteristic10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                bluetoothGattCharacteristic10 = null;
            }
            if (!CharacteristicProperties.isNotifiable(bluetoothGattCharacteristic10)) {
                notifiable = false;
            }
        }
        addInfoCell(notifyTitle, notifySubtitle, notifiable);
    }

    private final void addInfoCell(String title, String subtitle, boolean supported) {
        int iconResId = R.drawable.ic_cross;
        if (supported) {
            iconResId = R.drawable.ic_check;
        }
        this.infoCells.add(new TitleSubtitleAdapter.RowData(title, subtitle, false, iconResId));
    }

    private final void setupReadHistoryList() {
        CharacteristicDetailBinding characteristicDetailBinding = this.binding;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        RecyclerView recyclerView = characteristicDetailBinding.readValuesRecyclerView;
        recyclerView.setAdapter(getReadAdapter());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        addReadHistoryEntry(null, null);
    }

    private static final void notifyReadAdapter(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getReadAdapter().notifyDataSetChanged();
    }

    // Keeps only the five most recent read values
    private final synchronized void addReadHistoryEntry(byte[] value, Date date) {
        while (this.readHistory.size() >= 5) {
            this.readHistory.remove(0);
        }
        this.readHistory.add(new HistoricData(value, date));
    }

    private final void appendReadValue(byte[] value) {
        // Drop the empty placeholder entry before the first real value
        if (this.readHistory.size() == 1 && this.readHistory.get(0).getBytes() == null && this.readHistory.get(0).getDate() == null) {
            this.readHistory.remove(0);
        }
        addReadHistoryEntry(value, new Date());
        runOnUiThread(() -> notifyReadAdapter(this));
    }

    private final void setupWrittenValuesList() {
        CharacteristicDetailBinding characteristicDetailBinding = this.binding;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        RecyclerView recyclerView = characteristicDetailBinding.writtenValuesRecyclerView;
        recyclerView.setAdapter(getWriteAdapter());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        addWriteHistoryEntry(null, null);
    }

    private static final void notifyWriteAdapter(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getWriteAdapter().notifyDataSetChanged();
    }

    private final void addWriteHistoryEntry(byte[] value, Date date) {
        this.writeHistory.add(new HistoricData(value, date));
    }

    private final void appendWriteValue(byte[] value) {
        if (this.writeHistory.size() == 1 && this.writeHistory.get(0).getBytes() == null && this.writeHistory.get(0).getDate() == null) {
            this.writeHistory.remove(0);
        }
        addWriteHistoryEntry(value, new Date());
        runOnUiThread(() -> notifyWriteAdapter(this));
    }

    private final class DescriptorTapHandler extends Lambda implements Function1 {
        DescriptorTapHandler() {
            super(1);
        }

        public final void invokePosition(int position) {
            countEasterEggTap(CharacteristicDetailActivity.this);
        }

        @Override
        public Object invoke(Object position) {
            invokePosition(((Number) position).intValue());
            return Unit.INSTANCE;
        }
    }

    private final class DescriptorCopyHandler extends Lambda implements Function1 {
        DescriptorCopyHandler() {
            super(1);
        }

        public final void invokePosition(int position) {
            BluetoothGattCharacteristic currentCharacteristic = getCharacteristic(CharacteristicDetailActivity.this);
            CharacteristicDetailBinding characteristicDetailBinding = null;
            if (currentCharacteristic == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                currentCharacteristic = null;
            }
            Collection descriptors = currentCharacteristic.getDescriptors();
            Intrinsics.checkNotNullExpressionValue(descriptors, "characteristic.descriptors");
            if (!descriptors.isEmpty()) {
                TitleSubtitleAdapter.RowData rowData = CollectionsKt.getOrNull(getDescriptorRows(CharacteristicDetailActivity.this), position);
                if (rowData != null) {
                    String value = rowData.getSubtitle();
                    if (value != null) {
                        CharacteristicDetailActivity activity = CharacteristicDetailActivity.this;
                        ContextUtils.copyToClipboard(activity, value);
                        CharacteristicDetailBinding activityBinding = getBinding(activity);
                        if (activityBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                        } else {
                            characteristicDetailBinding = activityBinding;
                        }
                        Snackbar.make(characteristicDetailBinding.rootLayout, activity.getString(R.string.copied_to_clipboard, value), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public Object invoke(Object position) {
            invokePosition(((Number) position).intValue());
            return Unit.INSTANCE;
        }
    }

    private final void setupDescriptorList() {
        CharacteristicDetailBinding characteristicDetailBinding = this.binding;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        RecyclerView recyclerView = characteristicDetailBinding.descriptorsRecyclerView;
        DescriptorTapHandler tapHandler = new DescriptorTapHandler();
        DescriptorCopyHandler copyHandler = new DescriptorCopyHandler();
        recyclerView.setAdapter(new TitleSubtitleAdapter(this.descriptorRows, tapHandler, copyHandler));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        BluetoothGattCharacteristic bluetoothGattCharacteristic = this.characteristic;
        if (bluetoothGattCharacteristic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic = null;
        }
        if (bluetoothGattCharacteristic.getDescriptors().isEmpty()) {
            String title = getString(R.string.no_data);
            Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.no_data)");
            String subtitle = getString(R.string.no_descriptors_associated_with_characteristic);
            Intrinsics.checkNotNullExpressionValue(subtitle, "getString(R.string.no_de\u2026ated_with_characteristic)");
            addDescriptorRow(title, subtitle);
            return;
        }
        BluetoothGattCharacteristic bluetoothGattCharacteristic2 = this.characteristic;
        if (bluetoothGattCharacteristic2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic2 = null;
        }
        List<BluetoothGattDescriptor> descriptors = bluetoothGattCharacteristic2.getDescriptors();
        Intrinsics.checkNotNullExpressionValue(descriptors, "characteristic.descriptors");
        for (BluetoothGattDescriptor descriptor : descriptors) {
            GattUuids gattUuids = GattUuids.instance;
            UUID uuid = descriptor.getUuid();
            Intrinsics.checkNotNullExpressionValue(uuid, "it.uuid");
            String descriptorName = gattUuids.descriptorName(uuid);
            String uuidText = descriptor.getUuid().toString();
            Intrinsics.checkNotNullExpressionValue(uuidText, "it.uuid.toString()");
            addDescriptorRow(descriptorName, uuidText);
        }
    }

    private final void addDescriptorRow(String title, String subtitle) {
        this.descriptorRows.add(new TitleSubtitleAdapter.RowData(title, subtitle, false, null));
    }

    private final void setupFormatSpinner() {
        CharacteristicDetailBinding characteristicDetailBinding = this.binding;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        characteristicDetailBinding.dataFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CharacteristicDetailActivity activity = CharacteristicDetailActivity.this;
                updateKeyboardFor(activity, position);
                CharacteristicDetailBinding activityBinding = getBinding(activity);
                if (activityBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    activityBinding = null;
                }
                // Position 0 (hex) uses the custom hex keyboard instead of the soft keyboard
                activityBinding.writeValueField.setShowSoftInputOnFocus(position != 0);
                Runnable runnable;
                switch (position) {
                    case 0:
                        setDataFormatFor(activity, DataFormat.HEX);
                        runnable = () -> showHexHint(activity);
                        break;
                    case 1:
                        setDataFormatFor(activity, DataFormat.UTF8_STRING);
                        runnable = () -> showUtf8Hint(activity);
                        break;
                    case 2:
                        setDataFormatFor(activity, DataFormat.BINARY);
                        runnable = () -> showBinaryHint(activity);
                        break;
                    case 3:
                        setDataFormatFor(activity, DataFormat.UNSIGNED_LITTLE_ENDIAN);
                        runnable = () -> showUnsignedLittleHint(activity);
                        break;
                    case 4:
                        setDataFormatFor(activity, DataFormat.SIGNED_LITTLE_ENDIAN);
                        runnable = () -> showSignedLittleHint(activity);
                        break;
                    case 5:
                        setDataFormatFor(activity, DataFormat.UNSIGNED_BIG_ENDIAN);
                        runnable = () -> showUnsignedBigHint(activity);
                        break;
                    case 6:
                        setDataFormatFor(activity, DataFormat.SIGNED_BIG_ENDIAN);
                        runnable = () -> showSignedBigHint(activity);
                        break;
                    default:
                        Timber.e("Unsupported selection position: " + position);
                        return;
                }
                activity.runOnUiThread(runnable);
                writeAdapterOf(activity).notifyDataSetChanged();
                readAdapterOf(activity).notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Timber.e("Nothing selected");
            }
        });
    }

    private static final void showHexHint(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        View escapeSequencesInfo = characteristicDetailBinding.escapeSequencesInfo;
        Intrinsics.checkNotNullExpressionValue(escapeSequencesInfo, "binding.escapeSequencesInfo");
        escapeSequencesInfo.setVisibility(View.GONE);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding3 = null;
        }
        View singleValueDisclaimer = characteristicDetailBinding3.singleLogicalValueDisclaimer;
        Intrinsics.checkNotNullExpressionValue(singleValueDisclaimer, "binding.singleLogicalValueDisclaimer");
        singleValueDisclaimer.setVisibility(View.GONE);
        CharacteristicDetailBinding characteristicDetailBinding4 = activity.binding;
        if (characteristicDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding4;
        }
        TextView textView = characteristicDetailBinding2.writeValueField;
        textView.setInputType(InputType.TYPE_CLASS_TEXT);
        textView.setText("");
        textView.setHint(R.string.write_value_hint_hex);
        textView.setFilters(new InputFilter[]{CharacteristicDetailActivity::filterHexInput});
    }

    private static final CharSequence filterHexInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Intrinsics.checkNotNullParameter(source, "src");
        if (!Intrinsics.areEqual(source, "") && !new Regex("[a-fA-F0-9]+").matches(source.toString())) {
            return "";
        }
        return source;
    }

    private static final void showUtf8Hint(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        View escapeSequencesInfo = characteristicDetailBinding.escapeSequencesInfo;
        Intrinsics.checkNotNullExpressionValue(escapeSequencesInfo, "binding.escapeSequencesInfo");
        escapeSequencesInfo.setVisibility(View.VISIBLE);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding3 = null;
        }
        View singleValueDisclaimer = characteristicDetailBinding3.singleLogicalValueDisclaimer;
        Intrinsics.checkNotNullExpressionValue(singleValueDisclaimer, "binding.singleLogicalValueDisclaimer");
        singleValueDisclaimer.setVisibility(View.GONE);
        CharacteristicDetailBinding characteristicDetailBinding4 = activity.binding;
        if (characteristicDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding4;
        }
        TextView textView = characteristicDetailBinding2.writeValueField;
        textView.setInputType(InputType.TYPE_CLASS_TEXT);
        textView.setText("");
        textView.setHint(R.string.write_value_hint_utf8_string);
        textView.setFilters(new InputFilter[0]);
    }

    private static final void showBinaryHint(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        View escapeSequencesInfo = characteristicDetailBinding.escapeSequencesInfo;
        Intrinsics.checkNotNullExpressionValue(escapeSequencesInfo, "binding.escapeSequencesInfo");
        escapeSequencesInfo.setVisibility(View.GONE);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding3 = null;
        }
        View singleValueDisclaimer = characteristicDetailBinding3.singleLogicalValueDisclaimer;
        Intrinsics.checkNotNullExpressionValue(singleValueDisclaimer, "binding.singleLogicalValueDisclaimer");
        singleValueDisclaimer.setVisibility(View.GONE);
        CharacteristicDetailBinding characteristicDetailBinding4 = activity.binding;
        if (characteristicDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding4;
        }
        TextView textView = characteristicDetailBinding2.writeValueField;
        textView.setInputType(InputType.TYPE_CLASS_NUMBER);
        textView.setText("");
        textView.setHint(R.string.write_value_hint_binary);
        textView.setFilters(new InputFilter[]{CharacteristicDetailActivity::filterBinaryInput});
    }

    private static final CharSequence filterBinaryInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Intrinsics.checkNotNullParameter(source, "src");
        if (!Intrinsics.areEqual(source, "") && !new Regex("[b01]+").matches(source.toString())) {
            return "";
        }
        return source;
    }

    private static final void showUnsignedLittleHint(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        View escapeSequencesInfo = characteristicDetailBinding.escapeSequencesInfo;
        Intrinsics.checkNotNullExpressionValue(escapeSequencesInfo, "binding.escapeSequencesInfo");
        escapeSequencesInfo.setVisibility(View.GONE);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding3 = null;
        }
        View singleValueDisclaimer = characteristicDetailBinding3.singleLogicalValueDisclaimer;
        Intrinsics.checkNotNullExpressionValue(singleValueDisclaimer, "binding.singleLogicalValueDisclaimer");
        singleValueDisclaimer.setVisibility(View.VISIBLE);
        CharacteristicDetailBinding characteristicDetailBinding4 = activity.binding;
        if (characteristicDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding4;
        }
        TextView textView = characteristicDetailBinding2.writeValueField;
        textView.setInputType(InputType.TYPE_CLASS_NUMBER);
        textView.setText("");
        textView.setHint(R.string.write_value_hint_unsigned_little);
        textView.setFilters(new InputFilter[]{CharacteristicDetailActivity::filterUnsignedLittleInput});
    }

    private static final CharSequence filterUnsignedLittleInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Intrinsics.checkNotNullParameter(source, "src");
        if (!Intrinsics.areEqual(source, "") && !new Regex("[0-9]+").matches(source.toString())) {
            return "";
        }
        return source;
    }

    private static final void showSignedLittleHint(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        View escapeSequencesInfo = characteristicDetailBinding.escapeSequencesInfo;
        Intrinsics.checkNotNullExpressionValue(escapeSequencesInfo, "binding.escapeSequencesInfo");
        escapeSequencesInfo.setVisibility(View.GONE);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding3 = null;
        }
        View singleValueDisclaimer = characteristicDetailBinding3.singleLogicalValueDisclaimer;
        Intrinsics.checkNotNullExpressionValue(singleValueDisclaimer, "binding.singleLogicalValueDisclaimer");
        singleValueDisclaimer.setVisibility(View.VISIBLE);
        CharacteristicDetailBinding characteristicDetailBinding4 = activity.binding;
        if (characteristicDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding4;
        }
        TextView textView = characteristicDetailBinding2.writeValueField;
        textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        textView.setText("");
        textView.setHint(R.string.write_value_hint_signed_little);
        textView.setFilters(new InputFilter[]{CharacteristicDetailActivity::filterSignedLittleInput});
    }

    private static final CharSequence filterSignedLittleInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Intrinsics.checkNotNullParameter(source, "src");
        if (!Intrinsics.areEqual(source, "") && !new Regex("[-0-9]+").matches(source.toString())) {
            return "";
        }
        return source;
    }

    private static final void showUnsignedBigHint(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        View escapeSequencesInfo = characteristicDetailBinding.escapeSequencesInfo;
        Intrinsics.checkNotNullExpressionValue(escapeSequencesInfo, "binding.escapeSequencesInfo");
        escapeSequencesInfo.setVisibility(View.GONE);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding3 = null;
        }
        View singleValueDisclaimer = characteristicDetailBinding3.singleLogicalValueDisclaimer;
        Intrinsics.checkNotNullExpressionValue(singleValueDisclaimer, "binding.singleLogicalValueDisclaimer");
        singleValueDisclaimer.setVisibility(View.VISIBLE);
        CharacteristicDetailBinding characteristicDetailBinding4 = activity.binding;
        if (characteristicDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding4;
        }
        TextView textView = characteristicDetailBinding2.writeValueField;
        textView.setInputType(InputType.TYPE_CLASS_NUMBER);
        textView.setText("");
        textView.setHint(R.string.write_value_hint_unsigned_big);
        textView.setFilters(new InputFilter[]{CharacteristicDetailActivity::filterUnsignedBigInput});
    }

    private static final CharSequence filterUnsignedBigInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Intrinsics.checkNotNullParameter(source, "src");
        if (!Intrinsics.areEqual(source, "") && !new Regex("[0-9]+").matches(source.toString())) {
            return "";
        }
        return source;
    }

    private static final void showSignedBigHint(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        View escapeSequencesInfo = characteristicDetailBinding.escapeSequencesInfo;
        Intrinsics.checkNotNullExpressionValue(escapeSequencesInfo, "binding.escapeSequencesInfo");
        escapeSequencesInfo.setVisibility(View.GONE);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding3 = null;
        }
        View singleValueDisclaimer = characteristicDetailBinding3.singleLogicalValueDisclaimer;
        Intrinsics.checkNotNullExpressionValue(singleValueDisclaimer, "binding.singleLogicalValueDisclaimer");
        singleValueDisclaimer.setVisibility(View.VISIBLE);
        CharacteristicDetailBinding characteristicDetailBinding4 = activity.binding;
        if (characteristicDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding4;
        }
        TextView textView = characteristicDetailBinding2.writeValueField;
        textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        textView.setText("");
        textView.setHint(R.string.write_value_hint_signed_big);
        textView.setFilters(new InputFilter[]{CharacteristicDetailActivity::filterSignedBigInput});
    }

    private static final CharSequence filterSignedBigInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Intrinsics.checkNotNullParameter(source, "src");
        if (!Intrinsics.areEqual(source, "") && !new Regex("[-0-9]+").matches(source.toString())) {
            return "";
        }
        return source;
    }

    private final void setDataFormat(DataFormat format) {
        this.dataFormat = format;
        getWriteAdapter().setDataFormat(format);
        getReadAdapter().setDataFormat(format);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private final void bindCharacteristicControls() {
        CharacteristicDetailBinding characteristicDetailBinding = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharacteristicDetailBinding characteristicDetailBinding2 = this.binding;
            if (characteristicDetailBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                characteristicDetailBinding2 = null;
            }
            characteristicDetailBinding2.writeValueField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        CharacteristicDetailBinding characteristicDetailBinding3 = this.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding3 = null;
        }
        View button = characteristicDetailBinding3.subscribeNotificationButton;
        Intrinsics.checkNotNullExpressionValue(button, "binding.subscribeNotificationButton");
        BluetoothGattCharacteristic bluetoothGattCharacteristic = this.characteristic;
        if (bluetoothGattCharacteristic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic = null;
        }
        boolean visible = true;
        if (!(CharacteristicProperties.isIndicatable(bluetoothGattCharacteristic) || CharacteristicProperties.isNotifiable(bluetoothGattCharacteristic))) {
            visible = false;
        }
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        CharacteristicDetailBinding characteristicDetailBinding4 = this.binding;
        if (characteristicDetailBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding4 = null;
        }
        View dataFormatContainer = characteristicDetailBinding4.dataFormatContainer;
        Intrinsics.checkNotNullExpressionValue(dataFormatContainer, "binding.dataFormatContainer");
        visible = true;
        BluetoothGattCharacteristic bluetoothGattCharacteristic2 = this.characteristic;
        if (bluetoothGattCharacteristic2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic2 = null;
        }
        if (!CharacteristicProperties.isReadable(bluetoothGattCharacteristic2)) {
            BluetoothGattCharacteristic bluetoothGattCharacteristic3 = this.characteristic;
            if (bluetoothGattCharacteristic3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                bluetoothGattCharacteristic3 = null;
            }
            if (!CharacteristicProperties.isWritable(bluetoothGattCharacteristic3)) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic4 = this.characteristic;
                if (bluetoothGattCharacteristic4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                    bluetoothGattCharacteristic4 = null;
                }
                if (!CharacteristicProperties.isWritableWithoutResponse(bluetoothGattCharacteristic4)) {
                    BluetoothGattCharacteristic bluetoothGattCharacteristic5 = this.characteristic;
                    if (bluetoothGattCharacteristic5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                        bluetoothGattCharacteristic5 = null;
                    }
                    if (!CharacteristicProperties.isIndicatable(bluetoothGattCharacteristic5)) {
                        BluetoothGattCharacteristic bluetoothGattCharacteristic6 = this.characteristic;
                        if (bluetoothGattCharacteristic6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                            bluetoothGattCharacteristic6 = null;
                        }
                        if (!CharacteristicProperties.isNotifiable(bluetoothGattCharacteristic6)) {
                            visible = false;
                        }
                    }
                }
            }
        }
        dataFormatContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        BluetoothGattCharacteristic bluetoothGattCharacteristic7 = this.characteristic;
        if (bluetoothGattCharacteristic7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic7 = null;
        }
        if (CharacteristicProperties.isReadable(bluetoothGattCharacteristic7)) {
            CharacteristicDetailBinding characteristicDetailBinding5 = this.binding;
            if (characteristicDetailBinding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                characteristicDetailBinding5 = null;
            }
            characteristicDetailBinding5.readButton.setOnClickListener(clicked -> onReadButtonClicked(this, clicked));
        } else {
            disableReadButton();
        }
        BluetoothGattCharacteristic bluetoothGattCharacteristic8 = this.characteristic;
        if (bluetoothGattCharacteristic8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic8 = null;
        }
        if (!CharacteristicProperties.isWritable(bluetoothGattCharacteristic8)) {
            BluetoothGattCharacteristic bluetoothGattCharacteristic9 = this.characteristic;
            if (bluetoothGattCharacteristic9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                bluetoothGattCharacteristic9 = null;
            }
            if (!CharacteristicProperties.isWritableWithoutResponse(bluetoothGattCharacteristic9)) {
                CharacteristicDetailBinding characteristicDetailBinding6 = this.binding;
                if (characteristicDetailBinding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                } else {
                    characteristicDetailBinding = characteristicDetailBinding6;
                }
                View writtenValuesContainer = characteristicDetailBinding.writtenValuesContainer;
                Intrinsics.checkNotNullExpressionValue(writtenValuesContainer, "binding.writtenValuesContainer");
                writtenValuesContainer.setVisibility(View.GONE);
                showSubscribeButton();
                return;
            }
        }
        CharacteristicDetailBinding characteristicDetailBinding7 = this.binding;
        if (characteristicDetailBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding7 = null;
        }
        characteristicDetailBinding7.writeButton.setOnClickListener(clicked -> onWriteButtonClicked(this, clicked));
        CharacteristicDetailBinding characteristicDetailBinding8 = this.binding;
        if (characteristicDetailBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding = characteristicDetailBinding8;
        }
        characteristicDetailBinding.writeValueField.setOnTouchListener((touched, event) -> onWriteFieldTouched(this, touched, event));
        showSubscribeButton();
    }

    private static final void onReadButtonClicked(CharacteristicDetailActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getLightBlueAnalytics().logEvent(AnalyticsEvent.CHARACTERISTIC_READ);
        activity.disableReadButton();
        try {
            GattManager manager = activity.getConnectionManager();
            BluetoothDevice2 deviceValue = activity.getDeviceValue();
            BluetoothGattCharacteristic bluetoothGattCharacteristic = activity.characteristic;
            if (bluetoothGattCharacteristic == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                bluetoothGattCharacteristic = null;
            }
            manager.readCharacteristic(deviceValue, bluetoothGattCharacteristic);
            // The read callback re-enables the button
            return;
        } catch (NotReadableException e) {
            CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
            if (characteristicDetailBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                characteristicDetailBinding = null;
            }
            Snackbar.make(characteristicDetailBinding.rootLayout, R.string.characteristic_not_readable, Snackbar.LENGTH_SHORT).show();
        } catch (NotConnectedException e) {
            activity.showNotConnectedToast();
        }
        activity.enableReadButton();
    }

    private static final void onWriteButtonClicked(CharacteristicDetailActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        String text = characteristicDetailBinding.writeValueField.getText().toString();
        DataFormat currentFormat = activity.getWriteAdapter().getDataFormat();
        if (currentFormat == DataFormat.HEX) {
            String trimmed = StringsKt.trim((CharSequence) text).toString();
            Locale locale = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale, "US");
            text = trimmed.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(text, "this as java.lang.String).toUpperCase(locale)");
        }
        if (text.length() > 0) {
            activity.performWrite(text);
            activity.getLightBlueAnalytics().logEvent(AnalyticsEvent.CHARACTERISTIC_WRITE);
        }
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding3 = null;
        }
        View keyboardRoot = characteristicDetailBinding3.hexKeyboardContainerView.getRoot();
        Intrinsics.checkNotNullExpressionValue(keyboardRoot, "binding.hexKeyboardContainerView.root");
        if ((keyboardRoot.getVisibility() == View.VISIBLE) && activity.dataFormat == DataFormat.HEX) {
            CharacteristicDetailBinding characteristicDetailBinding4 = activity.binding;
            if (characteristicDetailBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                characteristicDetailBinding2 = characteristicDetailBinding4;
            }
            characteristicDetailBinding2.hexKeyboardContainerView.getRoot().hide();
            return;
        }
        CharacteristicDetailBinding characteristicDetailBinding5 = activity.binding;
        if (characteristicDetailBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding5;
        }
        EditText editText = characteristicDetailBinding2.writeValueField;
        Intrinsics.checkNotNullExpressionValue(editText, "binding.writeValueField");
        EditTextUtilsKt.hideKeyboard(editText, true);
    }

    private static final boolean onWriteFieldTouched(CharacteristicDetailActivity activity, View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getAction() == MotionEvent.ACTION_UP && activity.dataFormat == DataFormat.HEX) {
            CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
            CharacteristicDetailBinding characteristicDetailBinding2 = null;
            if (characteristicDetailBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                characteristicDetailBinding = null;
            }
            HexKeyboard keyboard = characteristicDetailBinding.hexKeyboardContainerView.getRoot();
            CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
            if (characteristicDetailBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                characteristicDetailBinding3 = null;
            }
            EditText editText = characteristicDetailBinding3.writeValueField;
            Intrinsics.checkNotNullExpressionValue(editText, "binding.writeValueField");
            keyboard.attach(editText);
            CharacteristicDetailBinding characteristicDetailBinding4 = activity.binding;
            if (characteristicDetailBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                characteristicDetailBinding2 = characteristicDetailBinding4;
            }
            characteristicDetailBinding2.scrollView.postDelayed(() -> scheduleScrollToWriteField(activity), 200L);
        }
        return false;
    }

    private static final void scheduleScrollToWriteField(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.runOnUiThread(() -> scrollToWrittenValues(activity));
    }

    // Scrolls down when the write field is hidden behind the hex keyboard
    private static final void scrollToWrittenValues(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Rect rect = new Rect();
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        characteristicDetailBinding.scrollView.getHitRect(rect);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding3 = null;
        }
        if (!characteristicDetailBinding3.writeValueField.getLocalVisibleRect(rect)) {
            CharacteristicDetailBinding characteristicDetailBinding4 = activity.binding;
            if (characteristicDetailBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                characteristicDetailBinding4 = null;
            }
            NestedScrollView nestedScrollView = characteristicDetailBinding4.scrollView;
            CharacteristicDetailBinding characteristicDetailBinding5 = activity.binding;
            if (characteristicDetailBinding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                characteristicDetailBinding2 = characteristicDetailBinding5;
            }
            nestedScrollView.smoothScrollTo(0, characteristicDetailBinding2.writtenValuesContainer.getTop());
        }
    }

    private final void unsubscribeFromIndications() {
        try {
            GattManager manager = getConnectionManager();
            BluetoothDevice2 deviceValue = getDeviceValue();
            BluetoothGattCharacteristic bluetoothGattCharacteristic = this.characteristic;
            if (bluetoothGattCharacteristic == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                bluetoothGattCharacteristic = null;
            }
            manager.disableNotifications(deviceValue, bluetoothGattCharacteristic);
            showSubscribeButton();
        } catch (NotIndicatableException e) {
            handleMissingCccd();
        } catch (NotConnectedException e) {
            showNotConnectedToast();
        }
    }

    private final void subscribeToIndications() {
        try {
            GattManager manager = getConnectionManager();
            BluetoothDevice2 deviceValue = getDeviceValue();
            BluetoothGattCharacteristic bluetoothGattCharacteristic = this.characteristic;
            if (bluetoothGattCharacteristic == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                bluetoothGattCharacteristic = null;
            }
            manager.enableNotifications(deviceValue, bluetoothGattCharacteristic);
            showUnsubscribeButton();
        } catch (NotIndicatableException e) {
            handleMissingCccd();
        } catch (NotConnectedException e) {
            showNotConnectedToast();
        }
    }

    private static final void showSubscribeButtonOnUi(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        characteristicDetailBinding.subscribeNotificationButton.setText(R.string.subscribe);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding3;
        }
        characteristicDetailBinding2.subscribeNotificationButton.setOnClickListener(view -> onSubscribeClicked(activity, view));
    }

    private static final void onSubscribeClicked(CharacteristicDetailActivity activity, View view) {
        activity.subscribeToIndications();
        activity.getLightBlueAnalytics().logEvent(AnalyticsEvent.INDICATION_SUBSCRIBE);
    }

    private final void showSubscribeButton() {
        runOnUiThread(() -> showSubscribeButtonOnUi(this));
    }

    private final void showUnsubscribeButton() {
        runOnUiThread(() -> showUnsubscribeButtonOnUi(this));
    }

    private static final void showUnsubscribeButtonOnUi(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        characteristicDetailBinding.subscribeNotificationButton.setText(R.string.unsubscribe);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding3;
        }
        characteristicDetailBinding2.subscribeNotificationButton.setOnClickListener(view -> onUnsubscribeClicked(activity, view));
    }

    private static final void onUnsubscribeClicked(CharacteristicDetailActivity activity, View view) {
        activity.unsubscribeFromIndications();
        activity.getLightBlueAnalytics().logEvent(AnalyticsEvent.INDICATION_UNSUBSCRIBE);
    }

    private final void showConnectionLostSnackbar() {
        runOnUiThread(() -> showConnectionLostSnackbarOnUi(this));
    }

    private static final void showConnectionLostSnackbarOnUi(CharacteristicDetailActivity activity) {
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        Snackbar.make(characteristicDetailBinding.rootLayout, R.string.generic_error_may_have_been_disconnected, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.rescan, view -> onRescanClicked(activity, view)).show();
    }

    private static final void onRescanClicked(CharacteristicDetailActivity activity, View view) {
        activity.navigateToMainActivity();
    }

    private final void showNotConnectedToast() {
        runOnUiThread(() -> showNotConnectedToastOnUi(this));
    }

    private static final void showNotConnectedToastOnUi(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Toast.makeText(activity, R.string.not_connected_to_app, Toast.LENGTH_SHORT).show();
    }

    private final void handleMissingCccd() {
        showConnectionLostSnackbar();
        showSubscribeButton();
        BluetoothGattCharacteristic bluetoothGattCharacteristic = this.characteristic;
        if (bluetoothGattCharacteristic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic = null;
        }
        BluetoothGattDescriptor cccDescriptor = null;
        List<BluetoothGattDescriptor> descriptors = bluetoothGattCharacteristic.getDescriptors();
        Intrinsics.checkNotNullExpressionValue(descriptors, "characteristic.descriptors");
        for (BluetoothGattDescriptor descriptor : descriptors) {
            // Client Characteristic Configuration descriptor
            if ("00002902-0000-1000-8000-00805F9B34FB".equalsIgnoreCase(descriptor.getUuid().toString())) {
                cccDescriptor = descriptor;
                break;
            }
        }
        if (cccDescriptor == null && !isFinishing()) {
            runOnUiThread(() -> showCccdMissingDialog(this));
        }
    }

    private static final void showCccdMissingDialog(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.unable_to_register_for_indications).setMessage(R.string.ccc_descriptor_not_found_description).setPositiveButton(android.R.string.ok, null).show();
    }

    private final void showUnavailableDialog() {
        if (!isFinishing()) {
            runOnUiThread(() -> showUnavailableDialogOnUi(this));
        }
    }

    private static final void showUnavailableDialogOnUi(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.unable_to_proceed).setMessage(R.string.characteristic_not_available).setPositiveButton(android.R.string.ok, (dialogInterface, which) -> onUnavailableDialogConfirmed(activity, dialogInterface, which)).setCancelable(false).show();
    }

    private static final void onUnavailableDialogConfirmed(CharacteristicDetailActivity activity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (activity.getConnectionManager().isConnected(activity.getDeviceValue())) {
            activity.onBackPressed();
        } else {
            activity.navigateToMainActivity();
        }
    }

    private final void showErrorMessage(String errorMessage) {
        runOnUiThread(() -> showErrorMessageOnUi(this, errorMessage));
    }

    private static final void showErrorMessageOnUi(CharacteristicDetailActivity activity, String errorMessage) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(errorMessage, "$errorMessage");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        Snackbar.make(characteristicDetailBinding.rootLayout, errorMessage, Snackbar.LENGTH_LONG).show();
    }

    private final void disableReadButton() {
        runOnUiThread(() -> disableReadButtonOnUi(this));
    }

    private static final void disableReadButtonOnUi(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        characteristicDetailBinding.readButton.setEnabled(false);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding3;
        }
        characteristicDetailBinding2.readButton.setAlpha(0.24f);
    }

    private final void enableReadButton() {
        runOnUiThread(() -> enableReadButtonOnUi(this));
    }

    private static final void enableReadButtonOnUi(CharacteristicDetailActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        characteristicDetailBinding.readButton.setEnabled(true);
        CharacteristicDetailBinding characteristicDetailBinding3 = activity.binding;
        if (characteristicDetailBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            characteristicDetailBinding2 = characteristicDetailBinding3;
        }
        characteristicDetailBinding2.readButton.setAlpha(1.0f);
    }

    private final void navigateToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intrinsics.checkNotNullExpressionValue(intent, "Intent(this, MainActivit\u2026FLAG_ACTIVITY_SINGLE_TOP)");
        startActivity(intent);
    }

    private final void copyToClipboard(String text) {
        if (this.dataFormat == DataFormat.HEX) {
            text = StringsKt.replace(text, " ", "", false);
        }
        ContextUtils.copyToClipboard(this, text);
        String normalizedText = text;
        runOnUiThread(() -> showCopiedSnackbar(this, normalizedText));
    }

    private static final void showCopiedSnackbar(CharacteristicDetailActivity activity, String normalizedText) {
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        Snackbar.make(characteristicDetailBinding.rootLayout, activity.getString(R.string.copied_to_clipboard, normalizedText), Snackbar.LENGTH_SHORT).show();
    }

    private static final void showInvalidHexPayload(CharacteristicDetailActivity activity) {
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        Snackbar.make(characteristicDetailBinding.rootLayout, R.string.invalid_hex_payload, Snackbar.LENGTH_SHORT).show();
    }

    private final void performWrite(String text) {
        if (getWriteAdapter().getDataFormat() == DataFormat.HEX && !new Regex("[0-9A-Fa-f]+").matches(text)) {
            runOnUiThread(() -> showInvalidHexPayload(this));
            return;
        }
        byte[] payload;
        switch (getWriteAdapter().getDataFormat()) {
            case HEX:
                try {
                    payload = StringBytesKt.fromHexString(text);
                    break;
                } catch (NumberFormatException e) {
                    Timber.w(e, "Failed to parse " + text + " as hex representation");
                    String message = getString(R.string.malformed_write_payload);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.malformed_write_payload)");
                    showErrorMessage(message);
                    return;
                }
            case UTF8_STRING:
                if (StringsKt.contains(text, "\\", false)) {
                    for (Map.Entry<String, String> escape : this.escapeSequences.entrySet()) {
                        text = StringsKt.replace(text, escape.getKey(), escape.getValue(), false);
                    }
                }
                Charset charset = StandardCharsets.UTF_8;
                Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
                payload = text.getBytes(charset);
                break;
            case BINARY:
                try {
                    payload = StringBytesKt.fromBinaryString(text);
                    break;
                } catch (NumberFormatException e) {
                    Timber.w(e, "Failed to parse " + text + " as binary representation");
                    String message = getString(R.string.malformed_write_payload);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.malformed_write_payload)");
                    showErrorMessage(message);
                    return;
                }
            case UNSIGNED_LITTLE_ENDIAN:
                try {
                    payload = ArraysKt.reversedArray(StringBytesKt.fromUnsignedDecimalString(text));
                    break;
                } catch (NumberFormatException e) {
                    Timber.w(e, "Failed to parse " + text + " as unsigned little-endian number");
                    String message = getString(R.string.malformed_write_payload);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.malformed_write_payload)");
                    showErrorMessage(message);
                    return;
                }
            case SIGNED_LITTLE_ENDIAN:
                try {
                    payload = ArraysKt.reversedArray(StringBytesKt.fromDecimalString(text));
                    break;
                } catch (NumberFormatException e) {
                    Timber.w(e, "Failed to parse " + text + " as signed little-endian number");
                    String message = getString(R.string.malformed_write_payload);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.malformed_write_payload)");
                    showErrorMessage(message);
                    return;
                }
            case UNSIGNED_BIG_ENDIAN:
                try {
                    payload = StringBytesKt.fromUnsignedDecimalString(text);
                    break;
                } catch (NumberFormatException e) {
                    Timber.w(e, "Failed to parse " + text + " as unsigned big-endian number");
                    String message = getString(R.string.malformed_write_payload);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.malformed_write_payload)");
                    showErrorMessage(message);
                    return;
                }
            case SIGNED_BIG_ENDIAN:
                try {
                    payload = StringBytesKt.fromDecimalString(text);
                    break;
                } catch (NumberFormatException e) {
                    Timber.w(e, "Failed to parse " + text + " as signed big-endian number");
                    String message = getString(R.string.malformed_write_payload);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.malformed_write_payload)");
                    showErrorMessage(message);
                    return;
                }
            default:
                throw new NoWhenBranchMatchedException();
        }
        Object[] logArgs = new Object[2];
        BluetoothGattCharacteristic bluetoothGattCharacteristic = this.characteristic;
        if (bluetoothGattCharacteristic == null) {
            Intrinsics.throwUninitializedPropertyAccessException("characteristic");
            bluetoothGattCharacteristic = null;
        }
        logArgs[0] = bluetoothGattCharacteristic.getUuid();
        logArgs[1] = BytesFormatKt.toHexString(payload, " ", "");
        Timber.w("Writing to characteristic %s, payload: %s", logArgs);
        try {
            GattManager manager = getConnectionManager();
            BluetoothDevice2 deviceValue = getDeviceValue();
            BluetoothGattCharacteristic bluetoothGattCharacteristic2 = this.characteristic;
            if (bluetoothGattCharacteristic2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("characteristic");
                bluetoothGattCharacteristic2 = null;
            }
            manager.writeCharacteristicBytes(deviceValue, bluetoothGattCharacteristic2, payload);
        } catch (NotWritableException e) {
            String message = getString(R.string.characteristic_not_writable);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.characteristic_not_writable)");
            showErrorMessage(message);
        } catch (NotConnectedException e) {
            showNotConnectedToast();
        }
    }

    // Switches between the soft keyboard and the hex keyboard when the data format changes
    private final void updateKeyboardForFormat(int position) {
        DataFormat previousFormat = this.dataFormat;
        boolean keyboardShown = true;
        boolean hexSelected = position == 0;
        CharacteristicDetailBinding characteristicDetailBinding = this.binding;
        CharacteristicDetailBinding characteristicDetailBinding2 = null;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        if (characteristicDetailBinding.writeValueField.hasFocus()) {
            keyboardShown = true;
        } else {
            CharacteristicDetailBinding characteristicDetailBinding3 = this.binding;
            if (characteristicDetailBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                characteristicDetailBinding3 = null;
            }
            View keyboardRoot = characteristicDetailBinding3.hexKeyboardContainerView.getRoot();
            Intrinsics.checkNotNullExpressionValue(keyboardRoot, "binding.hexKeyboardContainerView.root");
            keyboardShown = keyboardRoot.getVisibility() == View.VISIBLE;
        }
        if (keyboardShown) {
            if (previousFormat != DataFormat.HEX || hexSelected) {
                if (previousFormat != DataFormat.HEX && hexSelected) {
                    CharacteristicDetailBinding characteristicDetailBinding4 = this.binding;
                    if (characteristicDetailBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        characteristicDetailBinding4 = null;
                    }
                    EditText editText = characteristicDetailBinding4.writeValueField;
                    Intrinsics.checkNotNullExpressionValue(editText, "binding.writeValueField");
                    EditTextUtilsKt.hideKeyboard(editText, false);
                    CharacteristicDetailBinding characteristicDetailBinding5 = this.binding;
                    if (characteristicDetailBinding5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        characteristicDetailBinding5 = null;
                    }
                    HexKeyboard keyboard = characteristicDetailBinding5.hexKeyboardContainerView.getRoot();
                    CharacteristicDetailBinding characteristicDetailBinding6 = this.binding;
                    if (characteristicDetailBinding6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                    } else {
                        characteristicDetailBinding2 = characteristicDetailBinding6;
                    }
                    EditText keyboardTarget = characteristicDetailBinding2.writeValueField;
                    Intrinsics.checkNotNullExpressionValue(keyboardTarget, "binding.writeValueField");
                    keyboard.attach(keyboardTarget);
                    return;
                }
                return;
            }
            CharacteristicDetailBinding characteristicDetailBinding7 = this.binding;
            if (characteristicDetailBinding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                characteristicDetailBinding7 = null;
            }
            characteristicDetailBinding7.hexKeyboardContainerView.getRoot().hide();
            CharacteristicDetailBinding characteristicDetailBinding8 = this.binding;
            if (characteristicDetailBinding8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
            } else {
                characteristicDetailBinding2 = characteristicDetailBinding8;
            }
            EditText writeField = characteristicDetailBinding2.writeValueField;
            Intrinsics.checkNotNullExpressionValue(writeField, "binding.writeValueField");
            EditTextUtilsKt.showKeyboard(writeField);
        }
    }

    private final void countEasterEgg() {
        this.easterEggCount++;
        if (this.easterEggCount > 5) {
            int messageIndex = 0;
            if (this.easterEggCount == 6) {
                getLightBlueAnalytics().logEvent(AnalyticsEvent.EASTER_EGG_FOUND);
            } else {
                messageIndex = ThreadLocalRandom.current().nextInt(0, DeviceDetailActivity.Companion.getEasterEggMessages().length);
            }
            int index = messageIndex;
            runOnUiThread(() -> showEasterEggMessage(this, index));
        }
    }

    private static final void showEasterEggMessage(CharacteristicDetailActivity activity, int index) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        CharacteristicDetailBinding characteristicDetailBinding = activity.binding;
        if (characteristicDetailBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            characteristicDetailBinding = null;
        }
        Snackbar.make(characteristicDetailBinding.rootLayout, DeviceDetailActivity.Companion.getEasterEggMessages()[index], Snackbar.LENGTH_SHORT).show();
    }
}
