/*
 * Reads and writes the Extras block, whose only field is the integer cart_item_count. Unknown keys
 * are skipped and a repeated key keeps its last value. A null or missing count throws rather than
 * defaulting to zero.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PhysicalTypesPayload_ExtrasJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PhysicalTypesPayload.Extras>() {
  private val options: JsonReader.Options = JsonReader.Options.of("cart_item_count")

  private val cartItemCountsAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "cartItemCounts")

  override fun fromJson(reader: JsonReader): PhysicalTypesPayload.Extras {
    // This stays null until the key is seen, so null after the loop means the key was absent.
    var cartItemCounts: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> cartItemCounts = cartItemCountsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cartItemCounts", "cart_item_count", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only presence is checked here, so any integer, including zero or a negative one, is
    // accepted.
    return PhysicalTypesPayload.Extras(
        cartItemCounts = cartItemCounts ?: throw Util.missingProperty("cartItemCounts",
            "cart_item_count", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PhysicalTypesPayload.Extras?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cart_item_count")
          cartItemCountsAdapter.toJson(writer, value.cartItemCounts)
    writer.endObject()
  }

  /**
   * 49 is exactly the length of GeneratedJsonAdapter(PhysicalTypesPayload.Extras), so the builder
   * never has to grow.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PhysicalTypesPayload.Extras").append(')') }
}
