/*
 * Reads and writes UploadFileExtraInfo as a JSON object with two required keys, draw_draft_url and
 * has_draft_watermark. fromJson loops over the keys in any order and skips unknown ones. An
 * explicit null fails at once through unexpectedNull, and a key that never appeared fails after
 * endObject through missingProperty. toJson writes both keys in a fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class UploadFileExtraInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UploadFileExtraInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("draw_draft_url",
      "has_draft_watermark")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "drawDraftUrl")

  /**
   * Built for the primitive boolean type; fromJson still null-checks its result before it is
   * handed to the non-null constructor parameter.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "hasDraftWatermark")

  public override fun fromJson(reader: JsonReader): UploadFileExtraInfo {
    reader.beginObject()
    var drawDraftUrl: String? = null
    var hasDraftWatermark: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A repeated key overwrites the earlier value, so the last draw_draft_url wins.
          drawDraftUrl = stringAdapter.fromJson(reader)
          if (drawDraftUrl == null) {
            throw Util.unexpectedNull("drawDraftUrl", "draw_draft_url", reader)
          }
        }
        1 -> {
          hasDraftWatermark = booleanAdapter.fromJson(reader)
          if (hasDraftWatermark == null) {
            // The error names both the Kotlin property and the JSON key so a failure can be traced
            // to either.
            throw Util.unexpectedNull("hasDraftWatermark", "has_draft_watermark", reader)
          }
        }
      }
    }
    reader.endObject()
    // The checks run in order, so if both keys are missing only drawDraftUrl is reported.
    return UploadFileExtraInfo(
        drawDraftUrl = drawDraftUrl ?: throw Util.missingProperty("drawDraftUrl", "draw_draft_url", reader),
        hasDraftWatermark = hasDraftWatermark ?: throw Util.missingProperty("hasDraftWatermark",
            "has_draft_watermark", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UploadFileExtraInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("draw_draft_url")
    stringAdapter.toJson(writer, value_.drawDraftUrl)
    writer.name("has_draft_watermark")
    booleanAdapter.toJson(writer, value_.hasDraftWatermark)
    writer.endObject()
  }

  /**
   * Capacity 41 is 21 for the prefix, 19 for UploadFileExtraInfo and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("UploadFileExtraInfo").append(')') }
}
