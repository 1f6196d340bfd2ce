/*
 * Reads and writes NoticeTarget JSON. "preview_type" is a required non-null int, while "preview"
 * and "url" are optional and may be null or absent. fromJson accepts the keys in any order, skips
 * unknown keys and checks the required type only after the object closes. toJson always emits the
 * three names in a fixed order and passes null strings through to the String adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NoticeTargetJsonAdapter(moshi: Moshi) : JsonAdapter<NoticeTarget>() {
  /**
   * Index order matters: 0 maps to type, 1 to preview and 2 to url in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("preview_type", "preview", "url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "preview")

  override fun fromJson(reader: JsonReader): NoticeTarget {
    var type: Int? = null
    var preview: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null "preview_type" fails here; an absent one fails at construction.
        0 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "preview_type",
            reader)
        // Unlike type, preview and url accept null, and they stay null if their keys never appear.
        1 -> preview = stringAdapter.fromJson(reader)
        2 -> url = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only type is checked here, because preview and url are nullable in NoticeTarget.
    return NoticeTarget(
        type = type ?: throw Util.missingProperty("type", "preview_type", reader),
        preview = preview,
        url = url
    )
  }

  override fun toJson(writer: JsonWriter, value_: NoticeTarget?) {
    // A null top-level value is rejected here.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("preview_type")
    intAdapter.toJson(writer, value_.type)
    writer.name("preview")
    stringAdapter.toJson(writer, value_.preview)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("NoticeTarget").append(')')
  }
}
