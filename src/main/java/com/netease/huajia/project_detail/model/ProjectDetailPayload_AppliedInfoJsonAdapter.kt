/*
 * Converts ProjectDetailPayload.AppliedInfo to and from a JSON object with three required keys: id
 * as a string, and expected_start_time and expected_finish_time as longs. fromJson accepts the
 * keys in any order and skips unknown ones. It throws if any of the three yields null or is
 * absent. toJson writes the keys back in options order.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ProjectDetailPayload_AppliedInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ProjectDetailPayload.AppliedInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "expected_start_time",
      "expected_finish_time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * One long adapter serves both time keys. Nothing here checks the start value against the finish
   * value.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "expectedStartTsSecs")

  public override fun fromJson(reader: JsonReader): ProjectDetailPayload.AppliedInfo {
    var id: String? = null
    var expectedStartTsSecs: Long? = null
    var expectedFinishTsSecs: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> expectedStartTsSecs = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("expectedStartTsSecs", "expected_start_time", reader)

        2 -> expectedFinishTsSecs = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("expectedFinishTsSecs", "expected_finish_time", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown key and all of its value are consumed, so the loop continues with the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run id, then start, then finish, so an object holding only id fails naming
    // expected_start_time.
    return ProjectDetailPayload.AppliedInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        expectedStartTsSecs = expectedStartTsSecs ?:
            throw Util.missingProperty("expectedStartTsSecs", "expected_start_time", reader),
        expectedFinishTsSecs = expectedFinishTsSecs ?:
            throw Util.missingProperty("expectedFinishTsSecs", "expected_finish_time", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProjectDetailPayload.AppliedInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("expected_start_time")
    longAdapter.toJson(writer, value_.expectedStartTsSecs)
    writer.name("expected_finish_time")
    longAdapter.toJson(writer, value_.expectedFinishTsSecs)
    writer.endObject()
  }

  /**
   * Capacity 54 equals the result's length: 21 for "GeneratedJsonAdapter(", 32 for
   * "ProjectDetailPayload.AppliedInfo" and 1 for ")".
   */
  public override fun toString(): String = buildString(54) {
    append("GeneratedJsonAdapter(").append("ProjectDetailPayload.AppliedInfo").append(')')
  }
}
