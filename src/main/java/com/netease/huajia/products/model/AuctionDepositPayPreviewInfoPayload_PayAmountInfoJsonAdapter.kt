/*
 * Reads and writes AuctionDepositPayPreviewInfoPayload.PayAmountInfo as a JSON object with one
 * required numeric key, money, stored as payAmountCents. fromJson reads the whole object, keeps
 * only money through a Long adapter and skips every other name. It fails if money never appeared.
 * toJson writes the single key back.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AuctionDepositPayPreviewInfoPayload_PayAmountInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<AuctionDepositPayPreviewInfoPayload.PayAmountInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("money")

  /**
   * Long::class.java here is the primitive long type, so values are read with JsonReader.nextLong
   * and a value such as 12.5 fails to parse.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "payAmountCents")

  public override fun toString(): String = buildString(71) {
      append("GeneratedJsonAdapter(").append("AuctionDepositPayPreviewInfoPayload.PayAmountInfo")
      .append(')') }

  public override fun fromJson(reader: JsonReader):
      AuctionDepositPayPreviewInfoPayload.PayAmountInfo {
    var payAmountCents: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If money appears twice, the later value wins: {"money":100,"money":250} yields 250.
        0 -> payAmountCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "payAmountCents", "money", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AuctionDepositPayPreviewInfoPayload.PayAmountInfo(
        payAmountCents = payAmountCents ?: throw Util.missingProperty("payAmountCents", "money",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value: AuctionDepositPayPreviewInfoPayload.PayAmountInfo?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("money")
    longAdapter.toJson(writer, value.payAmountCents)
    writer.endObject()
  }
}
