/*
 * Gives typed access to the controls and lists of the characteristic detail screen, including the
 * included hex keyboard as a nested binding. inflate always ends in bind, which looks up each
 * child under the root and binds the keyboard through HexKeyboardBinding. bind throws naming the
 * first absent id, so a returned binding has every field filled. rootView and rootLayout refer to
 * the same LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;

/**
 * Binds the views of characteristic_detail under its LinearLayout root (root_layout), with the
 * included hex keyboard bound through HexKeyboardBinding.
 */
public final class CharacteristicDetailBinding {
  /**
   * The same object as rootLayout; both are set from the root view in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dataFormatContainer;

  @NonNull
  public final Spinner dataFormatSpinner;

  @NonNull
  public final RecyclerView descriptorsRecyclerView;

  @NonNull
  public final TextView escapeSequencesInfo;

  /**
   * A nested binding rather than a view: the keyboard's children are reached through the fields of
   * HexKeyboardBinding.
   */
  @NonNull
  public final HexKeyboardBinding hexKeyboardContainerView;

  @NonNull
  public final RecyclerView infoRecyclerView;

  @NonNull
  public final Button readButton;

  @NonNull
  public final RecyclerView readValuesRecyclerView;

  /**
   * ViewBindings.findChildViewById skips the view it is given, so bind takes this from a cast of
   * the root instead of a lookup; it is the view getRoot() returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView singleLogicalValueDisclaimer;

  @NonNull
  public final Button subscribeNotificationButton;

  @NonNull
  public final Button writeButton;

  @NonNull
  public final EditText writeValueField;

  @NonNull
  public final LinearLayout writtenValuesContainer;

  @NonNull
  public final RecyclerView writtenValuesRecyclerView;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private CharacteristicDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dataFormatContainer, @NonNull Spinner dataFormatSpinner,
      @NonNull RecyclerView descriptorsRecyclerView, @NonNull TextView escapeSequencesInfo,
      @NonNull HexKeyboardBinding hexKeyboardContainerView, @NonNull RecyclerView infoRecyclerView,
      @NonNull Button readButton, @NonNull RecyclerView readValuesRecyclerView,
      @NonNull LinearLayout rootLayout, @NonNull NestedScrollView scrollView,
      @NonNull TextView singleLogicalValueDisclaimer, @NonNull Button subscribeNotificationButton,
      @NonNull Button writeButton, @NonNull EditText writeValueField,
      @NonNull LinearLayout writtenValuesContainer,
      @NonNull RecyclerView writtenValuesRecyclerView) {
    this.rootView = rootView;
    this.dataFormatContainer = dataFormatContainer;
    this.dataFormatSpinner = dataFormatSpinner;
    this.descriptorsRecyclerView = descriptorsRecyclerView;
    this.escapeSequencesInfo = escapeSequencesInfo;
    this.hexKeyboardContainerView = hexKeyboardContainerView;
    this.infoRecyclerView = infoRecyclerView;
    this.readButton = readButton;
    this.readValuesRecyclerView = readValuesRecyclerView;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.singleLogicalValueDisclaimer = singleLogicalValueDisclaimer;
    this.subscribeNotificationButton = subscribeNotificationButton;
    this.writeButton = writeButton;
    this.writeValueField = writeValueField;
    this.writtenValuesContainer = writtenValuesContainer;
    this.writtenValuesRecyclerView = writtenValuesRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CharacteristicDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no container layout parameters and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CharacteristicDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards gives one flow for both
    // flag values; with attachToParent true the parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.characteristic_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CharacteristicDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Lookups follow field order, so if both the spinner and write_button were missing, the
      // message would name data_format_spinner.
      id = R.id.data_format_container;
      LinearLayout dataFormatContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataFormatContainer == null) {
        break missingId;
      }

      id = R.id.data_format_spinner;
      Spinner dataFormatSpinner = ViewBindings.findChildViewById(rootView, id);
      if (dataFormatSpinner == null) {
        break missingId;
      }

      id = R.id.descriptors_recycler_view;
      RecyclerView descriptorsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (descriptorsRecyclerView == null) {
        break missingId;
      }

      id = R.id.escape_sequences_info;
      TextView escapeSequencesInfo = ViewBindings.findChildViewById(rootView, id);
      if (escapeSequencesInfo == null) {
        break missingId;
      }

      // The include's id replaces the id of the HexKeyboard root it brings in.
      id = R.id.hex_keyboard_container_view;
      View hexKeyboardContainerView = ViewBindings.findChildViewById(rootView, id);
      if (hexKeyboardContainerView == null) {
        break missingId;
      }
      // The included view, found by the include's id, becomes the root passed to
      // HexKeyboardBinding.bind, so the keyboard's children are searched under it rather than
      // across this whole layout.
      HexKeyboardBinding binding_hexKeyboardContainerView = HexKeyboardBinding.bind(hexKeyboardContainerView);

      id = R.id.info_recycler_view;
      RecyclerView infoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (infoRecyclerView == null) {
        break missingId;
      }

      id = R.id.read_button;
      Button readButton = ViewBindings.findChildViewById(rootView, id);
      if (readButton == null) {
        break missingId;
      }

      id = R.id.read_values_recycler_view;
      RecyclerView readValuesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (readValuesRecyclerView == null) {
        break missingId;
      }

      // The root itself carries root_layout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // By this point the root has been cast to LinearLayout for rootLayout, so a root of another
      // type throws ClassCastException before the remaining lookups run.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.single_logical_value_disclaimer;
      TextView singleLogicalValueDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (singleLogicalValueDisclaimer == null) {
        break missingId;
      }

      id = R.id.subscribe_notification_button;
      Button subscribeNotificationButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeNotificationButton == null) {
        break missingId;
      }

      id = R.id.write_button;
      Button writeButton = ViewBindings.findChildViewById(rootView, id);
      if (writeButton == null) {
        break missingId;
      }

      id = R.id.write_value_field;
      // The variable's type fixes the expected class; a view with this id that is not an EditText
      // makes this assignment throw ClassCastException.
      EditText writeValueField = ViewBindings.findChildViewById(rootView, id);
      if (writeValueField == null) {
        break missingId;
      }

      id = R.id.written_values_container;
      LinearLayout writtenValuesContainer = ViewBindings.findChildViewById(rootView, id);
      if (writtenValuesContainer == null) {
        break missingId;
      }

      id = R.id.written_values_recycler_view;
      RecyclerView writtenValuesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (writtenValuesRecyclerView == null) {
        break missingId;
      }

      // Every lookup succeeded, so each argument here is non-null, matching the @NonNull fields.
      return new CharacteristicDetailBinding((LinearLayout) rootView, dataFormatContainer,
          dataFormatSpinner, descriptorsRecyclerView, escapeSequencesInfo,
          binding_hexKeyboardContainerView, infoRecyclerView, readButton, readValuesRecyclerView,
          rootLayout, scrollView, singleLogicalValueDisclaimer, subscribeNotificationButton,
          writeButton, writeValueField, writtenValuesContainer, writtenValuesRecyclerView);
    }
    // Reached only by break, with id holding the first missing view's id, which getResourceName
    // expands for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
