package com.belmevio.lightblueexplorer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Long-click callback of the read values list: copies the shown value to the clipboard through
 * the activity; it keeps a reference to the activity for as long as it lives.
 */
final class ReadValueCopier extends Lambda<Unit> implements Function1<String, Unit> {
  private final CharacteristicDetailActivity activity;

  ReadValueCopier(final CharacteristicDetailActivity activity) {
    super(1);
    this.activity = activity;
  }

  public final void copyValue(String it) {
    CharacteristicDetailActivity.copyValueToClipboard(this.activity, it);
  }

  @Override
  public Unit invoke(String it) {
    copyValue(it);
    return Unit.INSTANCE;
  }
}
