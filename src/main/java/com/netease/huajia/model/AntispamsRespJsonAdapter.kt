/*
 * Converts AntispamsResp to and from a JSON object with the single key antispams. fromJson walks
 * the object's names, matches each against a prebuilt options table, and passes the value to a
 * list-of-String adapter obtained from the Moshi instance. toJson writes the same key through that
 * adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AntispamsRespJsonAdapter(moshi: Moshi) : JsonAdapter<AntispamsResp>() {
  /**
   * selectName returns index 0 for antispams and -1 for any other name, which the read loop then
   * skips.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("antispams")

  private val antispamsAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "antispams")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AntispamsResp").append(')')
  }

  override fun fromJson(reader: JsonReader): AntispamsResp {
    var antispams: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
           0 -> {
              antispams = antispamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("antispams",
                  "antispams", reader)
          }
          -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
          }
      }
    }
    reader.endObject()
    // If the key never appeared, antispams is still null here and the missing-property error is
    // thrown; an explicit JSON null was already rejected at the read.
    return AntispamsResp(
        antispams = antispams ?: throw Util.missingProperty("antispams", "antispams", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AntispamsResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("antispams")
    antispamsAdapter.toJson(writer, value_.antispams)
    writer.endObject()
  }
}
