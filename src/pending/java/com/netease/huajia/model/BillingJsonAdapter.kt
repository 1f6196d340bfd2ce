/*
 * Reads and writes Billing records as JSON objects with seven keys, all of them required and
 * non-null. fromJson stores each value in a nullable local as its name is matched, skips unknown
 * keys, and builds Billing only once endObject has consumed the object; toJson writes every key in
 * the same order as options. One String adapter serves the five text fields, including money,
 * while type goes through the Int adapter and trade_time through the Long adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BillingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Billing>() {
  /**
   * The JSON key "id" fills billId, not an integer id, and positions 0 to 6 must match the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type_desc", "type", "money",
      "trade_time", "trade_account", "remark")

  /**
   * Moshi uses the third argument only when reporting errors; this adapter is also reused for
   * typeDesc, money, tradeAccount and remark.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "billId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "tradeTime")

  public override fun fromJson(reader: JsonReader): Billing {
    var billId: String? = null
    var typeDesc: String? = null
    var type: Int? = null
    var money: String? = null
    var tradeTime: Long? = null
    var tradeAccount: String? = null
    var remark: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Each branch rejects an explicit JSON null, so {"remark": null} fails here with "Non-null
        // value 'remark'", while an absent remark fails later as missing.
        0 -> billId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'billId' was null at ${reader.path}")
        1 -> typeDesc = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'typeDesc' was null at ${reader.path}")
        2 -> type = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'type' was null at ${reader.path}")
        3 -> money = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'money' was null at ${reader.path}")
        // trade_time is read as a Long, so values beyond the Int range still fit; its unit is not
        // interpreted here.
        4 -> tradeTime = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'tradeTime' was null at ${reader.path}")
        5 -> tradeAccount = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'tradeAccount' was null at ${reader.path}")
        6 -> remark = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'remark' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Billing(
        billId = billId ?: throw JsonDataException("Required property 'billId' missing at ${reader.path}"),
        typeDesc = typeDesc ?: throw JsonDataException("Required property 'typeDesc' missing at ${reader.path}"),
        type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
        money = money ?: throw JsonDataException("Required property 'money' missing at ${reader.path}"),
        tradeTime = tradeTime ?: throw JsonDataException("Required property 'tradeTime' missing at ${reader.path}"),
        tradeAccount = tradeAccount ?: throw JsonDataException("Required property 'tradeAccount' missing at ${reader.path}"),
        remark = remark ?: throw JsonDataException("Required property 'remark' missing at ${reader.path}")
    )
  }

  public override fun toJson(writer: JsonWriter, value: Billing?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.billId)
    writer.name("type_desc")
    stringAdapter.toJson(writer, value.typeDesc)
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.name("money")
    stringAdapter.toJson(writer, value.money)
    writer.name("trade_time")
    longAdapter.toJson(writer, value.tradeTime)
    writer.name("trade_account")
    stringAdapter.toJson(writer, value.tradeAccount)
    writer.name("remark")
    stringAdapter.toJson(writer, value.remark)
    writer.endObject()
  }

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Billing").append(')') }
}
