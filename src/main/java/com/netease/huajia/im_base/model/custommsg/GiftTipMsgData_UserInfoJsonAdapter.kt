/*
 * Maps GiftTipMsgData.UserInfo to and from a JSON object with the string keys "uid" and "name",
 * both optional. Unknown keys are skipped.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GiftTipMsgData_UserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<GiftTipMsgData.UserInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "name")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GiftTipMsgData.UserInfo").append(')') }

  override fun fromJson(reader: JsonReader): GiftTipMsgData.UserInfo {
    var uid: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Example: {"uid":"7","age":3} gives uid "7" and name null, because "age" matches no option
      // (-1) and is skipped.
      when (reader.selectName(options)) {
        0 -> uid = stringAdapter.fromJson(reader)
        1 -> name = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GiftTipMsgData.UserInfo(
        uid = uid,
        name = name
    )
  }

  /**
   * Both keys are written even when their values are null. Whether a null survives in the output
   * is left to the writer's null setting.
   */
  override fun toJson(writer: JsonWriter, value_: GiftTipMsgData.UserInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
