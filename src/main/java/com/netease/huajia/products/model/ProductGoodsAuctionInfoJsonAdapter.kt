/*
 * Converts between a JSON object with the keys deposit, price, reserve_price and
 * interception_price and a ProductGoodsAuctionInfo. fromJson matches each key by its position in
 * options and decodes it with one of two long adapters, then builds the object after the closing
 * brace. toJson writes all four keys in a fixed order. Only price is required; the other three may
 * be null or absent.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The JsonAdapter for [ProductGoodsAuctionInfo].
 */
public class ProductGoodsAuctionInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProductGoodsAuctionInfo>() {
  /**
   * The index order here is what fromJson's when branches match: 0 deposit, 1 price, 2
   * reserve_price, 3 interception_price. Reordering these keys would send values into the wrong
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deposit", "price",
      "reserve_price", "interception_price")

  /**
   * The boxed Long adapter accepts JSON null, so it serves the three optional amounts.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "depositCents")

  /**
   * The primitive-type adapter is used only for price, whose value must not be null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "startPriceCents")

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ProductGoodsAuctionInfo").append(')') }

  public override fun fromJson(reader: JsonReader): ProductGoodsAuctionInfo {
    var depositCents: Long? = null
    var startPriceCents: Long? = null
    var reservePriceCents: Long? = null
    var interceptionPriceCents: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> depositCents = nullableLongAdapter.fromJson(reader)
        // A JSON null price throws here, and the error names both the Kotlin property and the JSON
        // key.
        1 -> startPriceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startPriceCents",
            "price", reader)
        2 -> reservePriceCents = nullableLongAdapter.fromJson(reader)
        3 -> interceptionPriceCents = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value leaves the reader at the next key, so extra keys
          // are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If price never appeared, startPriceCents is still null and missingProperty throws. If a key
    // repeats, the last value read wins.
    return ProductGoodsAuctionInfo(
        depositCents = depositCents,
        startPriceCents = startPriceCents ?: throw Util.missingProperty("startPriceCents", "price",
            reader),
        reservePriceCents = reservePriceCents,
        interceptionPriceCents = interceptionPriceCents
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProductGoodsAuctionInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deposit")
    nullableLongAdapter.toJson(writer, value_.depositCents)
    writer.name("price")
    longAdapter.toJson(writer, value_.startPriceCents)
    writer.name("reserve_price")
    nullableLongAdapter.toJson(writer, value_.reservePriceCents)
    writer.name("interception_price")
    nullableLongAdapter.toJson(writer, value_.interceptionPriceCents)
    writer.endObject()
  }
}
