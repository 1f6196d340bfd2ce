/*
 * Converts ProductParam to and from JSON objects through Moshi, with one delegate adapter per
 * field. Reading collects each field into a nullable local by matching key names against the
 * options table, then builds the object once the JSON object closes. The title and value fields
 * are required, while default and note are optional. Writing always emits all four keys in a fixed
 * order, nulls included, and the JSON key "default" maps to the isDefault property.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "DEPRECATION")
internal class ProductParamJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductParam>() {
  /**
   * Positions here must match the when branches in fromJson: 0 title, 1 value, 2 default, 3 note.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "value", "default",
      "note")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val valueAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "value")

  private val isDefaultAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isDefault")

  private val noteAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "note")

  override fun fromJson(reader: JsonReader): ProductParam {
    var title: String? = null
    var value_: Int? = null
    var isDefault: Boolean? = null
    var note: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for keys not in options, so {"title":"A","value":2,"extra":1} skips
      // "extra" and yields ProductParam("A", 2, null, null).
      when (reader.selectName(options)) {
        // An explicit JSON null for title or value fails here, while an absent key only fails
        // later at construction via missingProperty.
        0 -> title =
                titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        1 -> value_ =
                valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__", "value", reader)
        2 -> isDefault = isDefaultAdapter.fromJson(reader)
        3 -> note = noteAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductParam(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        value = value_ ?: throw Util.missingProperty("value__", "value", reader),
        isDefault = isDefault,
        note = note
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductParam?) {
    if (value == null) {
      // Null input is rejected rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.name("value")
    valueAdapter.toJson(writer, value.value)
    writer.name("default")
    isDefaultAdapter.toJson(writer, value.isDefault)
    writer.name("note")
    noteAdapter.toJson(writer, value.note)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("ProductParam").append(')')
  }
}
