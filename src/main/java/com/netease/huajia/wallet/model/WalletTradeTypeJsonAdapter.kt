/*
 * Converts WalletTradeType to and from a JSON object. The integer type is required. fromJson keeps
 * it in a nullable local so that a JSON null and a missing key are reported as distinct errors,
 * while desc may be absent or null.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class WalletTradeTypeJsonAdapter(moshi: Moshi) : JsonAdapter<WalletTradeType>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "desc")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "type")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "desc")

  override fun fromJson(reader: JsonReader): WalletTradeType {
    var type: Int? = null
    var desc: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A type that is present but null fails here at once via unexpectedNull, without reading
        // the rest of the object.
        0 -> type = intAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
        1 -> desc = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only after endObject is a still-null type known to be missing, so for {"desc":"x"} this
    // throws missingProperty.
    return WalletTradeType(
        type = type ?: throw missingProperty("type", "type", reader),
        desc = desc
    )
  }

  override fun toJson(writer: JsonWriter, value: WalletTradeType?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    intAdapter.toJson(writer, value.type)
    writer.name("desc")
    stringAdapter.toJson(writer, value.desc)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("WalletTradeType").append(')') }
}
