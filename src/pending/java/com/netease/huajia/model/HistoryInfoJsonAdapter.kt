/*
 * Converts HistoryInfo to and from a JSON object with the keys status, status_desc and
 * review_info. Reading gathers each recognised value into a local variable and builds the object
 * only after the whole JSON object has been consumed. Writing emits all three keys in a fixed
 * order. The Moshi instance passed to the constructor supplies the Int and nullable String
 * adapters once, and both methods reuse them.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** ADAPTER GENERATED FROM @JsonClass */
class HistoryInfoJsonAdapter(moshi: Moshi) : JsonAdapter<HistoryInfo>() {
  /**
   * The index of each name here is the branch number in fromJson: 0 is status, 1 is status_desc, 2
   * is review_info, so the two must be changed together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "status_desc",
      "review_info")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "statusDesc")

  override fun fromJson(reader: JsonReader): HistoryInfo {
    var status: Int? = null
    var statusDesc: String? = null
    var reviewInfo: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key not listed in options, and that key's value is skipped; if
      // a key repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> status = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'status' was null at ${reader.path}")
        1 -> statusDesc = nullableStringAdapter.fromJson(reader)
        2 -> reviewInfo = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // status must have appeared with a non-null value or a JsonDataException is thrown, while
    // statusDesc and reviewInfo simply stay null when their keys are absent.
    return HistoryInfo(
        status = status ?: throw JsonDataException(
            "Required property 'status' missing at ${reader.path}"),
        statusDesc = statusDesc,
        reviewInfo = reviewInfo
    )
  }

  override fun toJson(writer: JsonWriter, value: HistoryInfo?) {
    // A null HistoryInfo is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.name("status_desc")
    nullableStringAdapter.toJson(writer, value.statusDesc)
    writer.name("review_info")
    nullableStringAdapter.toJson(writer, value.reviewInfo)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("HistoryInfo").append(')') }
}
