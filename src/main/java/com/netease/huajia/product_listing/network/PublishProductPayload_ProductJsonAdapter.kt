/*
 * Converts PublishProductPayload.Product to and from JSON with the keys id and auction, using
 * Moshi's String adapter for id and the Auction adapter for auction. fromJson collects both fields
 * while scanning the object, requires id and lets auction stay null. toJson always writes both
 * names in that order.
 */
package com.netease.huajia.product_listing.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class PublishProductPayload_ProductJsonAdapter(moshi: Moshi) :
    JsonAdapter<PublishProductPayload.Product>() {
  /**
   * The position of each name here is the index selectName returns, so 0 means id and 1 means
   * auction in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "auction")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val auctionAdapter: JsonAdapter<PublishProductPayload.Product.Auction?> =
      moshi.adapter(PublishProductPayload.Product.Auction::class.java, emptySet(), "auction")

  override fun fromJson(reader: JsonReader): PublishProductPayload.Product {
    var id: String? = null
    var auction: PublishProductPayload.Product.Auction? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // No null check: a JSON null and a missing auction key both leave auction null, which the
        // constructor accepts.
        1 -> auction = auctionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PublishProductPayload.Product(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        auction = auction
    )
  }

  override fun toJson(writer: JsonWriter, value_: PublishProductPayload.Product?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("auction")
    auctionAdapter.toJson(writer, value_.auction)
    writer.endObject()
  }

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("PublishProductPayload.Product").append(')') }
}
