/*
 * Reads and writes ProductForEditResp as a JSON object whose only known key is goods, and hands
 * the nested value to Moshi's ProductForEdit adapter. fromJson loops over the object's names,
 * decodes goods and skips every other name, then builds the response. toJson writes the object
 * back with just that key.
 */
package com.netease.huajia.product_listing.network

import com.netease.huajia.product_listing.model.ProductForEdit
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ProductForEditRespJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductForEditResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("goods")

  private val productAdapter: JsonAdapter<ProductForEdit> = moshi.adapter(ProductForEdit::class.java,
      emptySet(), "product")

  override fun fromJson(reader: JsonReader): ProductForEditResp {
    var product: ProductForEdit? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for goods throws unexpectedNull here, whereas an absent key falls through to
        // missingProperty below; with duplicate keys the last one wins.
        0 -> product = productAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product",
            "goods", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductForEditResp(
        product = product ?: throw Util.missingProperty("product", "goods", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProductForEditResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goods")
    productAdapter.toJson(writer, value_.product)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ProductForEditResp").append(')') }
}
