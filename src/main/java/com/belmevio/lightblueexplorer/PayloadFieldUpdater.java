/*
 * Acts as a one-argument Kotlin function that puts a displayed characteristic value into the write
 * field of the detail screen. invoke hands the text to postDisplayedText, which moves the work
 * onto the activity's UI thread. There fillPayloadField adjusts the text for the current data
 * format, sets it and confirms with a snackbar.
 */
package com.belmevio.lightblueexplorer;

import app.adapters.DataFormat;

import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import app.databinding.CharacteristicDetailBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class PayloadFieldUpdater extends Lambda<Unit> implements Function1<String, Unit> {
  private final CharacteristicDetailActivity activity;

  PayloadFieldUpdater(final CharacteristicDetailActivity activity) {
    // Arity 1 tells the Kotlin lambda base class that this function takes one argument.
    super(1);
    this.activity = activity;
  }

  private static final void fillPayloadField(CharacteristicDetailActivity activity,
                                             String displayedText) {
    CharacteristicDetailBinding binding;
    if (CharacteristicDetailActivity.getDataFormat(activity) == DataFormat.HEX) {
      binding = CharacteristicDetailActivity.getBinding(activity);

      // Hex payloads are entered without separating spaces.
      TextView payloadField = binding.writeValueField;
      // Every space is removed, so "0A 1B 2C" becomes "0A1B2C"; any other format keeps the text
      // exactly as displayed.
      String strippedText = StringsKt.replace(displayedText, " ", "", false);
      payloadField.setText(strippedText);
    } else {
      binding = CharacteristicDetailActivity.getBinding(activity);

      TextView payloadField = binding.writeValueField;
      payloadField.setText(displayedText);
    }

    binding = CharacteristicDetailActivity.getBinding(activity);

    Snackbar.make(binding.rootLayout, R.string.populated_field_with_payload, Snackbar.LENGTH_SHORT).show();
  }

  public final void postDisplayedText(String displayedText) {
    // runOnUiThread runs the code at once when already on the UI thread and posts it otherwise, so
    // this may be called from any thread.
    this.activity.runOnUiThread(() -> fillPayloadField(this.activity, displayedText));
  }

  @Override
  public Unit invoke(String displayedText) {
    postDisplayedText(displayedText);
    return Unit.INSTANCE;
  }
}
