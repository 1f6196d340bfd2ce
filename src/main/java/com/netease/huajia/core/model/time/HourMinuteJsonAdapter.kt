/*
 * Reads and writes HourMinute as a JSON object with the integer keys "hour" and "min". fromJson
 * walks the object's fields and keeps each known value in a local, skipping unknown keys. It
 * builds the model only after the object closes. toJson always writes both keys in a fixed order.
 */
package com.netease.huajia.core.model.time

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HourMinuteJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HourMinute>() {
  /**
   * selectName below returns the index in this list: 0 for "hour", 1 for "min", or -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hour", "min")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "hour")

  override fun fromJson(reader: JsonReader): HourMinute? {
    var hour: Int? = null
    var minute: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a known key throws right away; if a key is repeated, its last value
        // wins.
        0 -> hour = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hour", "hour",
            reader)
        1 -> minute = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minute", "min",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object throws here, after endObject, so both fields are required.
    return HourMinute(
        hour = hour ?: throw Util.missingProperty("hour", "hour", reader),
        minute = minute ?: throw Util.missingProperty("minute", "min", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HourMinute?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hour")
    intAdapter.toJson(writer, value_.hour)
    writer.name("min")
    intAdapter.toJson(writer, value_.minute)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("HourMinute").append(')')
  }
}
