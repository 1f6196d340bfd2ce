/*
 * Converts ArtworkAuthorizationScopeDetail.Detail to and from a JSON object with two required
 * string fields, title and content. fromJson reads each name once against a fixed options table,
 * sends values to one shared String adapter, and builds the Detail only after endObject. toJson
 * writes the same two names in a fixed order.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ArtworkAuthorizationScopeDetail_DetailJsonAdapter(moshi: Moshi) :
    JsonAdapter<ArtworkAuthorizationScopeDetail.Detail>() {
  /**
   * selectName returns 0 for title and 1 for content, so this order must match the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("ArtworkAuthorizationScopeDetail.Detail").append(')') }

  public override fun fromJson(reader: JsonReader): ArtworkAuthorizationScopeDetail.Detail {
    var title: String? = null
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected here. If the key repeats, the later value replaces
          // the earlier one.
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        1 -> {
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
              "content", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null. That case is reported as a missing
    // property, which is a different error from an explicit null.
    return ArtworkAuthorizationScopeDetail.Detail(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ArtworkAuthorizationScopeDetail.Detail?):
      Unit {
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
