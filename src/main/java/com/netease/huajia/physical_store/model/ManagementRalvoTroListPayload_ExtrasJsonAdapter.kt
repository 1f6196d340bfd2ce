/*
 * Reads and writes the Extras object of the management list payload. fromJson reads only
 * publish_limit, leaving it null when absent or null, and skips every other key together with its
 * value. toJson always writes publish_limit, even when it is null.
 */
package com.netease.huajia.physical_store.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ManagementRalvoTroListPayload_ExtrasJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ManagementRalvoTroListPayload.Extras>() {
  private val options: JsonReader.Options = JsonReader.Options.of("publish_limit")

  /**
   * javaObjectType asks for the boxed Integer, so a JSON null reads as null instead of failing as
   * a primitive int would.
   */
  private val publishLimitAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "publishLimit")

  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("ManagementRalvoTroListPayload.Extras").append(')')
  }

  override fun fromJson(reader: JsonReader): ManagementRalvoTroListPayload.Extras {
    var publishLimit: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          publishLimit = publishLimitAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader positioned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ManagementRalvoTroListPayload.Extras(
        publishLimit = publishLimit
    )
  }

  override fun toJson(writer: JsonWriter, value_: ManagementRalvoTroListPayload.Extras?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("publish_limit")
    publishLimitAdapter.toJson(writer, value_.publishLimit)
    writer.endObject()
  }
}
