/*
 * Displays a list of two-line rows built from RowData: a title, an optional subtitle, an
 * action-icon flag and an optional status icon resource. The adapter keeps the list and two
 * index-based listeners. On each bind it hands one row's data, its position and both listeners to
 * RowViewHolder, which fills the text, toggles the icons and wires clicks to report that position.
 * RowData is also Parcelable; writeToParcel and RowDataCreator must read and write the fields in
 * the same order.
 */
package app.adapters;

import app.databinding.TitleSubtitleIconRowBinding;

import kotlin.Unit;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.bytes.ContextUtils;

import com.belmevio.lightblueexplorer.R;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

/**
 * Adapter containing logic required for updating the list of results displayed on screen.
 *
 * @property rowData       The data to be presented in each scan result.
 * @property clickListener A listener which invokes an action with an index as argument when a row is clicked.
 */
public final class TitleSubtitleAdapter
        extends RecyclerView.Adapter<TitleSubtitleAdapter.RowViewHolder> {
    /**
     * Stored as given; getItemCount reads its current size, and bind reads rows by position.
     */
    private final List<RowData> rowData;
    /**
     * Called with no null check when a row is tapped, so it must be non-null. The long-click
     * listener may be null.
     */
    private final Function1<Integer, Unit> clickListener;
    private final Function1<Integer, Unit> longClickListener;

    public TitleSubtitleAdapter(
            List<RowData> rowData,
            Function1<? super Integer, Unit> onClickListener,
            Function1<? super Integer, Unit> onLongClickListener
    ) {
        super();
        this.rowData = rowData;
        // Unchecked casts that hold in practice, since a function accepting any supertype of
        // Integer also accepts an Integer.
        this.clickListener = (Function1<Integer, Unit>) onClickListener;
        this.longClickListener = (Function1<Integer, Unit>) onLongClickListener;
    }

    @Override
    public void onBindViewHolder(RowViewHolder viewHolder, int position) {
        // The index reported on click is the position at bind time, so listeners index into the
        // same list.
        viewHolder.bind(this.rowData.get(position), position, this.clickListener, this.longClickListener);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TitleSubtitleIconRowBinding binding = TitleSubtitleIconRowBinding.inflate(
                ContextUtils.getLayoutInflater(context), parent, false
        );
        // The holder keeps no listeners; they arrive on each bind.
        return new RowViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return this.rowData.size();
    }

    /**
     * A view of one row of data, containing two lines and a trailing status icon.
     * Used in RecyclerView lists.
     */
    public static final class RowViewHolder extends RecyclerView.ViewHolder {
        private final TitleSubtitleIconRowBinding binding;

        public RowViewHolder(TitleSubtitleIconRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private static final void invokeClick(
                Function1<? super Integer, Unit> onClickListener,
                int position,
                View view
        ) {
            // The int position is boxed to an Integer for the Kotlin function type.
            onClickListener.invoke(position);
        }

        private static final boolean invokeLongClick(
                Function1<? super Integer, Unit> longClickListener,
                int position, View view
        ) {
            longClickListener.invoke(position);
            // Returning true consumes the long press.
            return true;
        }

        /**
         * Binds a RowViewHolder with the given input values.
         *
         * @param rowData        The data to be presented inside the row.
         * @param position       The position at which this row will be presented.
         * @param onClickListener A listener invoked when the row is clicked with the row's index as argument.
         */
        public final void bind(
                RowData rowData,
                int position,
                Function1<? super Integer, Unit> onClickListener,
                Function1<? super Integer, Unit> longClickListener
        ) {
            View statusIcon = this.binding.statusIcon;
            // The status icon shows only when a resource ID is present.
            statusIcon.setVisibility(rowData.getStatusIconResId() != null ? View.VISIBLE : View.GONE);
            View infoIcon = this.binding.infoIcon;
            // The action icon follows only the showActionIcon flag, independent of the status
            // icon.
            infoIcon.setVisibility(rowData.getShowActionIcon() ? View.VISIBLE : View.GONE);
            // getTitle() must not be null, because length() is called on it. An empty title shows
            // the placeholder string instead.
            this.binding.title.setText(
                    rowData.getTitle().length() > 0
                            ? rowData.getTitle()
                            : this.itemView.getContext().getString(R.string.empty_text_placeholder)
            );
            TextView subtitleView = this.binding.subtitle;
            CharSequence subtitle = rowData.getSubtitle();
            // A null or empty subtitle both fall back to the placeholder string.
            boolean hasSubtitle = subtitle != null && subtitle.length() > 0;
            subtitleView.setText(hasSubtitle ? rowData.getSubtitle()
                    : this.itemView.getContext().getString(R.string.empty_text_placeholder));
            Integer statusIconResId = rowData.getStatusIconResId();
            // The drawable is set only when an ID exists. Without one the icon was already hidden,
            // so an old drawable on a recycled row stays invisible.
            if (statusIconResId != null) {
                int iconResID = statusIconResId.intValue();
                this.getBinding().statusIcon.setImageDrawable(
                        AppCompatResources.getDrawable(this.itemView.getContext(), iconResID)
                );
            }
            // The lambda captures this bind's position, replacing any listener from an earlier
            // bind.
            this.itemView.setOnClickListener(view -> invokeClick(onClickListener, position, view));
            // A long-click listener is attached only when one is supplied.
            if (longClickListener != null) {
                this.itemView.setOnLongClickListener(
                        view -> invokeLongClick(longClickListener, position, view)
                );
            }
        }

        public final TitleSubtitleIconRowBinding getBinding() {
            return binding;
        }
    }

    /**
     * Abstract data used for display in each item row.
     *
     * @property title          The title of this row.
     * @property subtitle       The subtitle of this row.
     * @property showActionIcon Whether to show an action icon on this row.
     * @property statusIconResId The resource ID of a status icon, if present.
     */
    public static final class RowData implements Parcelable {
        /**
         * Mutable through setTitle. bind and hashCode both dereference it, so it must stay
         * non-null.
         */
        private String title;
        private String subtitle;
        private final boolean showActionIcon;
        /**
         * Null means the row has no status icon. It is boxed so that absence can be expressed.
         */
        private final Integer statusIconResId;

        /**
         * Produce a new instance of this class from a Parcel.
         */
        public static final Parcelable.Creator<RowData> CREATOR = new RowDataCreator();

        public RowData(String title, String subtitle, boolean showActionIcon, Integer statusIconResId) {
            super();
            this.title = title;
            this.subtitle = subtitle;
            this.showActionIcon = showActionIcon;
            this.statusIconResId = statusIconResId;
        }

        public final boolean getShowActionIcon() {
            return this.showActionIcon;
        }

        public final Integer getStatusIconResId() {
            return this.statusIconResId;
        }

        public final String getSubtitle() {
            return this.subtitle;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        public final String getTitle() {
            return this.title;
        }

        @Override
        public boolean equals(Object other) {
            // Compares the same four fields that hashCode mixes, so equal rows hash equally.
            if (this == other) {
                return true;
            } else if (!(other instanceof RowData)) {
                return false;
            } else {
                RowData otherRowData = (RowData) other;
                if (!Objects.equals(this.title, otherRowData.title)) {
                    return false;
                } else if (!Objects.equals(this.subtitle, otherRowData.subtitle)) {
                    return false;
                } else if (this.showActionIcon != otherRowData.showActionIcon) {
                    return false;
                } else {
                    return Objects.equals(this.statusIconResId, otherRowData.statusIconResId);
                }
            }
        }

        public final void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        @Override
        public int hashCode() {
            // Throws if the title is null, unlike the null-tolerant subtitle and icon fields.
            int titleHash = this.title.hashCode();
            int subtitleHash = 0;
            String subtitle = this.subtitle;
            if (subtitle != null) {
                subtitleHash = subtitle.hashCode();
            }

            int result = titleHash * 31 + subtitleHash;
            // Equivalent to ((t*31 + s)*31 + flag)*31 + icon. With subtitle and icon null and the
            // flag true, that gives t*29791 + 31. Overflow wraps silently in int arithmetic.
            result = (result * 31 + (this.showActionIcon ? 1 : 0)) * 31;
            int statusIconHash = 0;
            Integer statusIconResId = this.statusIconResId;
            if (statusIconResId != null) {
                statusIconHash = statusIconResId.hashCode();
            }

            return result + statusIconHash;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "TitleSubtitleIconRowData(title=" + this.title + ", subtitle=" + this.subtitle + ", showActionIcon=" + this.showActionIcon + ", statusIconResID=" + this.statusIconResId + ")";
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Layout: title, subtitle, flag as 0/1, a presence marker, and then the icon ID only
            // if the marker is 1. RowDataCreator reads in this exact order.
            out.writeString(this.title);
            out.writeString(this.subtitle);
            out.writeInt(this.showActionIcon ? 1 : 0);
            Integer statusIconResId = this.statusIconResId;
            // For example, a null icon writes a single 0, while icon 7 writes 1 and then 7.
            if (statusIconResId == null) {
                out.writeInt(0);
            } else {
                out.writeInt(1);
                out.writeInt(statusIconResId.intValue());
            }
        }

        public static final class RowDataCreator implements Creator<RowData> {
            @Override
            public final RowData createFromParcel(Parcel parcel) {
                // Reads mirror writeToParcel field by field; readString returns null for a null
                // string that was written.
                String title = parcel.readString();
                String subtitle = parcel.readString();
                boolean showActionIcon = parcel.readInt() != 0;
                Integer statusIconResId;
                // The presence marker decides whether one more int follows, keeping the parcel
                // aligned.
                if (parcel.readInt() == 0) {
                    statusIconResId = null;
                } else {
                    statusIconResId = parcel.readInt();
                }

                return new RowData(title, subtitle, showActionIcon, statusIconResId);
            }

            @Override
            public final RowData[] newArray(int size) {
                // Array slots start null, as Parcelable.Creator expects.
                return new RowData[size];
            }
        }
    }
}
