/*
 * Converts PublishedProject.StatusInfo to and from a JSON object with three required string keys:
 * "status_desc", "status_desc_color" and "status_desc_color_dark". One String adapter serves all
 * three keys in both directions. A key holding JSON null fails inside the loop, and a key never
 * seen fails when the object is built.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PublishedProject_StatusInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublishedProject.StatusInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status_desc",
      "status_desc_color",
      "status_desc_color_dark")

  /**
   * Despite its name, this adapter also reads and writes both colour strings.
   */
  private val statusDescAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "statusDesc")

  override fun fromJson(reader: JsonReader): PublishedProject.StatusInfo {
    var statusDesc: String? = null
    var statusDescColor: String? = null
    var statusDescColorDark: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Each branch overwrites its local, so with a repeated key the last occurrence wins.
        0 -> statusDesc = statusDescAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("statusDesc", "status_desc", reader)
        1 -> statusDescColor = statusDescAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("statusDescColor", "status_desc_color", reader)
        2 -> statusDescColorDark = statusDescAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("statusDescColorDark", "status_desc_color_dark", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object holding only "status_desc" and "status_desc_color" passes the loop, then
    // throws missingProperty for statusDescColorDark here. When several keys are missing,
    // statusDesc is reported first.
    return PublishedProject.StatusInfo(
        statusDesc = statusDesc ?: throw Util.missingProperty("statusDesc", "status_desc", reader),
        statusDescColor = statusDescColor ?: throw Util.missingProperty("statusDescColor",
            "status_desc_color", reader),
        statusDescColorDark = statusDescColorDark ?: throw
            Util.missingProperty("statusDescColorDark", "status_desc_color_dark", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PublishedProject.StatusInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status_desc")
    statusDescAdapter.toJson(writer, value_.statusDesc)
    writer.name("status_desc_color")
    statusDescAdapter.toJson(writer, value_.statusDescColor)
    writer.name("status_desc_color_dark")
    statusDescAdapter.toJson(writer, value_.statusDescColorDark)
    writer.endObject()
  }

  /**
   * 49 = 21 + 27 + 1 characters, so the builder never grows.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PublishedProject.StatusInfo")
      append(')')
    }
}
