/*
 * Converts LandeFenNoiseFeature to and from a JSON object with keys alpha and size, using Moshi's
 * float and int adapters for the values. fromJson reads the keys in any order into nullable locals
 * and skips keys it does not know. It builds the object only after the closing brace, so both keys
 * must be present and non-null. toJson writes both keys, alpha first.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LandeFenNoiseFeatureJsonAdapter(moshi: Moshi) :
    JsonAdapter<LandeFenNoiseFeature>() {
  /**
   * The index in this list is what selectName returns, so 0 selects alpha and 1 selects size in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("alpha", "size")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "alpha")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "size")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("LandeFenNoiseFeature").append(')') }

  override fun fromJson(reader: JsonReader): LandeFenNoiseFeature {
    var alpha: Float? = null
    var size: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key such as beta is dropped together with its whole value, nested objects
          // included.
          reader.skipName()
          reader.skipValue()
        }
        0 -> alpha = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alpha", "alpha", reader)
        1 -> size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
      }
    }
    reader.endObject()
    return LandeFenNoiseFeature(
        alpha = alpha ?: throw Util.missingProperty("alpha", "alpha", reader),
        size = size ?: throw Util.missingProperty("size", "size", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LandeFenNoiseFeature?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("alpha")
    floatAdapter.toJson(writer, value_.alpha)
    writer.name("size")
    intAdapter.toJson(writer, value_.size)
    writer.endObject()
  }
}
