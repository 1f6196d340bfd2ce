/*
 * Converts LanviNixResultPayload.Invitation to and from a JSON object holding a single
 * is_pre_publish boolean. fromJson reads that key into a nullable local, skips any others, and
 * requires the flag once the object ends. toJson writes the one key through the same Boolean
 * adapter.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LanviNixResultPayload_InvitationJsonAdapter(moshi: Moshi) :
    JsonAdapter<LanviNixResultPayload.Invitation>() {
  private val options: JsonReader.Options = JsonReader.Options.of("is_pre_publish")

  private val isPrePublishAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isPrePublish")

  override fun fromJson(reader: JsonReader): LanviNixResultPayload.Invitation {
    var isPrePublish: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws rather than defaulting to false, and a repeated key keeps the
          // last value.
          isPrePublish = isPrePublishAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isPrePublish", "is_pre_publish", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without is_pre_publish, such as {}, fails here instead of producing false.
    return LanviNixResultPayload.Invitation(
        isPrePublish = isPrePublish ?: throw Util.missingProperty("isPrePublish", "is_pre_publish",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LanviNixResultPayload.Invitation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_pre_publish")
    isPrePublishAdapter.toJson(writer, value_.isPrePublish)
    writer.endObject()
  }

  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(")
      append("LanviNixResultPayload.Invitation")
      append(')')
      }
}
