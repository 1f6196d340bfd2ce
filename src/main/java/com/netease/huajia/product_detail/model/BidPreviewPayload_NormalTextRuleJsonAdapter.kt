/*
 * Converts BidPreviewPayload.NormalTextRule to and from a JSON object with required title and
 * content strings through Moshi. fromJson gathers both keys in any order and skips any others. It
 * checks that both are present after endObject. toJson writes title, then content.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BidPreviewPayload_NormalTextRuleJsonAdapter(moshi: Moshi) :
    JsonAdapter<BidPreviewPayload.NormalTextRule>() {
  /**
   * Index 0 is title and index 1 is content, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("BidPreviewPayload.NormalTextRule").append(')') }

  override fun fromJson(reader: JsonReader): BidPreviewPayload.NormalTextRule {
    var title: String? = null
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for title fails immediately. A missing title fails only after the object
        // ends: {"content":"x"} reaches endObject and then throws missingProperty for title.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BidPreviewPayload.NormalTextRule(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  /**
   * A null rule is rejected. Both strings are written even when they are empty.
   */
  override fun toJson(writer: JsonWriter, value: BidPreviewPayload.NormalTextRule?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.endObject()
  }
}
