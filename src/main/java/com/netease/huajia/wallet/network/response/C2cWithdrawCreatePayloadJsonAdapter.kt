/*
 * Maps C2cWithdrawCreatePayload to and from a JSON object with the string keys withdraw_id and
 * scheme, using one String adapter for both. fromJson fills its locals in any key order and checks
 * for missing keys only after endObject. toJson always writes withdraw_id first.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class C2cWithdrawCreatePayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<C2cWithdrawCreatePayload>() {
  private val options = JsonReader.Options.of("withdraw_id", "scheme")

  private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "withdrawId")

  public override fun toString(): String = "GeneratedJsonAdapter(" + "C2cWithdrawCreatePayload" +
      ")"

  public override fun fromJson(reader: JsonReader): C2cWithdrawCreatePayload {
    var withdrawId: String? = null
    var sdkScheme: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // {"withdraw_id": null} fails here with unexpectedNull rather than being treated as
        // absent.
        0 -> withdrawId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("withdrawId",
            "withdraw_id", reader)
        1 -> sdkScheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sdkScheme",
            "scheme", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"withdraw_id": "w1"}, the scheme check throws missingProperty for sdkScheme.
    return C2cWithdrawCreatePayload(
        withdrawId = withdrawId ?: throw Util.missingProperty("withdrawId", "withdraw_id", reader),
        sdkScheme = sdkScheme ?: throw Util.missingProperty("sdkScheme", "scheme", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: C2cWithdrawCreatePayload?) {
    // Only non-null values are accepted. A caller that wants null output must wrap the adapter
    // with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("withdraw_id")
    stringAdapter.toJson(writer, value_.withdrawId)
    writer.name("scheme")
    stringAdapter.toJson(writer, value_.sdkScheme)
    writer.endObject()
  }
}
