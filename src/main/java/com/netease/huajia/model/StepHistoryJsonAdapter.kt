/*
 * Converts StepHistory to and from JSON objects. Reading matches each key against a three-name
 * option list, keeps the decoded values in nullable locals and builds the object once the closing
 * brace is reached. Writing emits the same three keys in the same order. No field has a default,
 * so no bitmask or reflection is needed.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class StepHistoryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StepHistory>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "status_desc",
      "review_info")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "status")

  /**
   * One nullable String adapter decodes and writes both status_desc and review_info.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "statusDesc")

  public override fun fromJson(reader: JsonReader): StepHistory {
    var status: Int? = null
    var statusDesc: String? = null
    var reviewInfo: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null status fails here, while a missing status fails only when the object is
        // built.
        0 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
            reader)
        1 -> statusDesc = stringAdapter.fromJson(reader)
        2 -> reviewInfo = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"status":2} yields a StepHistory whose statusDesc and reviewInfo are both
    // null.
    return StepHistory(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        statusDesc = statusDesc,
        reviewInfo = reviewInfo
    )
  }

  public override fun toJson(writer: JsonWriter, value: StepHistory?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    intAdapter.toJson(writer, value.status)
    writer.name("status_desc")
    stringAdapter.toJson(writer, value.statusDesc)
    writer.name("review_info")
    stringAdapter.toJson(writer, value.reviewInfo)
    writer.endObject()
  }

  /**
   * The capacity of 33 is the exact length: 21 prefix characters, 11 for StepHistory and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("StepHistory").append(')') }
}
