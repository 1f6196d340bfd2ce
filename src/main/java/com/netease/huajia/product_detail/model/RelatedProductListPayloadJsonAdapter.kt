/*
 * Converts RelatedProductListPayload to and from JSON with Moshi, mapping goods_list, has_more and
 * extra to the Kotlin properties. Reading stores each field in a nullable local while scanning the
 * object, then builds the payload only when all three are set. Writing emits the keys in a fixed
 * order. Decoding the list elements, the boolean and Extra is handed to adapters taken from the
 * Moshi instance at construction.
 */
package com.netease.huajia.product_detail.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class RelatedProductListPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<RelatedProductListPayload>() {
  /**
   * The index order here must match the branches in fromJson: 0 goods_list, 1 has_more, 2 extra.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goods_list", "has_more", "extra")

  /**
   * The adapter is built from a parameterized List<UserProduct> type, so each element is decoded
   * by whatever adapter Moshi holds for UserProduct.
   */
  private val productsAdapter: JsonAdapter<List<UserProduct>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserProduct::class.java),
      emptySet(), "products")

  private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasMore")

  private val extraAdapter: JsonAdapter<RelatedProductListPayload.Extra> =
      moshi.adapter(RelatedProductListPayload.Extra::class.java, emptySet(), "extra")

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "RelatedProductListPayload" +
      ")"

  override fun fromJson(reader: JsonReader): RelatedProductListPayload {
    var products: List<UserProduct>? = null
    var hasMore: Boolean? = null
    var extra: RelatedProductListPayload.Extra? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the option index, or -1 for a name not in options. For example, a key
      // "foo" takes the -1 branch and its value is discarded. A repeated known key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        // A key that is present with a JSON null value fails here with unexpectedNull. A key that
        // is absent is only caught after the loop.
        0 -> products = productsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products",
            "goods_list", reader)
        1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
            "has_more", reader)
        2 -> extra = extraAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extra", "extra",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null and throws missingProperty. So an object
    // without has_more fails even when the other two keys are present.
    return RelatedProductListPayload(
      products = products ?: throw Util.missingProperty("products", "goods_list", reader),
      hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
      extra = extra ?: throw Util.missingProperty("extra", "extra", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RelatedProductListPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goods_list")
    productsAdapter.toJson(writer, value.products)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value.hasMore)
    writer.name("extra")
    extraAdapter.toJson(writer, value.extra)
    writer.endObject()
  }
}
