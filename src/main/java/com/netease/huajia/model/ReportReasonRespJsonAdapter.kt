/*
 * Reads and writes ReportReasonResp as an object with one required reasons array. Each element is
 * handled by the ReportReason adapter that Moshi supplies for the list type.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReportReasonRespJsonAdapter(moshi: Moshi) : JsonAdapter<ReportReasonResp>() {
  private val options: JsonReader.Options = JsonReader.Options.of("reasons")

  /**
   * Built from List<ReportReason> as a parameterized type, so Moshi can supply a collection
   * adapter that reads each element through ReportReason's adapter.
   */
  private val reasonListAdapter: JsonAdapter<List<ReportReason>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReportReason::class.java),
      emptySet(), "reasons")

  override fun fromJson(reader: JsonReader): ReportReasonResp? {
    var reasons: List<ReportReason>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Both a null and a missing key are errors, so an empty array is the only way to send
            // no reasons.
            reasons = reasonListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reasons",
              "reasons", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ReportReasonResp(
        reasons = reasons ?: throw Util.missingProperty("reasons", "reasons", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ReportReasonResp?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reasons")
    reasonListAdapter.toJson(writer, value.reasons)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ReportReasonResp").append(')') }
}
