/*
 * Shows Bluetooth scan results in a RecyclerView, filtered by visibility, by name or address text
 * and by signal strength. Every known peripheral is kept in scanResults, and only filteredResults
 * is shown. Most mutating calls (adding, stale marking, clearing, sorting, row toggling, filter
 * text and visibility changes) edit scanResults and then run the Filter. The Filter copies a
 * snapshot on a worker thread, picks the matches, and then on the main thread diffs them against
 * the shown list and dispatches the changes. ResultHolder renders one peripheral as a live or
 * stale row and posts a details table built from its advertisement. Row taps come back through
 * toggleItem, so expanded state lives on the stored peripheral, not in the view.
 */
package app.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.ParcelUuid;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.base.Available;
import app.base.AdvertisementData;
import app.base.ScanResult;
import app.bytes.BytesFormatKt;
import app.bytes.ContextUtils;
import app.databinding.ScanResultRowBinding;
import app.scan.ResultCountListener;

import ble.gatt.BluetoothPeripheral;

import com.belmevio.lightblueexplorer.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Adapter for the scan results RecyclerView.
 */
public final class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ResultHolder> implements Filterable {

    /**
     * Holds one inflated row and fills it from a peripheral. Holders are recycled between live and
     * stale peripherals, so each bind call sets every view state it touches (text colour, logo
     * visibility, chevron, table, button) rather than relying on defaults.
     */
    public static final class ResultHolder extends RecyclerView.ViewHolder {

        /**
         * View binding for the row layout, giving typed access to the name, address, signal views,
         * chevron, logo, properties table and connect button.
         */
        private final ScanResultRowBinding binding;

        public ResultHolder(ScanResultRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Binds a live row. onConnectButtonTap receives the peripheral when the connect button is
         * pressed, and onRowTap runs after a tap on the row has toggled the details locally.
         */
        public final void bind(
                final BluetoothPeripheral result,
                final Function1<? super BluetoothPeripheral, Unit> onConnectButtonTap,
                final Function0<Unit> onRowTap
        ) {
            Context context = itemView.getContext();

            final String deviceName = result.getName(context);
            // The colour is set explicitly because a recycled holder may last have shown a stale
            // row in the disabled colour.
            binding.deviceName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimaryText));
            binding.deviceName.setText(deviceName);
            binding.deviceAddress.setText(result.getDevice().getAddress());
            binding.signalStrengthIcon.setImageDrawable(signalIcon(itemView.getContext(), result.getRssi()));
            // A null scan result means the entry was not seen in a scan, so the paired label
            // replaces the formatted RSSI.
            if (result.getScanResult() == null) {
                binding.signalStrengthRssi.setText(R.string.rssi_paired);
            } else {
                String text = itemView.getContext().getString(
                        R.string.signal_strength_template,
                        result.getRssi()
                );
                binding.signalStrengthRssi.setText(text);
            }
            final View logo = binding.microchipLogo;

            // Both sides are lowercased with Locale.US, so the match ignores case and the default
            // locale. For example, a name containing "pic-ble" matches "PIC-BLE". GONE in the
            // other case clears the logo left by a recycled row.
            String lowerName = deviceName.toLowerCase(Locale.US);
            boolean isMicrochipDevice = lowerName.contains("RN4870".toLowerCase(Locale.US))
                    || lowerName.contains("AVR-BLE".toLowerCase(Locale.US))
                    || lowerName.contains("PIC-BLE".toLowerCase(Locale.US));
            logo.setVisibility(isMicrochipDevice ? View.VISIBLE : View.GONE);
            // 90 degrees is collapsed and -90 is expanded. postRotation animates between the two
            // by negating the current angle.
            binding.scanResultChevron.setRotation(result.isExpanded() ? -90f : 90f);
            ScanResult scanResult = result.getScanResult();
            // The details table is rebuilt for every bind with a scan result, even while
            // collapsed, so it is already current when the row is expanded.
            if (scanResult != null) {
                postDetailRows(scanResult);
            }
            // The table is shown only if the row is expanded and has a scan result. Paired-only
            // entries never show it.
            binding.propertiesTable.setVisibility(result.getScanResult() != null && result.isExpanded() ? View.VISIBLE : View.GONE);
            // Re-enabled because bindStale disables the button on recycled holders.
            binding.connectButton.setEnabled(true);
            binding.connectButton.setOnClickListener(view -> onConnectButtonTap.invoke(result));
            itemView.setOnClickListener(view -> toggleDetails(onRowTap));
        }

