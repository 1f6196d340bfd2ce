/*
 * Reads and writes AccountRealNameInfoPayload as a JSON object, using one nullable string adapter
 * for both fields. fromJson collects values into locals as keys arrive and builds the payload only
 * at the end, so an absent or null key leaves that field null. toJson always writes both keys.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AccountRealNameInfoPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<AccountRealNameInfoPayload>() {
  /**
   * The index order here drives the when branches below: 0 is realname and 1 is idcard_no.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("realname", "idcard_no")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "realName")

  override fun fromJson(reader: JsonReader): AccountRealNameInfoPayload {
    var realName: String? = null
    var idCard: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the option index, or -1 for an unlisted key without consuming it, so
      // that branch skips the name and then the value. A repeated key overwrites the earlier
      // value.
      when (reader.selectName(options)) {
        0 -> realName = stringAdapter.fromJson(reader)
        1 -> idCard = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AccountRealNameInfoPayload(
        realName = realName,
        idCard = idCard
    )
  }

  override fun toJson(writer: JsonWriter, value: AccountRealNameInfoPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("realname")
    stringAdapter.toJson(writer, value.realName)
    writer.name("idcard_no")
    stringAdapter.toJson(writer, value.idCard)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AccountRealNameInfoPayload").append(')') }
}
