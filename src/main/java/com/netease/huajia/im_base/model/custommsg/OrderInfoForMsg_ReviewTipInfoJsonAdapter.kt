/*
 * Reads and writes OrderInfoForMsg.ReviewTipInfo as an object with the keys title, content and
 * button_text. Only title is required; content and button_text may be null or absent, and unknown
 * keys are skipped.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderInfoForMsg_ReviewTipInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OrderInfoForMsg.ReviewTipInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "content",
      "button_text")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * One nullable adapter is shared by content and button_text, since both are optional strings.
   */
  private val contentAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "content")

  /**
   * A null title throws as soon as it is read. A missing title throws only after the closing
   * brace, when the object is built.
   */
  override fun fromJson(reader: JsonReader): OrderInfoForMsg.ReviewTipInfo {
    var title: String? = null
    var content: String? = null
    var buttonText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("title", "title", reader)
        1 -> content = contentAdapter.fromJson(reader)
        2 -> buttonText = contentAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrderInfoForMsg.ReviewTipInfo(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        content = content,
        buttonText = buttonText
    )
  }

  override fun toJson(writer: JsonWriter, value: OrderInfoForMsg.ReviewTipInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.name("content")
    contentAdapter.toJson(writer, value.content)
    writer.name("button_text")
    // button_text goes through the same nullable adapter as content, so a null buttonText is
    // passed on to the writer unchanged.
    contentAdapter.toJson(writer, value.buttonText)
    writer.endObject()
  }

  /**
   * The capacity 51 is 21 characters for "GeneratedJsonAdapter(", plus 29 for the type name, plus
   * 1 for ")".
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("OrderInfoForMsg.ReviewTipInfo").append(')')
    }
}
