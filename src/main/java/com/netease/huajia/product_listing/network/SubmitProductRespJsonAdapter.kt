/*
 * Reads and writes SubmitProductResp with Moshi, delegating the nested objects to Product and
 * ProductExtras adapters obtained once from the Moshi instance. fromJson walks the object's keys,
 * skips any it does not recognise, and builds the response only after endObject. goods is required
 * and non-null, while extras may be absent or null. toJson writes both keys, goods first.
 */
package com.netease.huajia.product_listing.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.netease.huajia.product_listing.model.Product
import com.netease.huajia.product_listing.model.ProductExtras

class SubmitProductRespJsonAdapter(moshi: Moshi) : JsonAdapter<SubmitProductResp>() {
  private val optionsReader: JsonReader.Options = JsonReader.Options.of("goods", "extras")

  private val productAdapter: JsonAdapter<Product> = moshi.adapter(Product::class.java, emptySet(), "product")

  private val extrasAdapter: JsonAdapter<ProductExtras?> = moshi.adapter(ProductExtras::class.java,
      emptySet(), "extras")

  /**
   * A capacity of 39 is the exact result length: 21 for "GeneratedJsonAdapter(", 17 for
   * "SubmitProductResp" and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SubmitProductResp").append(')')
  }

  public override fun fromJson(reader: JsonReader): SubmitProductResp {
    var product: Product? = null
    var extras: ProductExtras? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(optionsReader)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null for goods fails here at once, while an absent goods key fails later
          // with missingProperty.
          product = productAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product", "goods",
              reader)
        }
        // A null or missing extras leaves the field null; a repeated key keeps the last value.
        1 -> extras = extrasAdapter.fromJson(reader)
        else -> {  //unreachable
        }
      }
    }
    reader.endObject()
    return SubmitProductResp(
        product = product ?: throw Util.missingProperty("product", "goods", reader),
        extras = extras
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SubmitProductResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goods")
    productAdapter.toJson(writer, value_.product)
    writer.name("extras")
    extrasAdapter.toJson(writer, value_.extras)
    writer.endObject()
  }
}
