/*
 * Converts PostConfig to and from JSON, where the Kotlin property editable travels under the key
 * update_perm. Parsing loops over the object's names and keeps only update_perm. It discards other
 * pairs by skipping both name and value, and serialization writes that single pair.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PostConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("update_perm")

  private val editableAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "editable")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("PostConfig").append(')') }

  override fun fromJson(reader: JsonReader): PostConfig {
    var editable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Errors name both editable and update_perm, so a failure report shows the property and
          // the JSON key it came from.
          editable = editableAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("editable", "update_perm", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Input such as {"other":1} leaves editable null and throws a missing-property error.
    return PostConfig(
        editable = editable ?:
            throw Util.missingProperty("editable", "update_perm", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value: PostConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("update_perm")
    editableAdapter.toJson(writer, value.editable)
    writer.endObject()
  }
}
