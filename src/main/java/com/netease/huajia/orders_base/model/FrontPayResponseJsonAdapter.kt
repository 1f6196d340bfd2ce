/*
 * Converts FrontPayResponse to and from a JSON object with the single key pay_url. fromJson reads
 * each key, keeps the pay_url value and skips all others. toJson writes that one field back. The
 * String adapter is resolved once from Moshi at construction and is reused in both directions.
 */
package com.netease.huajia.orders_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FrontPayResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FrontPayResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pay_url")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "payUrl")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("FrontPayResponse").append(')') }

  public override fun fromJson(reader: JsonReader): FrontPayResponse {
    var payUrl: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for pay_url fails here, and a repeated key overwrites the earlier value.
            payUrl = nullableStringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("payUrl", "pay_url", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent pay_url throws missingProperty here, while a present but null value has already
    // failed above.
    return FrontPayResponse(
        payUrl = payUrl ?: throw Util.missingProperty("payUrl", "pay_url", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FrontPayResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pay_url")
    nullableStringAdapter.toJson(writer, value_.payUrl)
    writer.endObject()
  }
}
