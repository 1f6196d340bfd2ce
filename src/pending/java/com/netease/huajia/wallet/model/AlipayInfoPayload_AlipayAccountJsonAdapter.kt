/*
 * Converts AlipayInfoPayload.AlipayAccount to and from a JSON object with keys status,
 * alipay_logon_id and reason. Every field is optional, so fromJson accepts an empty object and
 * yields all nulls. toJson writes all three keys even when their values are null.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import common.BaseMessage

class AlipayInfoPayload_AlipayAccountJsonAdapter(moshi: Moshi) : JsonAdapter<AlipayInfoPayload.AlipayAccount>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "alipay_logon_id",
      "reason")

  /**
   * The status value is delegated to whatever adapter the Moshi instance supplies for BaseMessage,
   * looked up once at construction.
   */
  private val statusAdapter: JsonAdapter<BaseMessage?> = moshi.adapter(BaseMessage::class.java,
      emptySet(), "status")

  /**
   * One string adapter serves both alipay_logon_id and reason.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "alipayLogonId")

  override fun fromJson(reader: JsonReader): AlipayInfoPayload.AlipayAccount {
    var status: BaseMessage? = null
    var alipayLogonId: String? = null
    var reason: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = statusAdapter.fromJson(reader)
        1 -> alipayLogonId = stringAdapter.fromJson(reader)
        // Keys are matched in the order given to options, so index 2 is reason.
        2 -> reason = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AlipayInfoPayload.AlipayAccount(
        status = status,
        alipayLogonId = alipayLogonId,
        reason = reason
    )
  }

  override fun toJson(writer: JsonWriter, value: AlipayInfoPayload.AlipayAccount?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    // status is written through the BaseMessage adapter, so its JSON shape is whatever that
    // adapter produces.
    statusAdapter.toJson(writer, value.status)
    writer.name("alipay_logon_id")
    stringAdapter.toJson(writer, value.alipayLogonId)
    writer.name("reason")
    stringAdapter.toJson(writer, value.reason)
    writer.endObject()
  }

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("AlipayInfoPayload.AlipayAccount").append(')') }
}
