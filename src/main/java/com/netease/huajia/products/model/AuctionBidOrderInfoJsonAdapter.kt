/*
 * Reads and writes AuctionBidOrderInfo as a JSON object. fromJson matches names against the
 * options table and reads id through a String adapter that rejects null. It reads buyer through a
 * nullable BasicUser adapter and skips any other name. A missing id is checked only after
 * endObject. toJson always writes both keys and hands a null buyer to the BasicUser adapter rather
 * than leaving the key out.
 */
package com.netease.huajia.products.model

import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AuctionBidOrderInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AuctionBidOrderInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "buyer")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val basicUserAdapter: JsonAdapter<BasicUser?> = moshi.adapter(BasicUser::class.java,
      emptySet(), "buyer")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AuctionBidOrderInfo").append(')') }

  public override fun fromJson(reader: JsonReader): AuctionBidOrderInfo {
    var id: String? = null
    var buyer: BasicUser? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // Unlike id, an explicit null is accepted here. A missing buyer also stays null, so both
        // cases give the same result.
        1 -> buyer = basicUserAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"id":"7"} gives AuctionBidOrderInfo("7", null), while {"buyer":null} fails
    // with a missing-property error for id.
    return AuctionBidOrderInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        buyer = buyer
    )
  }

  public override fun toJson(writer: JsonWriter, value: AuctionBidOrderInfo?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("buyer")
    basicUserAdapter.toJson(writer, value.buyer)
    writer.endObject()
  }
}
