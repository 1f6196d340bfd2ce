/*
 * Reads and writes UserProductResp as a JSON object whose only recognised key is goods_list, which
 * holds a list of UserProduct. Other keys are skipped on read. The list is required and must not
 * be null. toJson writes back just that one key.
 */
package com.netease.huajia.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserProductRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserProductResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("goods_list")

  /**
   * The list adapter hands each element to Moshi's adapter for UserProduct.
   */
  private val productsAdapter: JsonAdapter<List<UserProduct>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserProduct::class.java),
      emptySet(), "products")

  override fun fromJson(reader: JsonReader): UserProductResp {
    reader.beginObject()
    var products: List<UserProduct>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          products = productsAdapter.fromJson(reader)
          if (products == null) {
            throw Util.unexpectedNull("products", "goods_list", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unknown name, which is why skipName comes before
          // skipValue.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without goods_list, such as {}, fails here rather than producing an empty list.
    return UserProductResp(
        products ?: throw Util.missingProperty("products",
            "goods_list", reader))
  }

  override fun toJson(writer: JsonWriter, value_: UserProductResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goods_list")
    productsAdapter.toJson(writer, value_.products)
    writer.endObject()
  }

  /**
   * 37 is the result's length: 21 for the prefix, 15 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UserProductResp").append(')') }
}
