/*
 * Converts SyroTorDetailPayload.OrderRefundInfo to and from a JSON object, using one shared String
 * adapter for the three text keys and a list adapter for refund_process. fromJson accepts keys in
 * any order and requires only "status". toJson always writes all five keys.
 */
package com.netease.huajia.physical_orders.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SyroTorDetailPayload_OrderRefundInfoJsonAdapter(moshi: Moshi) :
  JsonAdapter<SyroTorDetailPayload.OrderRefundInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "title", "sub_title",
      "refund_process", "show_reason")

  private val currentStatusAdapter: JsonAdapter<RefundStatus> = moshi.adapter(RefundStatus::class.java,
      emptySet(), "currentStatus")

  /**
   * Shared by title, sub_title and show_reason, since all three are nullable strings.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

  private val refundProcessListAdapter: JsonAdapter<List<SyroTorDetailPayload.RefundProcess>?>
      = moshi.adapter(Types.newParameterizedType(List::class.java, SyroTorDetailPayload.RefundProcess::class.java),
      emptySet(), "refundProcess")

  override fun fromJson(reader: JsonReader): SyroTorDetailPayload.OrderRefundInfo {
    var currentStatus: RefundStatus? = null
    var title: String? = null
    var subTitle: String? = null
    var refundProcess: List<SyroTorDetailPayload.RefundProcess>? = null
    var abortReason: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unknown key yields -1 and is skipped along with its value, so extra fields such as
      // {"note":"x"} do not break parsing.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // status must be present and non-null. {"status":null} throws unexpectedNull here, and an
        // object with no "status" key throws missingProperty when the result is built.
        0 -> currentStatus = currentStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "currentStatus", "status", reader)
        1 -> title = stringAdapter.fromJson(reader)
        2 -> subTitle = stringAdapter.fromJson(reader)
        3 -> refundProcess = refundProcessListAdapter.fromJson(reader)
        // The show_reason key fills the abortReason property.
        4 -> abortReason = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return SyroTorDetailPayload.OrderRefundInfo(
        currentStatus =
        currentStatus ?: throw Util.missingProperty("currentStatus", "status", reader),
        title = title,
        subTitle = subTitle,
        refundProcess = refundProcess,
        abortReason = abortReason
    )
  }

  override fun toJson(writer: JsonWriter, value: SyroTorDetailPayload.OrderRefundInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Keys are written in the same order as options. Null texts and a null list are passed to the
    // writer, whose serializeNulls setting decides whether they appear.
    writer.name("status")
    currentStatusAdapter.toJson(writer, value.currentStatus)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("sub_title")
    stringAdapter.toJson(writer, value.subTitle)
    writer.name("refund_process")
    refundProcessListAdapter.toJson(writer, value.refundProcess)
    writer.name("show_reason")
    stringAdapter.toJson(writer, value.abortReason)
    writer.endObject()
  }

  override fun toString(): String = buildString(64) {
    append("GeneratedJsonAdapter(").append("SyroTorDetailPayload.OrderRefundInfo").append(')')
  }
}
