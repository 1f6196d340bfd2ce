/*
 * Converts ProjectOrderInfo to and from a JSON object with the keys publish_count and
 * receive_count, both required and non-null. fromJson walks the object's names once and matches
 * each against options. Matched values are read through the shared Int adapter, and unknown keys
 * are skipped. The value is built only after the object is closed, so a missing key fails at the
 * end while a null value fails at once.
 */
package com.netease.huajia.home_mine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectOrderInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectOrderInfo>() {
  /**
   * The order of names here fixes the indices 0 and 1 that the when in fromJson branches on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("publish_count", "receive_count")

  /**
   * Asked for the boxed Int type so that a JSON null comes back as null and can be reported,
   * instead of being read as a number.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "publishCount")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ProjectOrderInfo").append(')') }

  override fun fromJson(reader: JsonReader): ProjectOrderInfo {
    var publishCount: Int? = null
    var receiveCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A key seen twice keeps its last value. An explicit null throws here rather than
          // waiting for the missing-property check below.
          publishCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishCount", "publish_count", reader)
        }
        1 -> {
          receiveCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiveCount", "receive_count", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProjectOrderInfo(
      publishCount = publishCount ?: throw Util.missingProperty("publishCount", "publish_count", reader),
      receiveCount = receiveCount ?: throw Util.missingProperty("receiveCount", "receive_count", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProjectOrderInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("publish_count")
    intAdapter.toJson(writer, value_.publishCount)
    writer.name("receive_count")
    intAdapter.toJson(writer, value_.receiveCount)
    writer.endObject()
  }
}
