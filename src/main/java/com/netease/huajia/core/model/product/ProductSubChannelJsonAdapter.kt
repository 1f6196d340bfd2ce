/*
 * Converts between a JSON object and ProductSubChannel by hand, matching keys by their position in
 * one options table. Reading collects the four fields into locals and skips unknown keys, then
 * builds the object, throwing when id or name is absent or null. Writing emits all four keys in a
 * fixed order.
 */
package com.netease.huajia.core.model.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductSubChannelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductSubChannel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "show_name",
      "icon")

  /**
   * Shared by id and name, both of which must be non-null strings.
   */
  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Shared by show_name and icon, which may be null or absent.
   */
  private val nameWithFirstChannelAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "nameWithFirstChannel")

  override fun fromJson(reader: JsonReader): ProductSubChannel? {
    var id: String? = null
    var name: String? = null
    var nameWithFirstChannel: String? = null
    var icon: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, so "show_name" gives 2, or -1 for a key not
      // listed; a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> nameWithFirstChannel = nameWithFirstChannelAdapter.fromJson(reader)
        3 -> icon = nameWithFirstChannelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well as the name, or the next selectName would read that
          // value as a key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key never seen leaves its local null, which is an error only for id and name.
    return ProductSubChannel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        nameWithFirstChannel = nameWithFirstChannel,
        icon = icon
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductSubChannel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("name")
    idAdapter.toJson(writer, value_.name)
    writer.name("show_name")
    nameWithFirstChannelAdapter.toJson(writer, value_.nameWithFirstChannel)
    writer.name("icon")
    nameWithFirstChannelAdapter.toJson(writer, value_.icon)
    writer.endObject()
  }

  /**
   * Capacity 39 is the exact length of the text: 21 characters for the prefix, 17 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ProductSubChannel").append(')')
  }
}
