/*
 * Converts CollectedProductsPayload to and from a JSON object whose one known key, goods_list,
 * holds the products list. Reading walks the object's names, passes goods_list to a list adapter
 * obtained from Moshi, skips any other name, and throws if that list is null or absent. Writing
 * emits only that key.
 */
package com.netease.huajia.ui.collection.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CollectedProductsPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CollectedProductsPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("goods_list")

  private val productsAdapter: JsonAdapter<List<UserProduct>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserProduct::class.java),
      emptySet(), "products")

  public override fun fromJson(reader: JsonReader): CollectedProductsPayload {
    var products: List<UserProduct>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for goods_list and -1 for any name outside options. If goods_list
      // repeats, the last value wins.
      when (reader.selectName(options)) {
        0 -> products = productsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products",
            "goods_list", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CollectedProductsPayload(
        products = products ?: throw Util.missingProperty("products", "goods_list", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CollectedProductsPayload?) {
    if (value_ == null) {
      // Null payloads are rejected, so nullable use needs the nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goods_list")
    productsAdapter.toJson(writer, value_.products)
    writer.endObject()
  }

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("CollectedProductsPayload").append(')') }
}
