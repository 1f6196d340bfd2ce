/*
 * Converts DMConfig.Point to and from JSON, requiring p and treating vital as an optional field
 * with a default. fromJson fails on a null or missing p and tracks in a bitmask whether vital
 * appeared. It then builds the point either directly or through the reflective default-argument
 * constructor cached in constructorCache. toJson writes both p and vital.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DMConfig_PointJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DMConfig.Point>() {
  private val options: JsonReader.Options = JsonReader.Options.of("p", "vital")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "p")

  private val vitalAdapter: JsonAdapter<LifeSpanConfig?> = moshi.adapter(LifeSpanConfig::class.java,
      emptySet(), "vital")

  @Volatile
  private var constructorCache: Constructor<DMConfig.Point>? = null

  override fun fromJson(reader: JsonReader): DMConfig.Point {
    var p: Int? = null
    var vital: LifeSpanConfig? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for p throws here at once rather than at the missing-property check, because
        // p is a non-null Int.
        0 -> p = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("p", "p", reader)
        1 -> {
          vital = vitalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bit 1 stands for vital. {"p":3,"vital":{}} clears it to 0xfffffffd and takes the direct
    // path, while {"p":3} leaves -1, and the reflective call receives that mask so vital takes its
    // default.
    if (mask0 == 0xfffffffd.toInt()) {
      // All defaulted parameters were read, call constructor directly
      return DMConfig.Point(
          p = p ?: throw Util.missingProperty("p", "p", reader),
          vital = vital
      )
    } else {
      // Reflectively invoke constructor
      val localConstructor: Constructor<DMConfig.Point> = this.constructorCache ?:
          DMConfig.Point::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          LifeSpanConfig::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
      // p is checked on this path too, so a missing p fails with the same error whichever branch
      // runs.
      return localConstructor.newInstance(
          p ?: throw Util.missingProperty("p", "p", reader),
          vital,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: DMConfig.Point?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("p")
    intAdapter.toJson(writer, value.p)
    writer.name("vital")
    vitalAdapter.toJson(writer, value.vital)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("DMConfig.Point").append(')') }
}
