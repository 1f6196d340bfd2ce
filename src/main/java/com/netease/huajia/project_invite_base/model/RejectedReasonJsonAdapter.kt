/*
 * Converts between a JSON object and RejectedReason with Moshi. title and type are required and
 * must not be null. The JSON key note is optional and maps to description. Unknown keys are
 * skipped.
 */
package com.netease.huajia.project_invite_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RejectedReasonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RejectedReason>() {
  /**
   * The when branches below rely on these indices: 0 for title, 1 for type, 2 for note.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "type", "note")

  /**
   * Also used for type, because both fields are non-null Strings.
   */
  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * The property is description, but the JSON key it reads and writes is note.
   */
  private val descriptionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  override fun fromJson(reader: JsonReader): RejectedReason {
    var title: String? = null
    var type: String? = null
    var description: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // title
            title = titleAdapter.fromJson(reader)
            // An explicit null fails here. An absent key fails after endObject.
            if (title == null) {
                throw Util.unexpectedNull("title", "title", reader)
            }
        }
        1 -> {
            // type
            type = titleAdapter.fromJson(reader)
            if (type == null) {
                throw Util.unexpectedNull("type", "type", reader)
            }
        }
        2 ->
            // note
            description = descriptionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // title is checked before type, so when both are missing the error names title.
    return RejectedReason(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        description = description
        )
  }

  override fun toJson(writer: JsonWriter, value: RejectedReason?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.name("type")
    titleAdapter.toJson(writer, value.type)
    // The description field is written under the key note, which matches what fromJson reads.
    writer.name("note")
    descriptionAdapter.toJson(writer, value.description)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RejectedReason").append(')')
  }
}
