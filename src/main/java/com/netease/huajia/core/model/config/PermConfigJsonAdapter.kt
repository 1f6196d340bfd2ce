/*
 * Serializes PermConfig as a one-key JSON object and parses it back. fromJson matches names
 * through the options table and skips any other keys along with their values. It builds the object
 * only once the closing brace is consumed, so a required perm value must have been seen by then.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PermConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PermConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("perm")

  private val permAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "perm")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("PermConfig").append(')') }

  override fun fromJson(reader: JsonReader): PermConfig {
    var perm: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated perm key leaves the last value; a null is rejected here, and absence is
          // rejected at construction below.
          perm = permAdapter.fromJson(reader) ?: throw Util.unexpectedNull("perm", "perm",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PermConfig(
        perm = perm ?: throw Util.missingProperty("perm", "perm", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value: PermConfig?) {
    // Null input throws, so callers needing null output must wrap this adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("perm")
    permAdapter.toJson(writer, value.perm)
    writer.endObject()
  }
}
