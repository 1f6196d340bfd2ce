/*
 * Converts UserProductResp to and from a JSON object with one key, "goods_list", using a list
 * adapter obtained once from Moshi. fromJson walks the object's names, fills a local list, and
 * builds the response only after the object is closed. toJson writes the same single key back.
 */
package com.netease.huajia.user_detail.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserProductRespJsonAdapter(moshi: Moshi) : JsonAdapter<UserProductResp>() {
  /**
   * For "goods_list", selectName returns index 0 from this table; any other name yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goods_list")

  private val productsAdapter: JsonAdapter<List<UserProduct>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserProduct::class.java),
      emptySet(), "products")

  @Suppress("UNCHECKED_CAST")
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UserProductResp").append(')') }

  override fun fromJson(reader: JsonReader): UserProductResp {
    var products: List<UserProduct>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, and an absent key fails below with missingProperty, so
        // products is never null.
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
    return UserProductResp(
        products = products ?: throw Util.missingProperty("products", "goods_list", reader)
    )
  }

  /**
   * A null value is rejected rather than written; callers that need to write null must wrap the
   * adapter with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: UserProductResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goods_list")
    productsAdapter.toJson(writer, value_.products)
    writer.endObject()
  }
}
