/*
 * Reads and writes the one-key LocalDataForDeadlineMsg object. Its only field, status, is
 * optional, so a null or missing "status" gives a null status instead of throwing, and any other
 * key is skipped.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.ui.chat.custommsg.model.CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import deadline.DeadlineStatus

public class CommonChangeDeadlineMsgData_LocalDataForDeadlineMsgJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LocalDataForDeadlineMsg>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val statusAdapter: JsonAdapter<DeadlineStatus?> =
      moshi.adapter(DeadlineStatus::class.java, emptySet(), "status")

  /**
   * No key is required, so even an empty object {} yields LocalDataForDeadlineMsg(status = null).
   */
  override fun fromJson(reader: JsonReader): LocalDataForDeadlineMsg {
    var status: DeadlineStatus? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> status = statusAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LocalDataForDeadlineMsg(
        status = status
    )
  }

  /**
   * A null value throws, and callers that need null support wrap this adapter with nullSafe().
   * Otherwise the single "status" key is written.
   */
  override fun toJson(writer: JsonWriter, value_: LocalDataForDeadlineMsg?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.endObject()
  }

  override fun toString(): String = buildString(73) {
    append("GeneratedJsonAdapter(").append("CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg").append(')')
  }
}
