/*
 * Moshi adapter that reads and writes LocalDataForDeadlineMsg as a JSON object with the single key
 * status. The value itself is delegated to whatever ApprovalStatus adapter the Moshi instance
 * supplies.
 */
package com.netease.huajia.im_base.model.custommsg

import approval.ApprovalStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommonChangeDeadlineMsgData_LocalDataForDeadlineMsgJsonAdapter(moshi: Moshi) : JsonAdapter<CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status")

  private val statusAdapter: JsonAdapter<ApprovalStatus?> =
      moshi.adapter(ApprovalStatus::class.java, emptySet(), "status")

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg" + ")"

  override fun fromJson(reader: JsonReader): CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg {
    reader.beginObject()
    var status: ApprovalStatus? = null
    while (reader.hasNext()) {
      // selectName returns the index in options (0 for status) or -1 for any other key. For -1
      // both the name and the value are skipped, so extra fields do not fail the parse.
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
    return CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg(
        status = status
    )
  }

  override fun toJson(writer: JsonWriter,
      value_: CommonChangeDeadlineMsgData.LocalDataForDeadlineMsg?) {
    // A null object is rejected rather than written as JSON null, so callers that need nulls must
    // wrap this adapter with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
