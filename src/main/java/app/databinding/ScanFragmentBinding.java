/*
 * Gives the scan screen typed access to fifteen child views under a RelativeLayout root inflated
 * from fragment_scan. They make up a banner card with image, title, subtitle, email field,
 * subscribe and dismiss buttons and a progress overlay; a filter area with search view, filter
 * button and peripheral count text; and the swipe-refresh results list. inflate produces the root
 * and delegates to bind. bind resolves each id in a fixed alphabetical order and throws on the
 * first one absent; otherwise it passes all the views to the private constructor. The binding
 * holds no state beyond these fixed references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;

/**
 * Every child here is required. Removing any of these ids from the layout makes each bind call
 * throw, not just the code that uses that view.
 */
public final class ScanFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView cardBanner;

  @NonNull
  public final ImageButton cardBannerDismissButton;

  @NonNull
  public final EditText cardBannerEmailField;

  @NonNull
  public final TextView cardBannerSubtitle;

  @NonNull
  public final TextView cardBannerTitle;

  @NonNull
  public final CardView emailCollectorCardView;

  @NonNull
  public final ProgressBar emailCollectorProgressBar;

  @NonNull
  public final RelativeLayout emailCollectorProgressBarContainer;

  @NonNull
  public final Button emailSubscribeButton;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final RelativeLayout filterViewLayout;

  @NonNull
  public final TextView peripheralCountTextView;

  @NonNull
  public final RecyclerView scanResultsRecyclerView;

  /**
   * This is the AndroidX AppCompat SearchView, not android.widget.SearchView. A layout that used
   * the platform widget under this id would fail the cast in bind.
   */
  @NonNull
  public final SearchView searchItem;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * The argument order matches bind's final call field for field. With several TextView,
   * ImageButton and RelativeLayout parameters, reordering one side only would compile but wire the
   * wrong views.
   */
  private ScanFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView cardBanner,
      @NonNull ImageButton cardBannerDismissButton, @NonNull EditText cardBannerEmailField,
      @NonNull TextView cardBannerSubtitle, @NonNull TextView cardBannerTitle,
      @NonNull CardView emailCollectorCardView, @NonNull ProgressBar emailCollectorProgressBar,
      @NonNull RelativeLayout emailCollectorProgressBarContainer,
      @NonNull Button emailSubscribeButton, @NonNull ImageButton filterButton,
      @NonNull RelativeLayout filterViewLayout, @NonNull TextView peripheralCountTextView,
      @NonNull RecyclerView scanResultsRecyclerView, @NonNull SearchView searchItem,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.cardBanner = cardBanner;
    this.cardBannerDismissButton = cardBannerDismissButton;
    this.cardBannerEmailField = cardBannerEmailField;
    this.cardBannerSubtitle = cardBannerSubtitle;
    this.cardBannerTitle = cardBannerTitle;
    this.emailCollectorCardView = emailCollectorCardView;
    this.emailCollectorProgressBar = emailCollectorProgressBar;
    this.emailCollectorProgressBarContainer = emailCollectorProgressBarContainer;
    this.emailSubscribeButton = emailSubscribeButton;
    this.filterButton = filterButton;
    this.filterViewLayout = filterViewLayout;
    this.peripheralCountTextView = peripheralCountTextView;
    this.scanResultsRecyclerView = scanResultsRecyclerView;
    this.searchItem = searchItem;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false still gives the root layout params that fit
    // that parent. The root is attached separately on the next lines, only when asked.
    View root = inflater.inflate(R.layout.fragment_scan, parent, false);
    // A true attachToParent with a null parent ends in a NullPointerException from addView, so
    // callers asking to attach must supply the container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Order is alphabetical by field name, so when several ids are missing, card_banner is
      // reported before any later one. Only one missing id is reported per call.
      id = R.id.card_banner;
      ImageView cardBanner = ViewBindings.findChildViewById(rootView, id);
      if (cardBanner == null) {
        break missingId;
      }

      id = R.id.card_banner_dismiss_button;
      ImageButton cardBannerDismissButton = ViewBindings.findChildViewById(rootView, id);
      if (cardBannerDismissButton == null) {
        break missingId;
      }

      id = R.id.card_banner_email_field;
      EditText cardBannerEmailField = ViewBindings.findChildViewById(rootView, id);
      if (cardBannerEmailField == null) {
        break missingId;
      }

      id = R.id.card_banner_subtitle;
      TextView cardBannerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cardBannerSubtitle == null) {
        break missingId;
      }

      id = R.id.card_banner_title;
      TextView cardBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardBannerTitle == null) {
        break missingId;
      }

      id = R.id.email_collector_card_view;
      CardView emailCollectorCardView = ViewBindings.findChildViewById(rootView, id);
      if (emailCollectorCardView == null) {
        break missingId;
      }

      id = R.id.email_collector_progress_bar;
      ProgressBar emailCollectorProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (emailCollectorProgressBar == null) {
        break missingId;
      }

      id = R.id.email_collector_progress_bar_container;
      // The progress bar and its container are looked up separately, so both must carry their own
      // ids. A container without an id fails here even if the progress bar is found.
      RelativeLayout emailCollectorProgressBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailCollectorProgressBarContainer == null) {
        break missingId;
      }

      id = R.id.email_subscribe_button;
      Button emailSubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (emailSubscribeButton == null) {
        break missingId;
      }

      id = R.id.filter_button;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filter_view_layout;
      RelativeLayout filterViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterViewLayout == null) {
        break missingId;
      }

      id = R.id.peripheral_count_text_view;
      TextView peripheralCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (peripheralCountTextView == null) {
        break missingId;
      }

      id = R.id.scan_results_recycler_view;
      RecyclerView scanResultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (scanResultsRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_item;
      SearchView searchItem = ViewBindings.findChildViewById(rootView, id);
      if (searchItem == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Runs only after all fifteen lookups succeed. A non-RelativeLayout root throws
      // ClassCastException at this point.
      return new ScanFragmentBinding((RelativeLayout) rootView, cardBanner, cardBannerDismissButton,
          cardBannerEmailField, cardBannerSubtitle, cardBannerTitle, emailCollectorCardView,
          emailCollectorProgressBar, emailCollectorProgressBarContainer, emailSubscribeButton,
          filterButton, filterViewLayout, peripheralCountTextView, scanResultsRecyclerView,
          searchItem, swipeRefreshLayout);
    }
    // id still names the failed lookup, because every step assigns id before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
