/*
 * Reads and writes GiftTipMsgData as a JSON object of four string keys and two nested user
 * objects. fromJson fills one local per key by its index in options, then calls the constructor
 * once with all six. toJson writes the six keys in the same order. The JSON key "receiver" maps to
 * the recipient property.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GiftTipMsgDataJsonAdapter(moshi: Moshi) : JsonAdapter<GiftTipMsgData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "gift_id",
      "highlight_color", "icon", "receiver", "sender")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  /**
   * One adapter serves both nested users, so receiver and sender must share the UserInfo shape of
   * uid and name.
   */
  private val userInfoAdapter: JsonAdapter<GiftTipMsgData.UserInfo?> =
      moshi.adapter(GiftTipMsgData.UserInfo::class.java, emptySet(), "recipient")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("GiftTipMsgData").append(')') }

  override fun fromJson(reader: JsonReader): GiftTipMsgData {
    var msg: String? = null
    var giftId: String? = null
    var highlightColorHex: String? = null
    var icon: String? = null
    var recipient: GiftTipMsgData.UserInfo? = null
    var sender: GiftTipMsgData.UserInfo? = null
    reader.beginObject()
    // Every field is nullable, so no key is required: an empty object gives all six fields null.
    // Unknown keys are skipped along with their values.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> msg = stringAdapter.fromJson(reader)
        1 -> giftId = stringAdapter.fromJson(reader)
        2 -> highlightColorHex = stringAdapter.fromJson(reader)
        3 -> icon = stringAdapter.fromJson(reader)
        4 -> recipient = userInfoAdapter.fromJson(reader)
        5 -> sender = userInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GiftTipMsgData(
        msg = msg,
        giftId = giftId,
        highlightColorHex = highlightColorHex,
        icon = icon,
        recipient = recipient,
        sender = sender
    )
  }

  /**
   * highlightColor is not written out. When the JSON is read back, it is parsed again from the
   * "highlight_color" string.
   */
  override fun toJson(writer: JsonWriter, value_: GiftTipMsgData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.name("gift_id")
    stringAdapter.toJson(writer, value_.giftId)
    writer.name("highlight_color")
    stringAdapter.toJson(writer, value_.highlightColorHex)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    writer.name("receiver")
    userInfoAdapter.toJson(writer, value_.recipient)
    writer.name("sender")
    userInfoAdapter.toJson(writer, value_.sender)
    writer.endObject()
  }
}
