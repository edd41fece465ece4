/*
 * Moshi adapter that reads and writes RegisterUserEmailRequest as a JSON object keyed
 * email_address, interests and status. Reading collects each field and records in a bit mask which
 * defaulted fields were present. It then builds the object either with the plain constructor or
 * through a cached default-argument constructor found by reflection. Writing a non-null value
 * emits all three keys in that order.
 */
package com.belmevio.lightblueexplorer.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```kotlin
 * // GENERATED CODE - DO NOT MODIFY BY HAND
 * ```
 */
class RegisterUserEmailRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisterUserEmailRequest>() {
  /**
   * The index order here must match the when branches below, since selectName returns 0, 1 or 2 by
   * position.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email_address", "interests",
      "status")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "emailAddress")

  private val interestsJsonBodyAdapter: JsonAdapter<InterestsJsonBody> =
      moshi.adapter(InterestsJsonBody::class.java, emptySet(), "interests")

  @Volatile
  private var constructorRef: Constructor<RegisterUserEmailRequest>? = null

  override fun fromJson(reader: JsonReader): RegisterUserEmailRequest {
    var result0: String? = null
    var result1: InterestsJsonBody? = null
    var result2: String? = null
    // All bits start set, meaning "use the default"; bit 1 is cleared when interests is read and
    // bit 2 when status is read; emailAddress has no default, so it owns no bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null is rejected here instead of falling back to a default.
            result0 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emailAddress", "email_address", reader)
        }
        1 -> {
            result1 = interestsJsonBodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interests", "interests", reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            result2 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, so both defaulted fields arrived; if only status
    // is sent, the mask is 0xfffffffb and the reflection path runs instead.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with reflection-compatible default values were supplied, bypass reflection
      return RegisterUserEmailRequest(
        emailAddress = result0 ?: throw Util.missingProperty("emailAddress", "email_address", reader),
        interests = result1 as InterestsJsonBody,
        status = result2 as String
      )
    }
    // The lookup runs once and is cached in the volatile field; two threads racing on the first
    // call may each look it up.
    val localConstructor: Constructor<RegisterUserEmailRequest> = this.constructorRef ?:
        RegisterUserEmailRequest::class.java.getDeclaredConstructor(String::class.java,
        InterestsJsonBody::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Missing fields are passed as null with their mask bits still set, so the constructor
    // substitutes the declared defaults; the trailing null fills the marker parameter.
    return localConstructor.newInstance(
      result0 ?: throw Util.missingProperty("emailAddress", "email_address", reader),
      result1,
      result2,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: RegisterUserEmailRequest?) {
    // Null values are refused; callers wanting null support wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email_address")
    stringAdapter.toJson(writer, value_.emailAddress)
    writer.name("interests")
    interestsJsonBodyAdapter.toJson(writer, value_.interests)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("RegisterUserEmailRequest").append(')')
    }
}
