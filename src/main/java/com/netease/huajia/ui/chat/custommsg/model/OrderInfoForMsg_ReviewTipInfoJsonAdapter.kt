/*
 * Converts OrderInfoForMsg.ReviewTipInfo to and from a JSON object with the keys title, content
 * and button_text. Only title is required. fromJson collects the values first and builds the
 * object at the end, and toJson writes all three keys in order.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OrderInfoForMsg_ReviewTipInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<OrderInfoForMsg.ReviewTipInfo>() {
  /**
   * Indices 0 to 2 follow this order and must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "content", "button_text")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * This nullable adapter serves both content and button_text, so either one may be null or absent
   * without failing.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "content")

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("OrderInfoForMsg.ReviewTipInfo").append(')')
  }

  public override fun fromJson(reader: JsonReader): OrderInfoForMsg.ReviewTipInfo {
    var title: String? = null
    var content: String? = null
    var buttonText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // title is the only mandatory field, so a JSON null for it throws immediately.
        0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> content = stringAdapter.fromJson(reader)
        2 -> buttonText = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If title never appeared, the object cannot be built and missingProperty is thrown; content
    // and buttonText simply default to null.
    return OrderInfoForMsg.ReviewTipInfo(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        content = content,
        buttonText = buttonText,
    )
  }

  public override fun toJson(writer: JsonWriter, value: OrderInfoForMsg.ReviewTipInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.name("button_text")
    stringAdapter.toJson(writer, value.buttonText)
    writer.endObject()
  }
}
