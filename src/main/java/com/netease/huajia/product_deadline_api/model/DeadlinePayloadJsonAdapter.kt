/*
 * Converts a DeadlinePayload to and from a JSON object with the keys "status" and "msg". The
 * status is handled by the ApprovalStatus adapter that the supplied Moshi provides, and the tip by
 * its String adapter. Reading fills one local per field and then builds the payload. Writing emits
 * both keys in a fixed order.
 */
package com.netease.huajia.product_deadline_api.model

import approval.ApprovalStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeadlinePayloadJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeadlinePayload>() {
  /**
   * The order of the names sets the indices that selectName returns below: 0 is "status" and 1 is
   * "msg".
   */
  private val options: Options = Options.of("status", "msg")

  private val deadlineStatusAdapter: JsonAdapter<ApprovalStatus?> =
      moshi.adapter(ApprovalStatus::class.java, emptySet(), "deadlineStatus")

  private val tipAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "tip")

  /**
   * Both fields are nullable. An absent key and an explicit JSON null each leave the field null,
   * so no input key is required.
   */
  override fun fromJson(reader: JsonReader): DeadlinePayload {
    var deadlineStatus: ApprovalStatus? = null
    var tip: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice is assigned twice, so the last value wins.
      when (reader.selectName(options)) {
        0 -> deadlineStatus = deadlineStatusAdapter.fromJson(reader)
        1 -> tip = tipAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped along with the name, or the next loop turn would read it as
          // a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeadlinePayload(
        deadlineStatus = deadlineStatus,
        tip = tip
    )
  }

  override fun toJson(writer: JsonWriter, value: DeadlinePayload?) {
    // A null payload is rejected here, not written as JSON null. Callers needing that use
    // nullSafe(), as the message says.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    deadlineStatusAdapter.toJson(writer, value.deadlineStatus)
    writer.name("msg")
    tipAdapter.toJson(writer, value.tip)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("DeadlinePayload").append(')')
  }
}
