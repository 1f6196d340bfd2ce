/*
 * Converts PublishProductPayload to and from a JSON object with one known key, goods, whose value
 * is decoded by the adapter Moshi supplies for PublishProductPayload.Product. Reading walks every
 * name, keeps goods and discards the rest, then requires goods to have been seen. Writing emits
 * the same single key.
 */
package com.netease.huajia.product_listing.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PublishProductPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<PublishProductPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("goods")

  private val productAdapter: JsonAdapter<PublishProductPayload.Product> =
      moshi.adapter(PublishProductPayload.Product::class.java, emptySet(), "product")

  override fun fromJson(reader: JsonReader): PublishProductPayload {
    var product: PublishProductPayload.Product? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> product = productAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product",
            "goods", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returns -1 without consuming the name, so both the name and its value must
          // be skipped; for {"goods":{...},"extra":1} the extra pair is dropped this way.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PublishProductPayload(
        product = product ?: throw Util.missingProperty("product", "goods", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PublishProductPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goods")
    productAdapter.toJson(writer, value_.product)
    writer.endObject()
  }

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PublishProductPayload").append(')') }
}
