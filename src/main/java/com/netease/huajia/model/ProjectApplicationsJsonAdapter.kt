/*
 * Reads and writes ProjectApplications as a JSON object whose "tag", "not_designer_tag" and
 * "title" keys map to tags, showDesigner and title. Each property uses its own Moshi adapter,
 * built once in the constructor. Reading collects each value into a nullable local, skips unknown
 * keys, and after endObject requires all three. A null value throws as soon as it is read, while a
 * missing key throws only when the object is built. Writing emits the three keys in that fixed
 * order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProjectApplicationsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProjectApplications>() {
  /**
   * The order of these names sets the indexes 0, 1 and 2 that fromJson matches on.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("tag", "not_designer_tag", "title")

  private val listOfProjectApplicationTagAdapter:
      JsonAdapter<List<ProjectApplicationTag>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ProjectApplicationTag::class.java), emptySet(), "tags")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "showDesigner")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ProjectApplications").append(')')
    }

  override fun fromJson(reader: JsonReader): ProjectApplications {
    var tags: List<ProjectApplicationTag>? = null
    var showDesigner: Boolean? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> tags = listOfProjectApplicationTagAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tags", "tag", reader)
        // The JSON value is stored as it is, with no negation, so true under "not_designer_tag"
        // gives showDesigner true.
        1 -> showDesigner = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("showDesigner", "not_designer_tag", reader)
        2 -> title = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("title", "title", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in property order, so if both tags and title are absent, the error names
    // tags.
    return ProjectApplications(
        tags = tags ?: throw Util.missingProperty("tags", "tag", reader),
        showDesigner = showDesigner ?: throw Util.missingProperty("showDesigner", "not_designer_tag", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: ProjectApplications?) {
    // Null input is rejected here; wrapping this adapter with nullSafe writes a JSON null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tag")
    listOfProjectApplicationTagAdapter.toJson(writer, value_.tags)
    writer.name("not_designer_tag")
    booleanAdapter.toJson(writer, value_.showDesigner)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
