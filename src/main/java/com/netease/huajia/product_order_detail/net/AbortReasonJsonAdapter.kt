/*
 * Converts AbortReason to and from a JSON object with the keys title and type, using Moshi's
 * string and int adapters for the values. Reading collects both fields in nullable locals and
 * skips unknown keys. It builds the object only after the closing brace, so a missing or null
 * field throws instead of getting a default.
 */
package com.netease.huajia.product_order_detail.net

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AbortReasonJsonAdapter(moshi: Moshi) : JsonAdapter<AbortReason>() {
  /**
   * Indexes here match the when branches in fromJson: 0 is title, 1 is type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AbortReason").append(')') }

  override fun fromJson(reader: JsonReader): AbortReason {
    var title: String? = null
    var type: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the input leaves its local null and fails here; a key given twice keeps
    // its last value.
    return AbortReason(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AbortReason?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("type")
    intAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