        /**
         * Binds a row whose peripheral has been flagged stale: the name uses the disabled colour,
         * the signal icon and text say stale instead of showing the RSSI, and connecting is
         * disabled. Expanding still works.
         */
        public final void bindStale(final BluetoothPeripheral result, final Function0<Unit> onRowTap) {
            Context context = itemView.getContext();

            final String deviceName = result.getName(context);
            binding.deviceName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorDisabledText));
            binding.deviceName.setText(deviceName);
            binding.deviceAddress.setText(result.getDevice().getAddress());
            Drawable icon = AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_signal_non_existent);
            binding.signalStrengthIcon.setImageDrawable(icon);
            binding.signalStrengthRssi.setText(R.string.signal_strength_stale);
            final View logo = binding.microchipLogo;

            String lowerName = deviceName.toLowerCase(Locale.US);
            boolean isMicrochipDevice = lowerName.contains("RN4870".toLowerCase(Locale.US))
                    || lowerName.contains("AVR-BLE".toLowerCase(Locale.US))
                    || lowerName.contains("PIC-BLE".toLowerCase(Locale.US));
            logo.setVisibility(isMicrochipDevice ? View.VISIBLE : View.GONE);
            binding.scanResultChevron.setRotation(result.isExpanded() ? -90f : 90f);
            ScanResult scanResult = result.getScanResult();
            if (scanResult != null) {
                postDetailRows(scanResult);
            }
            binding.propertiesTable.setVisibility(result.getScanResult() != null && result.isExpanded() ? View.VISIBLE : View.GONE);
            binding.connectButton.setEnabled(false);
            // The listener is removed as well as the button being disabled, so a recycled holder
            // keeps no link to a previous peripheral.
            binding.connectButton.setOnClickListener(null);
            itemView.setOnClickListener(view -> toggleDetailsClick(onRowTap));
        }

        /**
         * Flips the chevron and the table at once for immediate feedback, then calls onRowTap. In
         * this adapter, onRowTap flips the stored expanded flag and refilters, so the next bind
         * draws the same state from data.
         */
        private void toggleDetails(Function0<Unit> onRowTap) {
            postRotation();
            View propertiesTable = binding.propertiesTable;
            binding.propertiesTable.setVisibility(
                    !(propertiesTable.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
            onRowTap.invoke();
        }

        /**
         * Row-tap handler used by stale rows. It flips the chevron and table the same way and then
         * calls onRowTap.
         */
        private void toggleDetailsClick(Function0<Unit> onRowTap) {
            postRotation();
            View propertiesTable = binding.propertiesTable;
            binding.propertiesTable.setVisibility(
                    !(propertiesTable.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
            onRowTap.invoke();
        }

        /**
         * Builds one two-column table row with the label on the left and the value on the right.
         * Both cells use 2 dp padding converted to pixels and start gravity.
         */
        private TableRow createRow(String key, String value) {
            TableRow newRow = new TableRow(itemView.getContext());

            TextView newKey = new TextView(itemView.getContext());
            int keyPadding = ContextUtils.dpToPx(itemView.getContext(), 2);
            newKey.setPadding(keyPadding, keyPadding, keyPadding, keyPadding);
            newKey.setGravity(Gravity.START);
            newKey.setText(key);
            newRow.addView(newKey);

            TextView newValue = new TextView(itemView.getContext());
            int valuePadding = ContextUtils.dpToPx(itemView.getContext(), 2);
            newValue.setPadding(valuePadding, valuePadding, valuePadding, valuePadding);
            newValue.setGravity(Gravity.START);
            newValue.setText(value);
            newRow.addView(newValue);

            return newRow;
        }

        /**
         * Picks a signal icon from five bars plus a none icon. Within range, the bar count is the
         * ratio times five, rounded up. For example, -60 dBm gives ratio 0.5, ceil(2.5) = 3, which
         * is medium-low. -30 gives exactly 5, so high. -20 gives 1.17, which goes through the
         * ratio > 1 branch, so high. -100 is below zero, so none.
         */
        private Drawable signalIcon(Context context, int rssi) {
            int icon = 0;
            // Maps an RSSI of -90..-30 dBm onto 0..1
            double ratio = (rssi + 90.0) / 60.0;
            if (ratio > 1) {
                icon = R.drawable.ic_signal_high;
            } else if (ratio < 0) {
                return AppCompatResources.getDrawable(context, R.drawable.ic_signal_non_existent);
            } else {
                int value = (int) Math.ceil(ratio * 5);
                switch (value) {
                    case 5:
                        icon = R.drawable.ic_signal_high;
                        break;
                    case 4:
                        icon = R.drawable.ic_signal_medium;
                        break;
                    case 3:
                        icon = R.drawable.ic_signal_medium_low;
                        break;
                    case 2:
                        icon = R.drawable.ic_signal_low;
                        break;
                    case 1:
                        icon = R.drawable.ic_signal_lowest;
                        break;
                    // Reached only when the value is 0, which means an RSSI of exactly -90 (ratio
                    // 0, ceil 0). That edge shows the none icon, just like values below -90.
                    default:
                        return AppCompatResources.getDrawable(context, R.drawable.ic_signal_non_existent);
                }
            }
            return AppCompatResources.getDrawable(context, icon);
        }

        /**
         * Queues the chevron animation on the chevron's message queue, so it runs after the
         * current pass. It animates from the current angle to its negation over 200 ms, for
         * example 90 to -90. Returns whether View.post accepted the runnable.
         */
        private boolean postRotation() {
            return binding.scanResultChevron.post(() -> {
                float fromDegrees = binding.scanResultChevron.getRotation();
                float toDegrees = -fromDegrees;
                ObjectAnimator anim = ObjectAnimator.ofFloat(
                        binding.scanResultChevron,
                        "rotation",
                        fromDegrees, toDegrees
                );
                anim.setDuration(200);
                anim.start();
            });
        }

        /**
         * Rebuilds the details table on itemView's queue. Rows are added in a fixed order: TX
         * power (always present, with a not-available text when the value is not Available), then
         * local name, raw packet, flags, service UUIDs, manufacturer data and service data. Each
         * of the later rows appears only when the advertisement and that field are present.
         * Returns whether View.post accepted the runnable.
         */
        private boolean postDetailRows(final ScanResult result) {
            return itemView.post(() -> {
                Context context = itemView.getContext();

                ArrayList<TableRow> rows = new ArrayList<>();

                String txPowerString;
                Object txPower = result.getTxPower();
                // Only an Available value carries a number. Any other value, including null, shows
                // the not-available text.
                if (txPower instanceof Available) {
                    Available available = (Available) txPower;
                    txPowerString = String.valueOf(available.getValue());
                } else {
                    txPowerString = context.getString(R.string.not_available);
                }
                String txPowerKey = context.getString(R.string.tx_power);
                rows.add(createRow(txPowerKey, txPowerString));

                AdvertisementData advertisement = result.getAdvertisement();
                if (advertisement != null) {
                    String localName = advertisement.getLocalName();
                    if (localName != null) {
                        String localNameKey = context.getString(R.string.local_name);
                        rows.add(createRow(localNameKey, localName));
                    }
                }

                if (advertisement != null) {
                    byte[] rawBytes = advertisement.getRawBytes();
                    if (rawBytes != null) {
                        String rawAdvPacketKey = context.getString(R.string.raw_adv_packet);
                        rows.add(createRow(rawAdvPacketKey, BytesFormatKt.toHexString(rawBytes, "", "0x")));
                    }
                }

                if (advertisement != null) {
                    String flagsText = advertisement.getFlagsText(context);
                    if (flagsText != null) {
                        String advFlagsKey = context.getString(R.string.adv_flags);
                        rows.add(createRow(advFlagsKey, flagsText));
                    }
                }

                if (advertisement != null) {
                    Collection<ParcelUuid> serviceUuids = advertisement.getServiceUuids();
                    // An empty UUID collection adds no row. Each UUID becomes its own bullet line,
                    // joined by newlines. A limit of -1 means joinToString never truncates, so the
                    // "..." marker is not used.
                    if (serviceUuids != null && !serviceUuids.isEmpty()) {
                        String serviceUuidLines = CollectionsKt.joinToString(serviceUuids, "\n", "", "", -1, "...", new Function1<ParcelUuid, CharSequence>() {
                            @Override // kotlin.jvm.functions.Function1
                            public final CharSequence invoke(ParcelUuid it) {
                                return context.getString(R.string.bullet_item, it.toString());
                            }
                        });
                        String serviceUuidsKey = context.getString(R.string.adv_service_uuids_short);
                        rows.add(createRow(serviceUuidsKey, serviceUuidLines));
                    }
                }

                if (advertisement != null) {
                    Collection<String> manufacturerData = advertisement.getManufacturerData();
                    // Unlike the UUIDs and service data, only null is checked here. An empty
                    // collection still adds a row, whose value is an empty string.
                    if (manufacturerData != null) {
                        String manufacturerDataKey = context.getString(R.string.manufacturer_specific_data);
                        rows.add(createRow(manufacturerDataKey, CollectionsKt.joinToString(manufacturerData, "\n", "", "", -1, "...", new Function1<String, CharSequence>() {
                            @Override // kotlin.jvm.functions.Function1
                            public final CharSequence invoke(String it) {
                                return context.getString(R.string.bullet_item, it);
                            }
                        })));
                    }
                }

                if (advertisement != null) {
                    Map<?, ?> serviceData = advertisement.getServiceData();
                    if (serviceData != null && !serviceData.isEmpty()) {
                        String serviceDataKey = context.getString(R.string.service_data);
                        // Each entry is shown as its key, a colon, and the value as hex. The value
                        // is cast to byte[], so the map must hold byte arrays for this to run.
                        Collection<String> entries = new ArrayList<>(serviceData.size());
                        Iterator it = serviceData.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry entry = (Map.Entry) it.next();
                            Object key = entry.getKey();
                            String hexString = BytesFormatKt.toHexString((byte[]) entry.getValue(), "", "0x");
                            entries.add(key + ": " + hexString);
                        }
                        rows.add(createRow(serviceDataKey, CollectionsKt.joinToString(entries, "\n", "", "", -1, "...", new Function1<String, CharSequence>() {
                            @Override // kotlin.jvm.functions.Function1
                            public final CharSequence invoke(String line) {
                                return context.getString(R.string.bullet_item, line);
                            }
                        })));
                    }
                }

                TableLayout table = binding.propertiesTable;
                // Every child except the first is removed before the new rows are added. The first
                // child is kept, and rows from an earlier bind of this recycled holder do not pile
                // up.
                if (table.getChildCount() > 1) {
                    table.removeViews(1, table.getChildCount() - 1);
                }

                Iterator<TableRow> rowIterator = rows.iterator();
                while (rowIterator.hasNext()) {
                    TableRow row = rowIterator.next();
                    table.addView(row);
                }
            });
        }
    }

    /**
     * Context used to resolve peripheral names during text matching.
     */
    private final Context context;

    /**
     * Optional receiver of shown and total counts. It stays null until setListener is called, and
     * publishResults skips it while null.
     */
    private ResultCountListener listener;

    /**
     * Master list of all peripherals in insertion or sorted order. Rows are matched to entries
     * through equals via contains, indexOf and set.
     */
    private List<BluetoothPeripheral> scanResults;
    /**
     * The list the RecyclerView shows. Only publishResults replaces it, on the main thread, after
     * the diff against the previous list.
     */
    private List<BluetoothPeripheral> filteredResults;
    /**
     * Called with a peripheral when its connect button is pressed. A row tap toggles details
     * instead.
     */
    private final Function1<BluetoothPeripheral, Unit> onItemClick;
    /**
     * Set when a new peripheral is appended, so the next published result reports counts even if
     * the shown size did not change. For example, a new device hidden by the text filter changes
     * the total but not the visible count.
     */
    private boolean needsRefresh;

    /**
     * Filter settings read by findMatches. filterText starts empty, which matches every name and
     * address.
     */
    private boolean rssiLimited;
    private int rssiThreshold;
    private boolean showAllDevices;
    private String filterText = "";

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread. The
     * CharSequence argument is ignored: the needle always comes from the filterText field,
     * lowercased once here.
     */
    private final Filter resultFilter = new Filter() {
            @Override // android.widget.Filter
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                String needle = ScanResultAdapter.this.filterText.toLowerCase(Locale.US);
                filterResults.values = ScanResultAdapter.this.findMatches(needle);
                return filterResults;
            }

            @Override // android.widget.Filter
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                Object values = filterResults.values;
                List newList = null;
                if (values instanceof List) {
                    newList = (List) values;
                }
                if (newList != null) {
                    List oldList = ScanResultAdapter.this.filteredResults;
                    // The diff is computed from the old list before the field is replaced, and
                    // dispatched after the listener has been told, so observers see the counts of
                    // the new list.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ResultDiffCallback(oldList, newList));
                    ScanResultAdapter.this.filteredResults = newList;
                    // Counts are reported when the visible size changes or a device was added.
                    // needsRefresh is cleared first, so one addition triggers one report.
                    if (oldList.size() != newList.size() || ScanResultAdapter.this.needsRefresh) {
                        ScanResultAdapter.this.needsRefresh = false;
                        ResultCountListener listener = ScanResultAdapter.this.listener;
                        if (listener != null) {
                            listener.onSizeChanged(ScanResultAdapter.this.filteredResults.size(), ScanResultAdapter.this.scanResults.size());
                        }
                    }
                    diffResult.dispatchUpdatesTo(ScanResultAdapter.this);
                }
            }
        };

    public ScanResultAdapter(Context context, Function1<? super BluetoothPeripheral, Unit> onClickListener) {
        this.context = context;
        this.onItemClick = (Function1<BluetoothPeripheral, Unit>) onClickListener;
        // Synchronized, so the filter's worker thread copies it whole while the main thread
        // updates, sorts or clears it.
        this.scanResults = Collections.synchronizedList(new ArrayList<>());
        this.filteredResults = new ArrayList<>();
    }

    /**
     * Keeps the peripherals that pass all three checks, preserving their order in scanResults, so
     * a sort carries through to the shown list. The copy keeps concurrent edits on the main thread
     * from changing the list while it is being iterated.
     */
    private final List<BluetoothPeripheral> findMatches(final String needle) {
        // Filter a snapshot of the current results
        Iterable<BluetoothPeripheral> snapshot = new ArrayList<>(this.scanResults);
        final List<BluetoothPeripheral> matches = new ArrayList<>();
        for (BluetoothPeripheral bluetoothPeripheral : snapshot) {
            if (passesVisibility(bluetoothPeripheral) && matchesText(bluetoothPeripheral, needle) && passesRssi(bluetoothPeripheral)) {
                matches.add(bluetoothPeripheral);
            }
        }
        return matches;
    }

    /**
     * index is a position in scanResults, as found by indexOf.
     */
    private final void toggleItem(int index) {
        if (index != -1) {
            // The expanded flag decides this row's state: bind shows the
            // details table and turns the chevron to -90 only when it is set. A row tap flips it
            // on a copy, keeps the stale flag and refilters, so the change reaches the list
            // through the diff.
            BluetoothPeripheral updated = this.scanResults.get(index).copy();
            updated.setStale(this.scanResults.get(index).isStale());
            updated.setExpanded(!this.scanResults.get(index).isExpanded());
            this.scanResults.set(index, updated);
            getFilter().filter(this.filterText);
        }
    }

    /**
     * Empty needle matches everything. Otherwise the lowercased name or the lowercased address
     * must contain the already lowercased needle. For example, "a4:c1" matches the address
     * "A4:C1:..." even when the name does not.
     */
    private final boolean matchesText(BluetoothPeripheral result, String needle) {
        if (needle.length() != 0) {
            String name = result.getName(context);
            String lowerName = name.toLowerCase(Locale.US);
            if (!lowerName.contains(needle)) {
                String lowerAddress = result.getDevice().getAddress().toLowerCase(Locale.US);
                if (!lowerAddress.contains(needle)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Entries without a scan result pass only when all devices are shown.
     */
    private final boolean passesVisibility(BluetoothPeripheral result) {
        return showAllDevices || result.getScanResult() != null;
    }

    /**
     * The comparison is strict. With a threshold of -70, a peripheral at -70 is hidden and one at
     * -69 is kept.
     */
    private final boolean passesRssi(BluetoothPeripheral result) {
        return !rssiLimited || result.getRssi() > rssiThreshold;
    }

    /**
     * An unknown peripheral is appended and flags a count refresh. A known one with a scan result
     * is replaced by the incoming object, which keeps the stored expanded flag but takes its stale
     * flag from the incoming object. A known entry without a scan result is left as is, and no
     * filtering runs.
     */
    public final void addOrUpdateResult(BluetoothPeripheral scanResult) {
        if (!this.scanResults.contains(scanResult)) {
            this.scanResults.add(scanResult);
            this.needsRefresh = true;
        } else {
            int index = this.scanResults.indexOf(scanResult);
            if (index != -1 && this.scanResults.get(index).getScanResult() != null) {
                boolean isExpanded = this.scanResults.get(index).isExpanded();
                // The incoming result cannot know whether the row is expanded, so the stored
                // expanded flag is carried over before the replacement.
                scanResult.setExpanded(isExpanded);
                this.scanResults.set(index, scanResult);
            } else {
                return;
            }
        }
        getFilter().filter(this.filterText);
    }

    /**
     * Replaces each peripheral whose scan age exceeds 15000 ms and is not yet stale with a stale
     * copy, then filters once. Entries already stale or with no age are skipped, so repeated calls
     * filter only when something new went stale. For example, an age of 16000 flags the entry and
     * 15000 does not.
     */
    public final void flagStaleResults() {
        List<Integer> indexesToUpdate = new ArrayList<>();
        Iterator<BluetoothPeripheral> iterator = this.scanResults.iterator();
        int pos = 0;
        while (iterator.hasNext()) {
            BluetoothPeripheral result = iterator.next();
            // Guards the int counter against wrapping past the largest index.
            if (pos < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Results last seen more than 15 seconds ago become stale
            Long ageMillis = result.getScanAgeMillis();
            if (ageMillis != null && ageMillis.longValue() > 15000 && !result.isStale()) {
                indexesToUpdate.add(pos);
            }
            pos++;
        }
        // Indexes are collected first and replaced afterwards, so the list is not changed while
        // the iterator is walking it.
        if (!indexesToUpdate.isEmpty()) {
            Iterator<Integer> it = indexesToUpdate.iterator();
            while (it.hasNext()) {
                int index = it.next();
                // The expanded flag is read before copying and set again explicitly, so an
                // expanded row stays expanded once it is marked stale.
                boolean wasExpanded = this.scanResults.get(index).isExpanded();
                BluetoothPeripheral updated = this.scanResults.get(index).copy();
                updated.setStale(true);
                updated.setExpanded(wasExpanded);
                this.scanResults.set(index, updated);
            }
            getFilter().filter(this.filterText);
        }
    }

    /**
     * Filters only when something was removed. Count listeners hear of the clear through the size
     * change in publishResults.
     */
    public final void clearResults() {
        if (!this.scanResults.isEmpty()) {
            this.scanResults.clear();
            getFilter().filter(this.filterText);
        }
    }

    /**
     * Does not refilter by itself. The new value applies the next time the filter runs.
     */
    public final void setRssiLimited(boolean rssiLimited) {
        this.rssiLimited = rssiLimited;
    }

    /**
     * Reflects all stored results, not just the ones currently shown.
     */
    public final boolean isEmpty() {
        return this.scanResults.isEmpty();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(ResultHolder viewHolder, int position) {
        final BluetoothPeripheral result = this.filteredResults.get(position);
        if (result.isStale()) {
            viewHolder.bindStale(result, new Function0<Unit>() {
                @Override // kotlin.jvm.functions.Function0
                public final Unit invoke() {
                    // The lookup is in the full scanResults list, not the filtered list, because
                    // position here counts only visible rows. An index of -1 is ignored by
                    // toggleItem.
                    ScanResultAdapter.this.toggleItem(ScanResultAdapter.this.scanResults.indexOf(result));
                    return Unit.INSTANCE;
                }
            });
            return;
        }
        final Function0<Unit> onRowTap = new Function0<Unit>() {
            @Override // kotlin.jvm.functions.Function0
            public final Unit invoke() {
                ScanResultAdapter.this.toggleItem(ScanResultAdapter.this.scanResults.indexOf(result));
                return Unit.INSTANCE;
            }
        };
        // onItemClick becomes the connect-button callback, while the row tap goes to toggleItem.
        viewHolder.bind(result, onItemClick, onRowTap);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself.
        ScanResultRowBinding viewBinding = ScanResultRowBinding.inflate(ContextUtils.getLayoutInflater(context), parent, false);
        return new ResultHolder(viewBinding);
    }

    public final void setListener(ResultCountListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the text for every later refilter and then filters with it right away.
     */
    public final void setFilterText(String nameMacFilter) {
        this.filterText = nameMacFilter;
        getFilter().filter(nameMacFilter);
    }

    /**
     * Like setRssiLimited, this does not refilter. The threshold applies on the next filter run.
     */
    public final void setRssiThreshold(int rssiThreshold) {
        this.rssiThreshold = rssiThreshold;
    }

    /**
     * Refilters right away, so entries without scan results appear or disappear at once.
     */
    public final void setShowAllDevices(boolean showAll) {
        this.showAllDevices = showAll;
        getFilter().filter(this.filterText);
    }

    /**
     * Sorts the full list in place and then refilters, so the shown order follows through the
     * diff. Integer.compare with the arguments swapped gives descending RSSI, for example -40
     * before -75.
     */
    public final void sortByRssi() {
        // Strongest signal first
        CollectionsKt.sortWith(this.scanResults, new Comparator<BluetoothPeripheral>() {
            @Override // java.util.Comparator
            public final int compare(BluetoothPeripheral a, BluetoothPeripheral b) {
                return Integer.compare(b.getRssi(), a.getRssi());
            }
        });
        getFilter().filter(this.filterText);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.filteredResults.size();
    }

    @Override // android.widget.Filterable
    public Filter getFilter() {
        return this.resultFilter;
    }
}
