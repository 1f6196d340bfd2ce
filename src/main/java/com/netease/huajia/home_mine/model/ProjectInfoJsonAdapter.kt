/*
 * Converts between a JSON object of project counts and ProjectInfo. One Int adapter reads the
 * three count keys, and one nullable BadgeType adapter reads the two hint-status keys. fromJson
 * fills nullable locals while walking the object, then builds ProjectInfo after endObject,
 * throwing JsonDataException when any count is absent or null. toJson writes the five keys back in
 * options order.
 */
package com.netease.huajia.home_mine.model

import app.badge.BadgeType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProjectInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("total_publish_count",
      "total_publish_hint_status", "total_receive_count", "total_receive_hint_status",
      "total_invite_count")

  /**
   * Int::class.java is the primitive int type, so a JSON null for any count fails inside this
   * adapter before the elvis check runs.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "publishedCount")

  /**
   * Used for both total_publish_hint_status and total_receive_hint_status, and a null result is
   * kept as it is.
   */
  private val remindTypeAdapter: JsonAdapter<BadgeType?> = moshi.adapter<BadgeType?>(BadgeType::class.java, emptySet(), "publishedRemindType")

  @Suppress("unused")
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ProjectInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): ProjectInfo {
    var publishedCount: Int? = null
    var publishedRemindType: BadgeType? = null
    var receivedCount: Int? = null
    var receivedRemindType: BadgeType? = null
    var invitedCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes follow options, so 0, 2 and 4 are the required counts and 1 and 3 are the optional
      // badge types; a repeated key keeps its later value.
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          publishedCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("publishedCount", "total_publish_count", reader)
        }
        1 -> {
          publishedRemindType = remindTypeAdapter.fromJson(reader)
        }
        2 -> {
          receivedCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("receivedCount", "total_receive_count", reader)
        }
        3 -> {
          receivedRemindType = remindTypeAdapter.fromJson(reader)
        }
        4 -> {
          invitedCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("invitedCount", "total_invite_count", reader)
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so when several counts are missing, the error names the
    // first of them. Example: {"total_publish_count":3} has no receive or invite count and fails
    // on receivedCount; adding "total_receive_count":1 moves the failure to invitedCount.
    return ProjectInfo(
        publishedCount = publishedCount ?: throw
            Util.missingProperty("publishedCount", "total_publish_count", reader),
        receivedCount = receivedCount ?: throw
            Util.missingProperty("receivedCount", "total_receive_count", reader),
        invitedCount = invitedCount ?: throw
            Util.missingProperty("invitedCount", "total_invite_count", reader),
        publishedRemindType = publishedRemindType,
        receivedRemindType = receivedRemindType,
    )
  }

  /**
   * The counts are non-null Ints and are always written as numbers, while a null badge type is
   * passed to remindTypeAdapter unchanged.
   */
  override fun toJson(writer: JsonWriter, value: ProjectInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total_publish_count")
    intAdapter.toJson(writer, value.publishedCount)
    writer.name("total_publish_hint_status")
    remindTypeAdapter.toJson(writer, value.publishedRemindType)
    writer.name("total_receive_count")
    intAdapter.toJson(writer, value.receivedCount)
    writer.name("total_receive_hint_status")
    remindTypeAdapter.toJson(writer, value.receivedRemindType)
    writer.name("total_invite_count")
    intAdapter.toJson(writer, value.invitedCount)
    writer.endObject()
  }
}
