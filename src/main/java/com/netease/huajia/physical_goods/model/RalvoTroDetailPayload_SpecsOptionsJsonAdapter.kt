/*
 * Converts RalvoTroDetailPayload.SpecsOptions to and from JSON, mapping the JSON key value to the
 * name property. id and value must be non-null strings. image_url and related_specs may be null or
 * absent, and then they stay null. fromJson skips unknown keys and keeps the last value of a
 * repeated key. toJson writes the four fields under their JSON keys in a fixed order.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RalvoTroDetailPayload_SpecsOptionsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RalvoTroDetailPayload.SpecsOptions>() {
  /**
   * Positions 0 to 3 here drive the when branches below, so reordering this list would send values
   * into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "value", "image_url",
      "related_specs")

  /**
   * This non-null String adapter is shared by id and the value key, since both must be present
   * strings.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "imageUrl")

  private val relatedSpecsAdapter: JsonAdapter<RalvoTroDetailPayload.RelatedSpecs?> =
      moshi.adapter(RalvoTroDetailPayload.RelatedSpecs::class.java, emptySet(), "relatedSpecs")

  override fun fromJson(reader: JsonReader): RalvoTroDetailPayload.SpecsOptions {
    var id: String? = null
    var name: String? = null
    var imageUrl: String? = null
    var relatedSpecs: RalvoTroDetailPayload.RelatedSpecs? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // For example, {"id":"1","value":"Red"} yields id 1 and name Red, with imageUrl and
        // relatedSpecs left null.
        1 -> name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "value",
            reader)
        2 -> imageUrl = stringAdapter.fromJson(reader)
        3 -> relatedSpecs = relatedSpecsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RalvoTroDetailPayload.SpecsOptions(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "value", reader),
        imageUrl = imageUrl,
        relatedSpecs = relatedSpecs
    )
  }

  override fun toJson(writer: JsonWriter, value: RalvoTroDetailPayload.SpecsOptions?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
          idAdapter.toJson(writer, value.id)
    writer.name("value")
          idAdapter.toJson(writer, value.name)
    writer.name("image_url")
          stringAdapter.toJson(writer, value.imageUrl)
    writer.name("related_specs")
          relatedSpecsAdapter.toJson(writer, value.relatedSpecs)
    writer.endObject()
  }

  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("RalvoTroDetailPayload.SpecsOptions")
      .append(')') }
}
