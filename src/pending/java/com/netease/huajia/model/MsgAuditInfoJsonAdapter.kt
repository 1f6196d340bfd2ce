/*
 * Converts MsgAuditInfo to and from a JSON object with the keys status, msg_id and result_msg_id.
 * Only msg_id is checked: a JSON null throws while reading, and a missing key throws once the
 * object is closed. The status is decoded by whatever BaseMessage adapter the Moshi instance
 * supplies, and a null status is kept as null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import message.BaseMessage

public class MsgAuditInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MsgAuditInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "msg_id",
      "result_msg_id")

  private val auditStatusAdapter: JsonAdapter<BaseMessage?> = moshi.adapter(BaseMessage::class.java,
      emptySet(), "auditStatus")

  private val msgUuidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "msgUuid")

  private val msgTipIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msgTipId")

  public override fun fromJson(reader: JsonReader): MsgAuditInfo {
    var auditStatus: BaseMessage? = null
    var msgUuid: String? = null
    var msgTipId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> auditStatus = auditStatusAdapter.fromJson(reader)
        // The error pairs the Kotlin name with the JSON key, msgUuid with msg_id, so a failure
        // points at the field in the payload.
        1 -> msgUuid = msgUuidAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msgUuid",
            "msg_id", reader)
        2 -> msgTipId = msgTipIdAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MsgAuditInfo(
        auditStatus = auditStatus,
        msgUuid = msgUuid ?: throw Util.missingProperty("msgUuid", "msg_id", reader),
        msgTipId = msgTipId
    )
  }

  /**
   * This writes all three names in the same order they are read. A null status or tip id is passed
   * to its adapter unchanged.
   */
  public override fun toJson(writer: JsonWriter, value_: MsgAuditInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    auditStatusAdapter.toJson(writer, value_.auditStatus)
    writer.name("msg_id")
    msgUuidAdapter.toJson(writer, value_.msgUuid)
    writer.name("result_msg_id")
    msgTipIdAdapter.toJson(writer, value_.msgTipId)
    writer.endObject()
  }

  /**
   * The capacity of 34 is 21 for the prefix, 12 for "MsgAuditInfo" and 1 for ")".
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("MsgAuditInfo").append(')')
    }
}
