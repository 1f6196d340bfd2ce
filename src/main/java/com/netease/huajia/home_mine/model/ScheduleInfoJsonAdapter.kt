/*
 * Converts ScheduleInfo to and from a JSON object with the keys artist_count, buyer_count and
 * text, each optional and nullable. fromJson matches each name against options and reads the value
 * through the Int or String adapter; any other key is skipped along with its value. A key that is
 * absent or null leaves its property null, so no object fails for a missing field. toJson names
 * all three keys in the order of options.
 */
package com.netease.huajia.home_mine.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScheduleInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("artist_count", "buyer_count", "text")

  /**
   * One adapter serves both count keys; the name passed is only used to describe the field in
   * error messages.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "artistCount")
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "text")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ScheduleInfo").append(')') }

  override fun fromJson(reader: JsonReader): ScheduleInfo {
    var artistCount: Int? = null
    var buyerCount: Int? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Example: {"artist_count": null, "buyer_count": 3} gives artistCount null, buyerCount 3
          // and text null.
          artistCount = nullableIntAdapter.fromJson(reader)
        }
        1 -> {
          buyerCount = nullableIntAdapter.fromJson(reader)
        }
        2 -> {
          text = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ScheduleInfo(
      artistCount = artistCount,
      buyerCount = buyerCount,
      text = text
    )
  }

  override fun toJson(writer: JsonWriter, value_: ScheduleInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("artist_count")
    nullableIntAdapter.toJson(writer, value_.artistCount)
    writer.name("buyer_count")
    nullableIntAdapter.toJson(writer, value_.buyerCount)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
