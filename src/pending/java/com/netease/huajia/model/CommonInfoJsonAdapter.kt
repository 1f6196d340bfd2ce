/*
 * Converts CommonInfo to and from a JSON object with one required numeric "timestamp" key, read
 * and written through a Long adapter taken from Moshi. Reading skips unknown keys and throws
 * JsonDataException if "timestamp" is absent or null. Writing rejects a null CommonInfo.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommonInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CommonInfo>() {
  /**
   * selectName returns 0 for "timestamp" and -1 for any other key, and the when branches in
   * fromJson rely on that index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("timestamp")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("CommonInfo").append(')') }

  override fun fromJson(reader: JsonReader): CommonInfo {
    reader.beginObject()
    var timestamp: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> timestamp = this.longAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'timestamp' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The missing-key check can only run after the closing brace, because "timestamp" may follow
    // any number of skipped keys. A repeated key keeps its last value.
    reader.endObject()
    return CommonInfo(
        timestamp = timestamp ?: throw JsonDataException("Required property 'timestamp' missing at ${reader.path}")
        )
  }

  override fun toJson(writer: JsonWriter, value: CommonInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timestamp")
    this.longAdapter.toJson(writer, value.timestamp)
    writer.endObject()
  }
}
