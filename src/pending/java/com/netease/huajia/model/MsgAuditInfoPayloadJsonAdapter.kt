/*
 * Converts MsgAuditInfoPayload to and from a JSON object whose one required key, "msg_list", holds
 * an array of MsgAuditInfo. fromJson scans the keys and collects the list, then checks that it is
 * present after the object closes. toJson writes the list back under the same wire name.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class MsgAuditInfoPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MsgAuditInfoPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("msg_list")

  /**
   * The element type comes from the same Moshi instance, so each element is parsed with whatever
   * MsgAuditInfo adapter Moshi resolves, along with its null rules.
   */
  private val msgListAdapter: JsonAdapter<List<MsgAuditInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MsgAuditInfo::class.java),
      emptySet(), "msgList")

  public override fun fromJson(reader: JsonReader): MsgAuditInfoPayload {
    // Starts as null so that an absent key can be told apart from a present one; if msg_list
    // repeats, the last list read wins.
    var msgList: List<MsgAuditInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for msg_list throws instead of defaulting to an empty list.
        0 -> msgList = msgListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msgList",
            "msg_list", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws when msg_list never appeared in the object.
    return MsgAuditInfoPayload(
        msgList = msgList ?: throw Util.missingProperty("msgList", "msg_list", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MsgAuditInfoPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg_list")
    // An empty list is written as [].
    msgListAdapter.toJson(writer, value_.msgList)
    writer.endObject()
  }

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MsgAuditInfoPayload").append(')')
    }
}
