package com.belmevio.lightblueexplorer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Callback taking one string and passing it to the activity's value-text handler; it keeps a
 * reference to the activity for as long as it lives.
 */
final class CharacteristicValueSetter extends Lambda<Unit> implements Function1<String, Unit> {
  private final CharacteristicDetailActivity activity;

  CharacteristicValueSetter(final CharacteristicDetailActivity activity) {
    super(1);
    this.activity = activity;
  }

  public final void setCharacteristicValue(String it) {
    CharacteristicDetailActivity.copyValueToClipboard(this.activity, it);
  }

  @Override
  public Unit invoke(String it) {
    setCharacteristicValue(it);
    return Unit.INSTANCE;
  }
}
