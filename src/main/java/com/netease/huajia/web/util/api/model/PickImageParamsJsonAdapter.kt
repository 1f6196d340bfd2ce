/*
 * Decodes and encodes PickImageParams as an object with one required key, type, whose value goes
 * through a PickImageType adapter from Moshi. The field is enforced twice: an explicit null fails
 * inside the loop, and an absent key fails after it. Any other key is skipped.
 */
package com.netease.huajia.web.util.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PickImageParamsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PickImageParams>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type")

  private val typeAdapter: JsonAdapter<PickImageType> = moshi.adapter(PickImageType::class.java,
      emptySet(), "type")

  override fun fromJson(reader: JsonReader): PickImageParams {
    var type: PickImageType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for type throws at once through Util.unexpectedNull, which names both the
        // property and the JSON key.
        0 -> type = typeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("type", "type", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the loop never met the type key, the local is still null and Util.missingProperty throws,
    // so no PickImageParams is built without a type.
    return PickImageParams(
        type = type ?: throw Util.missingProperty("type", "type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PickImageParams?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("PickImageParams").append(')')
  }
}
