/*
 * Maps IMContactSyncedRecord to and from a JSON object with the keys last_msg_id and
 * last_msg_time. fromJson fills two nullable locals while it walks the keys in any order, then
 * builds the record once the object is closed. toJson always writes both keys in a fixed order.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IMContactSyncedRecordJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IMContactSyncedRecord>() {
  /**
   * Key order here fixes the indices used in fromJson: 0 is last_msg_id and 1 is last_msg_time.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("last_msg_id", "last_msg_time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "lastMsgId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "lastMsgTime")

  override fun fromJson(reader: JsonReader): IMContactSyncedRecord {
    var lastMsgId: String? = null
    var lastMsgTime: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either key fails at once, and a repeated key keeps its last value.
        0 -> lastMsgId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastMsgId",
              "last_msg_id", reader)

        1 -> lastMsgTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastMsgTime",
              "last_msg_time", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values, even nested ones, are skipped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required. {"last_msg_id":"a"} throws missingProperty for lastMsgTime.
    return IMContactSyncedRecord(
        lastMsgId = lastMsgId ?: throw Util.missingProperty("lastMsgId", "last_msg_id", reader),
        lastMsgTime = lastMsgTime ?: throw Util.missingProperty("lastMsgTime", "last_msg_time",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: IMContactSyncedRecord?) {
    // Null input throws NullPointerException, so callers must use nullSafe() to allow null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("last_msg_id")
    stringAdapter.toJson(writer, value_.lastMsgId)
    writer.name("last_msg_time")
    longAdapter.toJson(writer, value_.lastMsgTime)
    writer.endObject()
  }

  /**
   * Returns "GeneratedJsonAdapter(IMContactSyncedRecord)". The 43 is only an initial capacity.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("IMContactSyncedRecord")
      append(')')
    }
}
