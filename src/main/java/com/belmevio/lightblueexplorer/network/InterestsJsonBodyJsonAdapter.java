/*
 * Moshi adapter that reads and writes an object whose single boolean property sits under one JSON
 * name. fromJson walks the object, skips unknown names and records in a bit mask whether the
 * property was seen. When it was seen, the object comes from the ordinary constructor. When it was
 * not, the adapter looks up the constructor that takes the mask by reflection, caches it, and lets
 * that constructor apply the declared default. toJson writes the same name back and rejects a null
 * object.
 */
package com.belmevio.lightblueexplorer.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;
import java.lang.reflect.Constructor;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class InterestsJsonBodyJsonAdapter extends JsonAdapter<InterestsJsonBody> {
  /**
   * Precompiled names for selectName; a read name resolves to its index, or -1 when unknown.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<Boolean> booleanAdapter;

  /**
   * Found on first need and cached; volatile makes a stored reference visible to other threads,
   * and a race only repeats the lookup.
   */
  private volatile Constructor<InterestsJsonBody> constructorRef;

  public InterestsJsonBodyJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");

    // Index 0 of these options is the interest property; case 0 in fromJson relies on this order.
    JsonReader.Options namesOptions = JsonReader.Options.of("10390be713");
    Intrinsics.checkNotNullExpressionValue(namesOptions, "of(\"10390be713\")");
    this.options = namesOptions;

    JsonAdapter<Boolean> adapter = moshi.adapter(Boolean.TYPE, SetsKt.emptySet(), "interest");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Boolean::c…ySet(),\n      \"interest\")");
    this.booleanAdapter = adapter;
  }

  @Override
  public InterestsJsonBody fromJson(JsonReader reader) {
    try {
      Intrinsics.checkNotNullParameter(reader, "reader");

      // Starts at false and is replaced when the property appears; when it is absent, the mask
      // tells the reflective constructor to use its own default instead.
      Boolean interest = Boolean.FALSE;
      reader.beginObject();

      // Every bit starts set and bit 0 is cleared once the property is read. Present gives -1 & -2
      // = -2, which takes the plain path; absent leaves -1, which takes the reflective path.
      int mask = -1;

      while(reader.hasNext()) {
        switch(reader.selectName(this.options)) {
        // Both the name and its value are skipped so the reader stays positioned at the next name.
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          Boolean value = this.booleanAdapter.fromJson(reader);
          if (value == null) {
            // An explicit JSON null fails here, naming the property, the JSON name and the reader
            // path.
            JsonDataException exception = Util.unexpectedNull("interest", "10390be713", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"interest…    \"10390be713\", reader)");
            throw exception;
          }

          interest = value;
          mask &= -2;
        }
      }

      reader.endObject();
      InterestsJsonBody result;
      if (mask == -2) {
        result = new InterestsJsonBody(interest);
      } else {
        Constructor constructor = this.constructorRef;
        if (constructor == null) {
          // The signature is the boolean, the int mask and the marker type, matching the three
          // arguments passed below.
          constructor = InterestsJsonBody.class.getDeclaredConstructor(Boolean.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
          this.constructorRef = constructor;
          Intrinsics.checkNotNullExpressionValue(constructor, "InterestsJsonBody::class…his.constructorRef = it }");
        }

        InterestsJsonBody instance = (InterestsJsonBody)constructor.newInstance(interest, mask, (Object)null);
        Intrinsics.checkNotNullExpressionValue(instance, "localConstructor.newInst…torMarker */ null\n      )");
        result = instance;
      }

      return result;
    } catch (Throwable thrown) {
      // Rethrows checked reflection and I/O exceptions unwrapped, even though fromJson declares
      // none.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void toJson(JsonWriter writer, InterestsJsonBody value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      // Null objects need the adapter wrapped by nullSafe.
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    } else {
      writer.beginObject();
      writer.name("10390be713");
      this.booleanAdapter.toJson(writer, value_.getInterest());
      writer.endObject();
    }
  }

  @Override
  public String toString() {
    // 39 is only the initial buffer size, and it matches the 21 + 17 + 1 characters appended.
    int capacity = 39;
    StringBuilder builder = new StringBuilder(capacity);
    String result = builder.append("GeneratedJsonAdapter(").append("InterestsJsonBody").append(')').toString();
    Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
    return result;
  }

  // Rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the same throwable is thrown unchanged and callers can write
    // throw sneakyThrow(...).
    throw (T) thrown;
  }
}
