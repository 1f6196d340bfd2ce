/*
 * Converts between a JSON object carrying single_max_size and an AudioFileConfig holding it as
 * maxSingleFileSize. fromJson reads the object's names once, hands each matched value to the Long
 * adapter, and builds the config only after endObject. toJson writes the same key back through
 * that one adapter, which is built from Moshi at construction.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AudioFileConfigJsonAdapter(
  moshi: Moshi)
  : JsonAdapter<AudioFileConfig>(){

  /**
   * selectName returns 0 for single_max_size, the only name listed here, and -1 for any other
   * name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("single_max_size")

  private val maxSingleFileSizeAdapter: JsonAdapter<Long> =
       moshi.adapter(Long::class.java, emptySet(), "maxSingleFileSize")

  /**
   * A capacity of 37 is the exact length of the assembled string, so the builder never grows.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AudioFileConfig").append(')') }

  override fun fromJson(reader: JsonReader): AudioFileConfig {
    var maxSingleFileSize: Long? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null throws at once, while an absent key is caught later by missingProperty.
        0 -> maxSingleFileSize = maxSingleFileSizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "maxSingleFileSize", "single_max_size", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AudioFileConfig(
        maxSingleFileSize = maxSingleFileSize ?: throw Util.missingProperty("maxSingleFileSize",
            "single_max_size", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AudioFileConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("single_max_size")
    maxSingleFileSizeAdapter.toJson(writer, value_.maxSingleFileSize)
    writer.endObject()
  }
}
