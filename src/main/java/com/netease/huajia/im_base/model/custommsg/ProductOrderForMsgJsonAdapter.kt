/*
 * Converts ProductOrderForMsg to and from a JSON object. fromJson matches keys in any order
 * against options, decodes each into a nullable local, and builds the instance after endObject.
 * toJson writes the four keys in a fixed order. The field adapters are fetched from Moshi once, at
 * construction.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductOrderForMsgJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductOrderForMsg>() {
  /**
   * selectName returns a key's position in this list, so this order must match the branch numbers
   * 0 to 3 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
      "cover_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "price")

  override fun fromJson(reader: JsonReader): ProductOrderForMsg {
    // The locals start as null so that a key missing from the input can be detected after the
    // loop; a repeated key simply overwrites the earlier value.
    var orderId: String? = null
    var productName: String? = null
    var price: Long? = null
    var productCover: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a non-null field fails here with unexpectedNull instead of
        // being stored.
        0 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "id",
            reader)
        1 -> productName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productName",
            "name", reader)
        2 -> price = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
            reader)
        3 -> productCover = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("productCover", "cover_url", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductOrderForMsg(
        orderId = orderId ?: throw Util.missingProperty("orderId", "id", reader),
        productName = productName ?: throw Util.missingProperty("productName", "name", reader),
        price = price ?: throw Util.missingProperty("price", "price", reader),
        productCover = productCover ?: throw Util.missingProperty("productCover", "cover_url",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ProductOrderForMsg?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.orderId)
    writer.name("name")
    stringAdapter.toJson(writer, value.productName)
    writer.name("price")
    longAdapter.toJson(writer, value.price)
    writer.name("cover_url")
    stringAdapter.toJson(writer, value.productCover)
    writer.endObject()
  }

  /**
   * The capacity of 40 is the exact length of "GeneratedJsonAdapter(ProductOrderForMsg)": 21 + 18
   * + 1.
   */
  override fun toString(): String = buildString(40) {
    append("GeneratedJsonAdapter(").append("ProductOrderForMsg").append(')') }
}
