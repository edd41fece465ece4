package com.belmevio.lightblueexplorer.network;

import b5.f0_2;

import java.lang.reflect.Constructor;

import app.util.e_2;

import u4.f_2;
import u4.h_2;
import u4.k_2;
import u4.p_2;
import u4.s_2;

import v4.b_2;

/**
 * Moshi adapter for InterestsJsonBody; it reads and writes one boolean property under the single
 * JSON name held in options.
 */
public final class InterestsJsonBodyJsonAdapter extends f_2<InterestsJsonBody> {
  private final k_2.a_2 options;

  private final f_2<Boolean> booleanAdapter;

  private volatile Constructor<InterestsJsonBody> constructorRef;

  public InterestsJsonBodyJsonAdapter(s_2 moshi) {
    e_2.e(moshi, "moshi");

    // Index 0 of these options is the interest property; a[0] in b relies on this order.
    k_2.a_2 namesOptions = k_2.a_2.a("10390be713");
    e_2.d(namesOptions, "of(\"10390be713\")");
    this.options = namesOptions;

    f_2 adapter = moshi.f(Boolean.TYPE, f0_2.b(), "interest");
    e_2.d(adapter, "moshi.adapter(Boolean::c…ySet(),\n      \"interest\")");
    this.booleanAdapter = adapter;
  }

  @Override
  public InterestsJsonBody b(k_2 reader) {
    try {
      e_2.e(reader, "reader");

      // Default used when the name is absent; the constructor chosen below decides what an unset
      // value means.
      Boolean interest = Boolean.FALSE;
      reader.c();

      // Bit 0 marks interest as still unset; reading it clears the bit, so -1 becomes -2.
      int mask = -1;

      while(reader.q()) {
        switch(reader.a0(this.options)) {
        // Unknown name: both the name and its value are skipped, so extra fields never fail the
        // read.
        case -1:
          reader.e0();
          reader.f0();
          break;
        case 0:
          Boolean value = (Boolean)this.booleanAdapter.b(reader);
          // An explicit JSON null is rejected rather than falling back to the default.
          if (value == null) {
            h_2 exception = b_2.v("interest", "10390be713", reader);
            e_2.d(exception, "unexpectedNull(\"interest…    \"10390be713\", reader)");
            throw (Throwable)exception;
          }

          interest = value;
          mask &= -2;
        }
      }

      reader.n();
      InterestsJsonBody result;
      // -2 means every property was present, so the primary constructor is enough; otherwise the
      // mask goes to the defaults constructor.
      if (mask == -2) {
        result = new InterestsJsonBody(interest);
      } else {
        Constructor constructor = this.constructorRef;
        if (constructor == null) {
          // Looked up once and cached in a volatile field; two threads racing only repeat the
          // lookup.
          constructor = InterestsJsonBody.class.getDeclaredConstructor(Boolean.TYPE, Integer.TYPE, b_2.c);
          this.constructorRef = constructor;
          e_2.d(constructor, "InterestsJsonBody::class…his.constructorRef = it }");
        }

        InterestsJsonBody instance = (InterestsJsonBody)constructor.newInstance(interest, mask, (Object)null);
        e_2.d(instance, "localConstructor.newInst…torMarker */ null\n      )");
        result = instance;
      }

      return result;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void f(p_2 writer, InterestsJsonBody value_) {
    e_2.e(writer, "writer");
    if (value_ == null) {
      // Null values are refused here; nullable use needs the nullSafe() wrapper named in the
      // message.
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    } else {
      writer.c();
      writer.C("10390be713");
      this.booleanAdapter.f(writer, value_.getInterest());
      writer.o();
    }
  }

  @Override
  public String toString() {
    // 21 chars of "GeneratedJsonAdapter(" plus 17 of "InterestsJsonBody" plus 1 for ')' gives
    // exactly 39.
    int capacity = 39;
    StringBuilder builder = new StringBuilder(capacity);
    String result = builder.append("GeneratedJsonAdapter(").append("InterestsJsonBody").append(')').toString();
    e_2.d(result, "StringBuilder(capacity).…builderAction).toString()");
    return result;
  }

  // Rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
