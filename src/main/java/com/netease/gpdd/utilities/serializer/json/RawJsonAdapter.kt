/*
 * Moshi adapter that carries one JSON value through as raw text in both directions, without
 * parsing.
 */
package com.netease.gpdd.utilities.serializer.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import app.json.RawJson

object RawJsonAdapter {
  @FromJson fun fromJson(reader: JsonReader): RawJson? {
    // nextSource consumes the whole next value, so nested content arrives verbatim.
    val json = reader.nextSource()?.readUtf8()
    return RawJson(json)
  }

  @ToJson fun toJson(writer: JsonWriter, value: RawJson?) {
    val json = value?.json
    if (json == null) {
      writer.nullValue()
    } else {
      // use closes the sink, which completes the value in the writer.
      writer.valueSink().use { it.writeUtf8(json) }
    }
  }
}
