/*
 * Reads and writes Roll.Winner as a JSON object with mask_name, which is required, and
 * realname_auth_status, which is optional. Field adapters come from the Moshi instance at
 * construction. fromJson accepts the keys in any order and skips unrecognised ones, and toJson
 * always emits both keys.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.status2.VerificationStatus

class Roll_WinnerJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Roll.Winner>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mask_name",
      "realname_auth_status")

  /**
   * Declared with a non-null String, so each value it returns is checked in fromJson before it is
   * kept.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "maskedName")

  private val realNameAuthStatusAdapter: JsonAdapter<VerificationStatus?> =
      moshi.adapter(VerificationStatus::class.java, emptySet(), "realNameAuthStatus")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Roll.Winner").append(')') }

  override fun fromJson(reader: JsonReader): Roll.Winner {
    var maskedName: String? = null
    var realNameAuthStatus: VerificationStatus? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A mask_name that is present but null fails here with the JSON path; an absent mask_name
        // fails later, when the object is built.
        0 -> maskedName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maskedName",
            "mask_name", reader)
        // A null or missing status leaves realNameAuthStatus null, which Roll.Winner accepts.
        1 -> realNameAuthStatus = realNameAuthStatusAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Roll.Winner(
        maskedName = maskedName ?: throw Util.missingProperty("maskedName", "mask_name", reader),
        realNameAuthStatus = realNameAuthStatus
    )
  }

  override fun toJson(writer: JsonWriter, value: Roll.Winner?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mask_name")
    stringAdapter.toJson(writer, value.maskedName)
    writer.name("realname_auth_status")
    realNameAuthStatusAdapter.toJson(writer, value.realNameAuthStatus)
    writer.endObject()
  }
}
