/*
 * Reads and writes a NimAccountPayload as a JSON object whose only known key, "yunxin", holds a
 * nested account object. The nested object goes through Moshi's adapter for NimAccountInfo, so
 * that adapter's required-key checks apply inside this one. Any other key is skipped.
 */
package com.netease.huajia.core.model.nim

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NimAccountPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NimAccountPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("yunxin")

  /**
   * Resolved once at construction and reused for every read and write.
   */
  private val nimAccountInfoAdapter: JsonAdapter<NimAccountInfo> =
      moshi.adapter(NimAccountInfo::class.java, emptySet(), "nimAccountInfo")

  override fun fromJson(reader: JsonReader): NimAccountPayload {
    var nimAccountInfo: NimAccountInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> nimAccountInfo = nimAccountInfoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("nimAccountInfo", "yunxin", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent "yunxin" key fails here, after the whole object has been consumed; an explicit
    // null for it already failed inside the loop.
    return NimAccountPayload(
        nimAccountInfo = nimAccountInfo ?: throw Util.missingProperty("nimAccountInfo", "yunxin",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NimAccountPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("yunxin")
    nimAccountInfoAdapter.toJson(writer, value.nimAccountInfo)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(NimAccountPayload)"
}
