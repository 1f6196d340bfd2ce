/*
 * Moshi adapter for CustomMessage.Fallback that reads the text key into a nullable string and
 * writes it back under the same name. An absent or null text yields a Fallback whose text is null,
 * and unknown keys are skipped.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CustomMessage_FallbackJsonAdapter(moshi: Moshi) : JsonAdapter<CustomMessage.Fallback>() {
  private val options: JsonReader.Options = JsonReader.Options.of("text")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "text")

  override fun toString(): String = "GeneratedJsonAdapter(" + "CustomMessage.Fallback" + ")"

  override fun fromJson(reader: JsonReader): CustomMessage.Fallback {
    reader.beginObject()
    var text: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> text = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CustomMessage.Fallback(
        text = text
    )
  }

  /**
   * Only the Fallback itself must be non-null; its text may be null and is passed straight to the
   * string adapter.
   */
  override fun toJson(writer: JsonWriter, value_: CustomMessage.Fallback?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    stringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
