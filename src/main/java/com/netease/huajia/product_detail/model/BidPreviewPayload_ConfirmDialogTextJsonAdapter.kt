/*
 * Reads and writes BidPreviewPayload.ConfirmDialogText as a JSON object with two required string
 * keys, content and highlight, through Moshi. One string adapter serves both keys. fromJson
 * collects both keys into locals and skips unknown ones. Only after endObject does it check that
 * both keys were seen.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BidPreviewPayload_ConfirmDialogTextJsonAdapter(moshi: Moshi) :
    JsonAdapter<BidPreviewPayload.ConfirmDialogText>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "highlight")

  /**
   * Moshi looks up the adapter by type and annotations, and the "content" argument only labels
   * lookup errors. The same adapter also reads highlight.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "content")

  /**
   * The capacity 57 is the exact length of the label built below.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("BidPreviewPayload.ConfirmDialogText").append(')')
      }

  override fun fromJson(reader: JsonReader): BidPreviewPayload.ConfirmDialogText {
    var content: String? = null
    var highlight: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for either key throws unexpectedNull at once. An absent key is reported
        // later, after the loop, as missingProperty.
        0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        1 -> highlight = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("highlight",
            "highlight", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BidPreviewPayload.ConfirmDialogText(
        content = content ?: throw Util.missingProperty("content", "content", reader),
        highlight = highlight ?: throw Util.missingProperty("highlight", "highlight", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BidPreviewPayload.ConfirmDialogText?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("highlight")
    stringAdapter.toJson(writer, value.highlight)
    writer.endObject()
  }
}
