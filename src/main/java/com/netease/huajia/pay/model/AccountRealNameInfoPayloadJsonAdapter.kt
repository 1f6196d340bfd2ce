/*
 * Converts AccountRealNameInfoPayload to and from a JSON object with Moshi. Both fields go through
 * one shared nullable String adapter. The options table decides which key matches which index in
 * fromJson, and toJson writes the same two keys in a fixed order.
 */
package com.netease.huajia.pay.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AccountRealNameInfoPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<AccountRealNameInfoPayload>() {
  public override fun fromJson(reader: JsonReader): AccountRealNameInfoPayload {
    reader.beginObject()
    var realName: String? = null
    var idCard: String? = null
    while (reader.hasNext()) {
      // selectName returns the key's position in options, so 0 is realname and 1 is idcard_no;
      // reordering options would swap the fields.
      when (reader.selectName(options)) {
        // Unknown property: skip its name and value
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> realName = nullableStringAdapter.fromJson(reader)
        1 -> idCard = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Neither key is required, so absent keys leave their fields null: {} yields a payload with
    // both fields null. A repeated key keeps its last value.
    return AccountRealNameInfoPayload(realName, idCard)
  }

  public override fun toJson(writer: JsonWriter, value_: AccountRealNameInfoPayload?): Unit {
    // A null value throws here; wrapping the adapter with nullSafe makes null write as JSON null
    // instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("realname")
    nullableStringAdapter.toJson(writer, value_.realName)
    writer.name("idcard_no")
    nullableStringAdapter.toJson(writer, value_.idCard)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
    append("GeneratedJsonAdapter(").append("AccountRealNameInfoPayload").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("realname", "idcard_no")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "realName")
}
