/*
 * Switch whose checked-change listener can be silenced for one programmatic change. Every listener
 * passed in is wrapped so that notifyCheckedChange drops calls while ignoreCallbacks is set.
 * setCheckedNotifying sets that flag only around its own setChecked call.
 */
package com.belmevio.lightblueexplorer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchPlus extends Switch {
  /**
   * True only while setCheckedNotifying runs with notifyListeners false.
   */
  private boolean ignoreCallbacks;

  public SwitchPlus(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attrs, "attrs");
  }

  private static final void notifyCheckedChange(SwitchPlus switchPlus, CompoundButton.OnCheckedChangeListener listener, CompoundButton buttonView, boolean isChecked) {
    Intrinsics.checkNotNullParameter(switchPlus, "this$0");
    if (!switchPlus.ignoreCallbacks) {
      if (listener != null) {
        listener.onCheckedChanged(buttonView, isChecked);
      }

    }
  }

  /**
   * CompoundButton calls its listener inside setChecked, and only when the state changes, so the
   * flag covers exactly that call and is cleared right after it.
   */
  public final void setCheckedNotifying(boolean checked, boolean notifyListeners) {
    this.ignoreCallbacks = !notifyListeners;
    this.setChecked(checked);
    this.ignoreCallbacks = false;
  }

  @Override
  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    // A null listener is still wrapped, and the wrapper then does nothing.
    super.setOnCheckedChangeListener((buttonView, isChecked) -> notifyCheckedChange(this, listener, buttonView, isChecked));
  }
}
