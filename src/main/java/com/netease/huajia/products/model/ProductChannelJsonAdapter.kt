/*
 * Converts ProductChannel to and from a JSON object with the keys id, name, sub_channels and icon.
 * fromJson reads the keys in any order into local variables, using the options table to pick a
 * branch, and then builds the object; id and name are required. toJson writes the four keys in a
 * fixed order. One string adapter serves both id and name, while separate adapters handle the
 * optional list and icon.
 */
package com.netease.huajia.products.model

import com.netease.huajia.core.model.product.ProductSubChannel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("SpellCheckingInspection", "unused")
public class ProductChannelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductChannel>() {
  /**
   * Key order sets the index that selectName returns and that the when branches in fromJson match:
   * id is 0 and icon is 3, so reordering here breaks that mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "sub_channels",
      "icon")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val subChannelsAdapter: JsonAdapter<List<ProductSubChannel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProductSubChannel::class.java),
      emptySet(), "subChannels")

  private val iconAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "icon")

  override fun fromJson(reader: JsonReader): ProductChannel {
    var id: String? = null
    var name: String? = null
    var subChannels: List<ProductSubChannel>? = null
    var icon: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for id or name throws at once, while a key that never appears is
        // caught only after the loop; a repeated key keeps its last value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> subChannels = subChannelsAdapter.fromJson(reader)
        3 -> icon = iconAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // sub_channels and icon pass through as read, so an absent or null key gives null instead of
    // an error.
    return ProductChannel(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        subChannels = subChannels,
        icon = icon
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductChannel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("sub_channels")
    subChannelsAdapter.toJson(writer, value.subChannels)
    writer.name("icon")
    iconAdapter.toJson(writer, value.icon)
    writer.endObject()
  }

  /**
   * Capacity 36 is the exact length of the result: 21 characters of prefix, 14 for ProductChannel
   * and one closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ProductChannel").append(')')
    }
}
