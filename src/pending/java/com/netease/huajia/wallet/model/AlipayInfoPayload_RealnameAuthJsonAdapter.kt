/*
 * Converts AlipayInfoPayload.RealnameAuth to and from JSON, where realname and idcard_no must both
 * be present and non-null. fromJson tracks each field in a nullable local and throws
 * unexpectedNull as soon as it reads a JSON null. After endObject it throws missingProperty if a
 * key never appeared. Unknown keys are skipped.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class AlipayInfoPayload_RealnameAuthJsonAdapter(moshi: Moshi) :
    JsonAdapter<AlipayInfoPayload.RealnameAuth>() {
  private val options: JsonReader.Options = JsonReader.Options.of("realname", "idcard_no")

  /**
   * Typed as non-null String, unlike the other string adapters here, matching the two required
   * fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "realName")

  override fun fromJson(reader: JsonReader): AlipayInfoPayload.RealnameAuth {
    var realName: String? = null
    var idCardNo: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> realName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("realName",
            "realname", reader)
        1 -> idCardNo = stringAdapter.fromJson(reader) ?: throw unexpectedNull("idCardNo",
            "idcard_no", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"realname":"a"} the loop finishes normally and idcard_no is reported missing here.
    // realname is checked first, so it is reported when both are absent.
    return AlipayInfoPayload.RealnameAuth(
        realName = realName ?: throw missingProperty("realName", "realname", reader),
        idCardNo = idCardNo ?: throw missingProperty("idCardNo", "idcard_no", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: AlipayInfoPayload.RealnameAuth?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("realname")
    stringAdapter.toJson(writer, value.realName)
    writer.name("idcard_no")
    stringAdapter.toJson(writer, value.idCardNo)
    writer.endObject()
  }

  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("AlipayInfoPayload.RealnameAuth").append(')') }
}
