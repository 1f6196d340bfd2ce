/*
 * Converts BankCardInfoPayload to and from a JSON object with one "bankcard" field. The nested
 * value is handed to the BankCard adapter obtained from Moshi.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.netease.huajia.wallet.model.BankCard

class BankCardInfoPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<BankCardInfoPayload>() {
  /**
   * Index 0 here is what selectName returns for "bankcard". The when branches below depend on this
   * order.
   */
  private val options = JsonReader.Options.of("bankcard")

  private val bankCardAdapter = moshi.adapter<BankCard>(BankCard::class.java, emptySet(),
      "bankCard")

  public override fun toString(): String = "GeneratedJsonAdapter(" + "BankCardInfoPayload" + ")"

  public override fun fromJson(reader: JsonReader): BankCardInfoPayload {
    var bankCard: BankCard? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails at once, so {"bankcard": null} throws instead of reaching the
        // missing-property check.
        0 -> bankCard = bankCardAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bankCard",
            "bankcard", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // bankCard is still null here only when the key never appeared, for example with {}.
    return BankCardInfoPayload(
        bankCard = bankCard ?: throw Util.missingProperty("bankCard", "bankcard", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BankCardInfoPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bankcard")
    bankCardAdapter.toJson(writer, value_.bankCard)
    writer.endObject()
  }
}
