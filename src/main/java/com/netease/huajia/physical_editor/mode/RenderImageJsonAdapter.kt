/*
 * Reads and writes RenderImage as a JSON object holding one url string. Unknown keys are skipped
 * on read, and url must be present and non-null or reading throws.
 */
package com.netease.huajia.physical_editor.mode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RenderImageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RenderImage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  @Suppress("MISSING_DEPENDENCY_CLASS", "MISSING_DEPENDENCY_SUPERCLASS")
  override fun fromJson(reader: JsonReader): RenderImage {
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for url throws here, whereas a missing key throws only after the loop,
          // when RenderImage is built.
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RenderImage(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        )
  }

  override fun toJson(writer: JsonWriter, value_: RenderImage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }

  /**
   * 33 = 21 characters of GeneratedJsonAdapter( + 11 for RenderImage + 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("RenderImage").append(')') }
}
