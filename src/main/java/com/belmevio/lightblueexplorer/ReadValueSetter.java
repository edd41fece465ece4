package com.belmevio.lightblueexplorer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Same forwarding as CharacteristicValueSetter, used for read values; the 1 passed to super
 * matches the single string argument.
 */
final class ReadValueSetter extends Lambda<Unit> implements Function1<String, Unit> {
  private final CharacteristicDetailActivity activity;

  ReadValueSetter(final CharacteristicDetailActivity activity) {
    super(1);
    this.activity = activity;
  }

  public final void setReadValue(String it) {
    CharacteristicDetailActivity.copyValueToClipboard(this.activity, it);
  }

  @Override
  public Unit invoke(String it) {
    setReadValue(it);
    return Unit.INSTANCE;
  }
}
