/*
 * Converts ProjectApplicationTag to and from a JSON object with keys "tag" and "id". Each value
 * goes through a Moshi adapter that is looked up when this adapter is built. Neither key is
 * required: an absent or null value leaves the property null, and unknown keys are skipped.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProjectApplicationTagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProjectApplicationTag>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "id")

  /**
   * The adapter is typed as nullable, so a JSON null under "tag" is stored as null instead of
   * throwing.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "tagName")

  /**
   * javaObjectType asks for the boxed Integer adapter, so a null id can be read and written.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "id")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ProjectApplicationTag").append(')')
    }

  override fun fromJson(reader: JsonReader): ProjectApplicationTag {
    var tagName: String? = null
    var id: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tagName = stringAdapter.fromJson(reader)
        1 -> id = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProjectApplicationTag(
        tagName = tagName,
        id = id
        )
  }

  override fun toJson(writer: JsonWriter, value_: ProjectApplicationTag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, even for a null value; whether that null shows up in the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("tag")
    stringAdapter.toJson(writer, value_.tagName)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
