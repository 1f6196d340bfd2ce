/*
 * Converts CreateAliPayPayload to and from the JSON keys rorder_id and data. The id is read
 * through a primitive long adapter and the pay data through a String adapter. fromJson accepts the
 * keys in any order and ignores any others. toJson writes rorder_id, then data.
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CreateAliPayPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<CreateAliPayPayload>() {
  /**
   * The positions fix the selectName results: rorder_id is 0 and data is 1.
   */
  private val options = JsonReader.Options.of("rorder_id", "data")

  private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(),
      "orderId")

  private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "payData")

  public override fun toString(): String = "GeneratedJsonAdapter(" + "CreateAliPayPayload" + ")"

  public override fun fromJson(reader: JsonReader): CreateAliPayPayload {
    var orderId: Long? = null
    var payData: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null rorder_id fails here, even though orderId is a nullable local during parsing.
        0 -> orderId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
            "rorder_id", reader)
        1 -> payData = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payData", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CreateAliPayPayload(
        orderId = orderId ?: throw Util.missingProperty("orderId", "rorder_id", reader),
        payData = payData ?: throw Util.missingProperty("payData", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CreateAliPayPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rorder_id")
    longAdapter.toJson(writer, value_.orderId)
    writer.name("data")
    stringAdapter.toJson(writer, value_.payData)
    writer.endObject()
  }
}
