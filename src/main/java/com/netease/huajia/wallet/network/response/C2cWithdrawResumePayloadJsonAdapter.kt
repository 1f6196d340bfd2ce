/*
 * Reads and writes C2cWithdrawResumePayload as a JSON object whose only key is scheme. Any other
 * key is skipped along with its value, so {"scheme": "s", "extra": [1]} yields sdkScheme "s".
 */
package com.netease.huajia.wallet.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class C2cWithdrawResumePayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<C2cWithdrawResumePayload>() {
  private val options = JsonReader.Options.of("scheme")

  private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "sdkScheme")

  public override fun toString(): String = "GeneratedJsonAdapter(" + "C2cWithdrawResumePayload" +
      ")"

  public override fun fromJson(reader: JsonReader): C2cWithdrawResumePayload {
    var sdkScheme: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws at once. The missing-property check below covers only an absent
        // key.
        0 -> sdkScheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sdkScheme",
            "scheme", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and the value must be skipped, or the reader would stay on the unread
          // value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return C2cWithdrawResumePayload(
        sdkScheme = sdkScheme ?: throw Util.missingProperty("sdkScheme", "scheme", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: C2cWithdrawResumePayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("scheme")
    stringAdapter.toJson(writer, value_.sdkScheme)
    writer.endObject()
  }
}
