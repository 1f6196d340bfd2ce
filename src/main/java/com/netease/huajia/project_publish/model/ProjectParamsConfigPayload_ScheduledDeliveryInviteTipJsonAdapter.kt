/*
 * Converts ProjectParamsConfigPayload.ScheduledDeliveryInviteTip to and from a JSON object with
 * two strings, title and desc. Both keys go through one shared String adapter. fromJson fills two
 * nullable locals in whatever order the keys arrive and requires both. toJson writes title first,
 * then desc.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectParamsConfigPayload_ScheduledDeliveryInviteTipJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectParamsConfigPayload.ScheduledDeliveryInviteTip>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "desc")

  /**
   * One adapter serves both fields because both are non-null Strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override
      fun fromJson(reader: JsonReader): ProjectParamsConfigPayload.ScheduledDeliveryInviteTip {
    var title: String? = null
    var desc: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        1 -> {
          // A null desc throws just as a null title does; an empty string is accepted.
          desc = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc", "desc",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing key throws separately and title is checked first, so {"desc": "x"} reports
    // title as missing.
    return ProjectParamsConfigPayload.ScheduledDeliveryInviteTip(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        desc = desc ?: throw Util.missingProperty("desc", "desc", reader)
    )
  }

  override
      fun toJson(writer: JsonWriter,
      value_: ProjectParamsConfigPayload.ScheduledDeliveryInviteTip?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.desc)
    writer.endObject()
  }

  override fun toString(): String = buildString(75) {
      append("GeneratedJsonAdapter(")
      append("ProjectParamsConfigPayload.ScheduledDeliveryInviteTip")
      append(')')
      }
}
