/*
 * Reads and writes PublishedProject.NoticeInfo as a JSON object with a "type" key, handled by a
 * NotificationType adapter, and a required "text" string. A JSON null under "text" fails during
 * the read loop, while a missing "text" key fails only after the object is closed.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.order.types.NotificationType

class PublishedProject_NoticeInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublishedProject.NoticeInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "text")

  private val typeAdapter: JsonAdapter<NotificationType> =
      moshi.adapter(NotificationType::class.java, emptySet(), "type")

  private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  override fun fromJson(reader: JsonReader): PublishedProject.NoticeInfo {
    var type: NotificationType? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // type is optional, so an absent "type" key leaves it null.
        0 -> type = typeAdapter.fromJson(reader)
        // An explicit JSON null for "text" throws at once, naming both the Kotlin property and the
        // JSON key.
        1 -> text = textAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object with "type" but no "text" reaches this point with text still null, so
    // missingProperty is thrown instead of building the object.
    return PublishedProject.NoticeInfo(
        type = type,
        text = text ?: throw Util.missingProperty("text", "text", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PublishedProject.NoticeInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("text")
    textAdapter.toJson(writer, value_.text)
    writer.endObject()
  }

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PublishedProject.NoticeInfo")
      append(')')
    }
}
