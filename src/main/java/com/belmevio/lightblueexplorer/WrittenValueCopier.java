package com.belmevio.lightblueexplorer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Same forwarding as ReadValueCopier, used for written values; the 1 passed to super
 * matches the single string argument.
 */
final class WrittenValueCopier extends Lambda<Unit> implements Function1<String, Unit> {
  private final CharacteristicDetailActivity activity;

  WrittenValueCopier(final CharacteristicDetailActivity activity) {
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
