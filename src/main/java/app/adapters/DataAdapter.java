/*
 * Shows a list of past read or write values, one row per value, with each value's bytes rendered
 * in the adapter's current DataFormat. The adapter owns the item list and the format, and it hands
 * both to DataViewHolder on every bind. A list holding exactly one item with neither date nor
 * bytes is a placeholder, drawn by bindNoData as a message chosen by the operation type. Each data
 * row passes its formatted text to the supplied click and long-click listeners.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bytes.BytesFormatKt;
import app.bytes.ContextUtils;

import com.belmevio.lightblueexplorer.R;

import app.databinding.TitleSubtitleIconRowBinding;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/**
 * An adapter for building a RecyclerView from Bluetooth read or write data.
 */
public final class DataAdapter extends RecyclerView.Adapter<DataAdapter.DataViewHolder> {
    /**
     * Used only to pick the empty-state message when the placeholder item is bound.
     */
    private final OperationType operationType;
    /**
     * Invoked on every long press without a null check, so a non-null listener must be supplied.
     */
    private final Function1<String, Unit> longClickListener;
    /**
     * May be null: invokeClick skips the call in that case.
     */
    private final Function1<String, Unit> clickListener;
    private final List<HistoricData> items;
    /**
     * Starts as HEX; setDataFormat only swaps the value, so rows already on screen keep their old
     * text until they are bound again.
     */
    private DataFormat dataFormat;

    public DataAdapter(
            List<HistoricData> items,
            OperationType operationType,
            Function1<? super String, Unit> onLongClickListener,
            Function1<? super String, Unit> clickListener
    ) {
        super();
        this.items = items;
        this.operationType = operationType;
        // Unchecked cast that holds in practice: a function accepting any supertype of String also
        // accepts a String.
        this.longClickListener = (Function1<String, Unit>) onLongClickListener;
        this.clickListener = (Function1<String, Unit>) clickListener;
        this.dataFormat = DataFormat.HEX;
    }

    public final DataFormat getDataFormat() {
        return this.dataFormat;
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        HistoricData item = this.items.get(position);
        // Placeholder rule: the list has size 1 and its only item lacks both date and bytes. Any
        // other item reaches bind, which throws if the date is null.
        if (position == 0 && this.items.size() == 1 && item.getDate() == null && item.getBytes() == null) {
            holder.bindNoData(this.operationType);
        } else {
            holder.bind(item, this.dataFormat);
        }
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TitleSubtitleIconRowBinding binding = TitleSubtitleIconRowBinding.inflate(
                ContextUtils.getLayoutInflater(context), parent, false
        );
        // Every holder shares the same two listener instances from this adapter.
        return new DataViewHolder(binding, longClickListener, clickListener);
    }

