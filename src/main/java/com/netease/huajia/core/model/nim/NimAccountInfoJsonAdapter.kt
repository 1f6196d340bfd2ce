/*
 * Converts between a JSON object with the keys "appkey", "accid" and "token" and a NimAccountInfo
 * whose three string fields are all required. Reading walks the object once, matches each key by
 * its position in options and stores the value in a local. The object is built only after
 * endObject, so a missing key fails there, while an explicit null fails as soon as it is read.
 * Writing emits the same three keys in a fixed order.
 */
package com.netease.huajia.core.model.nim

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NimAccountInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NimAccountInfo>() {
  /**
   * The when branches in fromJson rely on this index order: 0 is appkey, 1 is accid and 2 is
   * token. Reordering this list without changing the branches would mix up the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appkey", "accid", "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "appKey")

  override fun fromJson(reader: JsonReader): NimAccountInfo {
    var appKey: String? = null
    var accid: String? = null
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> appKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appKey",
            "appkey", reader)
        1 -> accid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accid", "accid",
            reader)
        2 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NimAccountInfo(
        appKey = appKey ?: throw Util.missingProperty("appKey", "appkey", reader),
        accid = accid ?: throw Util.missingProperty("accid", "accid", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: NimAccountInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("appkey")
    stringAdapter.toJson(writer, value.appKey)
    writer.name("accid")
    stringAdapter.toJson(writer, value.accid)
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(NimAccountInfo)"
}
