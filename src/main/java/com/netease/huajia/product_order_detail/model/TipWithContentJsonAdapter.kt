/*
 * Converts TipWithContent to and from a JSON object with keys "title" and "content" using Moshi.
 * Reading goes through the object's keys once and passes each value to a per-field String adapter.
 * It builds the result only after the closing brace. Writing emits both keys in a fixed order. A
 * title that is missing or null fails. Content may be absent or null.
 */
package com.netease.huajia.product_order_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TipWithContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TipWithContent>() {
  /**
   * The order here sets selectName's result: 0 for "title", 1 for "content", and -1 for any other
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "content")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  private val contentAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "content")

  override fun fromJson(reader: JsonReader): TipWithContent {
    var title: String? = null
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = titleAdapter.fromJson(reader);
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        1 -> content = contentAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are dropped, name and value both, so extra server fields never break
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TipWithContent(
      title = title ?: throw Util.missingProperty("title", "title", reader),
      content = content,
    )
  }

  override fun toJson(writer: JsonWriter, value: TipWithContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.name("content")
    contentAdapter.toJson(writer, value.content)
    writer.endObject()
  }

  /**
   * The capacity 36 is the exact length of the label: 21 characters for the prefix, 14 for the
   * class name, and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("TipWithContent").append(')')
  }
}
