/*
 * Maps the received-projects summary between JSON and ReceivedProjectsSummaryPayload and renames
 * the keys on the way: working_count becomes processingCount and evaluation_tip becomes
 * hasOrderToReview. Both fields are optional, so nothing here throws on a missing or null key. An
 * empty object yields a payload with both values null.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReceivedProjectsSummaryPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ReceivedProjectsSummaryPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("working_count", "evaluation_tip")

  /**
   * Boxed types are used so that JSON null maps to Kotlin null rather than failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "processingCount")
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasOrderToReview")

  /**
   * 54 only presizes the builder. The text produced is
   * GeneratedJsonAdapter(ReceivedProjectsSummaryPayload).
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ReceivedProjectsSummaryPayload").append(')') }

  override fun fromJson(reader: JsonReader): ReceivedProjectsSummaryPayload {
    var processingCount: Int? = null
    var hasOrderToReview: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value.
        0 -> {
          processingCount = nullableIntAdapter.fromJson(reader)
        }
        1 -> {
          hasOrderToReview = nullableBooleanAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ReceivedProjectsSummaryPayload(
      processingCount = processingCount,
      hasOrderToReview = hasOrderToReview
    )
  }

  override fun toJson(writer: JsonWriter, value_: ReceivedProjectsSummaryPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("working_count")
    // Null values are passed through. With serializeNulls off, Moshi's writer leaves that key out
    // of the output.
    nullableIntAdapter.toJson(writer, value_.processingCount)
    writer.name("evaluation_tip")
    nullableBooleanAdapter.toJson(writer, value_.hasOrderToReview)
    writer.endObject()
  }
}
