/*
 * Reads and writes BindBankCardAcquireAuthCodePayload as a JSON object with the keys bankcard_id,
 * bank_name and card_type_desc. fromJson collects each key into a nullable local while it walks
 * the object. It builds the payload only after endObject, so the keys may arrive in any order.
 * Both string fields share one String adapter.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BindBankCardAcquireAuthCodePayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<BindBankCardAcquireAuthCodePayload>() {
  private val options = JsonReader.Options.of("bankcard_id", "bank_name", "card_type_desc")

  /**
   * This is a primitive long adapter, so a JSON number such as 42 gives cardId 42.
   */
  private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(),
      "cardId")

  private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "bankName")

  public override fun toString(): String = "GeneratedJsonAdapter(" +
      "BindBankCardAcquireAuthCodePayload" + ")"

  public override fun fromJson(reader: JsonReader): BindBankCardAcquireAuthCodePayload {
    var cardId: Long? = null
    var bankName: String? = null
    var cardType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName maps bankcard_id, bank_name and card_type_desc to 0, 1 and 2 by their position
      // in options. Any other key maps to -1.
      when (reader.selectName(options)) {
        0 -> cardId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardId",
            "bankcard_id", reader)
        1 -> bankName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bankName",
            "bank_name", reader)
        2 -> cardType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardType",
            "card_type_desc", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the unknown key's value, including any nested object, keeps the reader
          // aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each required field that never appeared throws, and the error names both the Kotlin property
    // and the JSON key.
    return BindBankCardAcquireAuthCodePayload(
        cardId = cardId ?: throw Util.missingProperty("cardId", "bankcard_id", reader),
        bankName = bankName ?: throw Util.missingProperty("bankName", "bank_name", reader),
        cardType = cardType ?: throw Util.missingProperty("cardType", "card_type_desc", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: BindBankCardAcquireAuthCodePayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bankcard_id")
    longAdapter.toJson(writer, value_.cardId)
    writer.name("bank_name")
    stringAdapter.toJson(writer, value_.bankName)
    writer.name("card_type_desc")
    stringAdapter.toJson(writer, value_.cardType)
    writer.endObject()
  }
}