    public final void setDataFormat(DataFormat dataFormat) {
        this.dataFormat = dataFormat;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * A view holder for displaying data events.
     */
    public static final class DataViewHolder extends RecyclerView.ViewHolder {
        private final TitleSubtitleIconRowBinding binding;
        private final Function1<String, Unit> longClickListener;
        private final Function1<String, Unit> clickListener;

        public DataViewHolder(
                TitleSubtitleIconRowBinding binding,
                Function1<? super String, Unit> onLongClickListener,
                Function1<? super String, Unit> onClickListener
        ) {
            super(binding.getRoot());
            this.binding = binding;
            this.longClickListener = (Function1<String, Unit>) onLongClickListener;
            this.clickListener = (Function1<String, Unit>) onClickListener;
        }

        /**
         * Returns true so the long press counts as consumed.
         */
        private static final boolean invokeLongClick(
                DataViewHolder viewHolder,
                String dataString,
                View view
        ) {
            // A null formatted value (no bytes) reaches the listener as an empty string.
            viewHolder.longClickListener.invoke(dataString == null ? "" : dataString);
            return true;
        }

        private static final void invokeClick(
                DataViewHolder viewHolder,
                String dataString,
                View view
        ) {
            Function1<String, Unit> clickListener = viewHolder.clickListener;
            if (clickListener != null) {
                clickListener.invoke(dataString == null ? "" : dataString);
            }
        }

        /**
         * Formats given bytes as to the desired format for a data item.
         *
         * @param bytes      The bytes to be formatted as a string.
         * @param dataFormat The format in which the data is desired.
         * @return A user-readable formatted value.
         */
        private String formatData(byte[] bytes, DataFormat dataFormat) {
            // Each case returns, so the throw after the switch is reached only if a DataFormat
            // constant has no case here.
            switch (dataFormat) {
                case HEX:
                    return BytesFormatKt.toHexString(bytes, " ", "");
                case UTF8_STRING:
                    return new String(bytes, StandardCharsets.UTF_8);
                case BINARY:
                    return BytesFormatKt.toBinaryString(bytes);
                case UNSIGNED_LITTLE_ENDIAN: {
                    // Up to seven bytes (at most 2^56 − 1 unsigned) fit a Java long without
                    // touching its sign bit. Longer values are shown as "N/A" followed by their
                    // hex.
                    if (bytes.length > 7) {
                        String hex = BytesFormatKt.toHexString(
                                bytes, "", "0x"
                        );
                        return "N/A (" + hex + ")";
                    } else {
                        // Reversing puts the last byte first, e.g. {0x01, 0x02} becomes {0x02,
                        // 0x01}, which then goes through the same conversion as big-endian.
                        return BytesFormatKt.toLong(ArraysKt.reversedArray(bytes));
                    }
                }
                case SIGNED_LITTLE_ENDIAN:
                    // The signed formats have no length cap, unlike the unsigned ones.
                    return BytesFormatKt.toDecimalString(ArraysKt.reversedArray(bytes));
                case UNSIGNED_BIG_ENDIAN:
                    if (bytes.length > 7) {
                        String hex = BytesFormatKt.toHexString(
                                bytes, "", "0x"
                        );
                        return "N/A (" + hex + ")";
                    } else {
                        return BytesFormatKt.toLong(bytes);
                    }
                case SIGNED_BIG_ENDIAN:
                    return BytesFormatKt.toDecimalString(bytes);
            }
            throw new NoWhenBranchMatchedException();
        }

        /**
         * Binds this view holder to the given historic data object.
         *
         * @param historicData The historic data to be used in this view holder.
         * @param dataFormat   The current format in which data is shown.
         */
        public final void bind(HistoricData historicData, DataFormat dataFormat) {
            // Only the placeholder path may carry a null date; a dated item is required here.
            if (historicData.getDate() == null) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            byte[] bytes = historicData.getBytes();
            // formattedData is null only when the item has no bytes; the title then shows
            // "<empty>".
            String formattedData = bytes == null ? null : formatData(
                    bytes, dataFormat
            );
            this.binding.title.setText(formattedData == null ? "<empty>" : formattedData);
            this.binding.subtitle.setText(historicData.getDate().toString());
            // Both listeners capture this bind's formatted text, so a recycled row reports its
            // current value.
            this.binding.getRoot().setOnLongClickListener(
                    view -> invokeLongClick(this, formattedData, view)
            );
            this.binding.getRoot().setOnClickListener(
                    view -> invokeClick(this, formattedData, view)
            );
            View infoIcon = this.binding.infoIcon;
            // Data rows show neither icon.
            infoIcon.setVisibility(View.GONE);
            View statusIcon = this.binding.statusIcon;
            statusIcon.setVisibility(View.GONE);
        }

        /**
         * Binds the "no value available" state into the view holder.
         *
         * @param operationType The operation type (e.g., read or write) which failed.
         */
        public final void bindNoData(OperationType operationType) {
            // Context is taken from the row view to resolve the string resources.
            Context context = this.binding.getRoot().getContext();
            TextView textView = this.binding.title;
            switch (operationType) {
                case READ:
                    textView.setText(context.getString(R.string.no_value_read_recently));
                    // The same variable is reused to write the second line after the title.
                    textView = this.binding.subtitle;
                    textView.setText(context.getString(R.string.tap_on_option_to_begin));
                    break;
                case WRITE:
                    textView.setText(context.getString(R.string.no_value_written_recently));
                    textView = this.binding.subtitle;
                    textView.setText(
                            context.getString(R.string.input_data_tap_write_button_to_begin)
                    );
                    break;
                default:
                    // Unreachable while OperationType has only READ and WRITE.
                    throw new NoWhenBranchMatchedException();
            }
            // Icons are hidden here just as in bind, so a recycled row never shows stale icons.
            View infoIcon = this.binding.infoIcon;
            infoIcon.setVisibility(View.GONE);
            View statusIcon = this.binding.statusIcon;
            statusIcon.setVisibility(View.GONE);
        }
    }
}
