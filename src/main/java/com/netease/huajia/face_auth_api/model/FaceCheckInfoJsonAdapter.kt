/*
 * Converts FaceCheckInfo to and from a JSON object with two integer fields. Reading matches each
 * name against a fixed option list, keeps values in nullable locals and skips unknown keys. Both
 * fields must be present and non-null, or the read throws. Writing emits both fields in a fixed
 * order through one shared Int adapter.
 */
package com.netease.huajia.face_auth_api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FaceCheckInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FaceCheckInfo>() {
  /**
   * The index order here matches the when branches: 0 is today_count and 1 is today_max, and
   * selectName returns -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("today_count", "today_max")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "todayCount")

  override fun fromJson(reader: JsonReader): FaceCheckInfo {
    var todayCount: Int? = null
    var todayMaxCount: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> todayCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("todayCount",
            "today_count", reader)
        1 -> todayMaxCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("todayMaxCount",
            "today_max", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice keeps its last value. A missing key throws here, only after the
    // whole object has been consumed.
    return FaceCheckInfo(
        todayCount = todayCount ?: throw Util.missingProperty("todayCount", "today_count", reader),
        todayMaxCount = todayMaxCount ?: throw Util.missingProperty("todayMaxCount", "today_max",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: FaceCheckInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("today_count")
    intAdapter.toJson(writer, value.todayCount)
    writer.name("today_max")
    intAdapter.toJson(writer, value.todayMaxCount)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("FaceCheckInfo").append(')')
    }
}
