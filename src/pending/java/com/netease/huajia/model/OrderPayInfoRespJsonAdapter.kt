/*
 * Converts OrderPayInfoResp to and from a JSON object that holds two nested objects, deposit_info
 * and account. Each nested object is passed to the DepositInfo or PayAccount adapter obtained from
 * Moshi. Both properties are required. fromJson throws JsonDataException if either key holds null
 * or is missing, and it skips any other key. toJson writes deposit_info first and account second.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** ADAPTER GENERATED FROM @JsonClass */
class OrderPayInfoRespJsonAdapter(moshi: Moshi) : JsonAdapter<OrderPayInfoResp>() {
  /**
   * Index 0 maps deposit_info to depositInfo and index 1 maps account to payAccount, so the JSON
   * key account differs from the property name it fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deposit_info", "account")

  private val depositInfoAdapter: JsonAdapter<DepositInfo> = moshi.adapter<DepositInfo>(DepositInfo::class.java,
      emptySet(), "depositInfo")

  private val payAccountAdapter: JsonAdapter<PayAccount> = moshi.adapter<PayAccount>(PayAccount::class.java,
      emptySet(), "payAccount")

  override fun fromJson(reader: JsonReader): OrderPayInfoResp {
    var depositInfo: DepositInfo? = null
    var payAccount: PayAccount? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here with the path of the value; a key that never appears is reported
        // only after endObject, when the response is constructed.
        0 -> depositInfo = depositInfoAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'depositInfo' was null at ${reader.path}")
        1 -> payAccount = payAccountAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'payAccount' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrderPayInfoResp(
        depositInfo = depositInfo ?: throw JsonDataException(
            "Required property 'depositInfo' missing at ${reader.path}"),
        payAccount = payAccount ?: throw JsonDataException(
            "Required property 'payAccount' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: OrderPayInfoResp?) {
    // A null response is rejected instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deposit_info")
    depositInfoAdapter.toJson(writer, value.depositInfo)
    writer.name("account")
    payAccountAdapter.toJson(writer, value.payAccount)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("OrderPayInfoResp").append(')') }
}
