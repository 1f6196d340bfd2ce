/*
 * Converts ProductParamTips to and from a JSON object with optional price and channel_fee strings,
 * where channel_fee maps to refundFeeBearerIntro. One String adapter serves both keys. Unknown
 * keys are skipped on read, and both keys are always written.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProductParamTipsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductParamTips>() {
  private val options: JsonReader.Options = JsonReader.Options.of("price", "channel_fee")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "price")

  /**
   * No field is required: {} yields ProductParamTips(null, null), and a null value for either key
   * is kept as null.
   */
  public override fun fromJson(reader: JsonReader): ProductParamTips {
    var price: String? = null
    var refundFeeBearerIntro: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> price = stringAdapter.fromJson(reader)
        1 -> refundFeeBearerIntro = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProductParamTips(
        price,
        refundFeeBearerIntro
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductParamTips?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price")
    stringAdapter.toJson(writer, value_.price)
    writer.name("channel_fee")
    stringAdapter.toJson(writer, value_.refundFeeBearerIntro)
    writer.endObject()
  }

  /**
   * 38 is the exact length of the result: 21 characters of prefix, 16 of ProductParamTips and the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ProductParamTips").append(')') }
}
