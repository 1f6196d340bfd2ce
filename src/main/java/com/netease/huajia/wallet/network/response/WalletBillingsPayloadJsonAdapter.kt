/*
 * Converts WalletBillingsPayload to and from JSON with Moshi. fromJson matches each key against a
 * fixed option table and hands its value to a list or boolean adapter. It keeps the results in
 * nullable locals and builds the payload only after the object closes. toJson writes the three
 * keys in a fixed order through the same adapters.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.wallet.model.Billing
import com.netease.huajia.wallet.model.TradeTypeOption

class WalletBillingsPayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WalletBillingsPayload>() {
  /**
   * The order here fixes the selectName results 0, 1 and 2 that fromJson switches on, so
   * reordering these names breaks that mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tabs", "trade_history_list",
      "has_more")

  /**
   * The adapters are looked up once, from the given Moshi at construction, and reused on every
   * call.
   */
  private val tradeTypeOptionsAdapter: JsonAdapter<List<TradeTypeOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TradeTypeOption::class.java),
      emptySet(), "tradeTypeOptions")

  private val billingsAdapter: JsonAdapter<List<Billing>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Billing::class.java), emptySet(),
      "billings")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasMore")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("WalletBillingsPayload").append(')') }

  override fun fromJson(reader: JsonReader): WalletBillingsPayload {
    var tradeTypeOptions: List<TradeTypeOption>? = null
    var billings: List<Billing>? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any other key. A repeated key
      // overwrites the value read earlier.
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, while a missing key only fails after the loop.
        0 -> tradeTypeOptions = tradeTypeOptionsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("tradeTypeOptions", "tabs", reader)
        1 -> billings = billingsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("billings",
            "trade_history_list", reader)
        2 -> hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
            "has_more", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught only here, so the whole object has been consumed before the
    // missing-property error is thrown.
    return WalletBillingsPayload(
        tradeTypeOptions = tradeTypeOptions ?: throw Util.missingProperty("tradeTypeOptions",
            "tabs", reader),
        billings = billings ?: throw Util.missingProperty("billings", "trade_history_list", reader),
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: WalletBillingsPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tabs")
    tradeTypeOptionsAdapter.toJson(writer, value.tradeTypeOptions)
    writer.name("trade_history_list")
    billingsAdapter.toJson(writer, value.billings)
    writer.name("has_more")
    booleanAdapter.toJson(writer, value.hasMore)
    writer.endObject()
  }
}
