/*
 * Maps TypeTag to a JSON object with show_style, name and tags, the last being a list of
 * ArtworkTag read through the adapter Moshi supplies for List<ArtworkTag>. fromJson collects the
 * fields in any order and skips unknown keys. All three fields must be present and non-null.
 * toJson writes them back in the fixed order show_style, name, tags.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.artwork.ArtworkTag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TypeTagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TypeTag>() {
  /**
   * Positions 0, 1 and 2 correspond to the branches in fromJson, so reordering these names without
   * changing the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("show_style", "name", "tags")

  private val showStyleAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "showStyle")

  private val typeNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "typeName")

  /**
   * Types.newParameterizedType keeps the element type, so Moshi picks the adapter for ArtworkTag
   * items instead of treating the list as raw.
   */
  private val tagsAdapter: JsonAdapter<List<ArtworkTag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ArtworkTag::class.java), emptySet(),
      "tags")

  override fun fromJson(reader: JsonReader): TypeTag {
    reader.beginObject()
    var showStyle: Boolean? = null
    var typeName: String? = null
    var tags: List<ArtworkTag>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          showStyle = showStyleAdapter.fromJson(reader)
          if (showStyle == null) {
            throw Util.unexpectedNull("showStyle", "show_style", reader)
          }
        }
        1 -> {
          typeName = typeNameAdapter.fromJson(reader)
          if (typeName == null) {
            throw Util.unexpectedNull("typeName", "name", reader)
          }
        }
        2 -> {
          // An empty array is accepted here; only a JSON null for tags throws.
          tags = tagsAdapter.fromJson(reader)
          if (tags == null) {
            throw Util.unexpectedNull("tags", "tags", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These checks run after endObject, so a missing key is reported only once the whole object
    // has been read.
    return TypeTag(
        showStyle ?: throw Util.missingProperty("showStyle",
            "show_style", reader),
        typeName ?: throw Util.missingProperty("typeName", "name",
            reader),
        tags ?: throw Util.missingProperty("tags", "tags",
            reader))
  }

  override fun toJson(writer: JsonWriter, value_: TypeTag?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("show_style")
    showStyleAdapter.toJson(writer, value_.showStyle)
    writer.name("name")
    typeNameAdapter.toJson(writer, value_.typeName)
    writer.name("tags")
    tagsAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }

  /**
   * 29 equals 21 prefix characters, 7 for TypeTag and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("TypeTag").append(')') }
}
