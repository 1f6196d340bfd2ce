/*
 * Converts ProjectParamsConfigPayload.LanviNixDraftConfig to and from JSON of the form {"enabled":
 * true}. fromJson accepts keys in any order, drops every key other than enabled, and requires
 * enabled to be present and non-null. toJson writes exactly that one key.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectParamsConfigPayload_LanviNixDraftConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectParamsConfigPayload.LanviNixDraftConfig>() {
  /**
   * Only enabled is matched, so selectName returns 0 for it and -1 for anything else, such as an
   * extra version key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enabled")

  private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  override
      fun fromJson(reader: JsonReader): ProjectParamsConfigPayload.LanviNixDraftConfig {
    var enabled: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A literal null throws, with both the property name and the JSON name in the error.
          enabled = enabledAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
              "enabled", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing enabled fails here rather than defaulting, after endObject has consumed the
    // closing brace.
    return ProjectParamsConfigPayload.LanviNixDraftConfig(
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
    )
  }

  override
      fun toJson(writer: JsonWriter,
      value_: ProjectParamsConfigPayload.LanviNixDraftConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    enabledAdapter.toJson(writer, value_.enabled)
    writer.endObject()
  }

  override fun toString(): String = buildString(74) {
      append("GeneratedJsonAdapter(")
      append("ProjectParamsConfigPayload.LanviNixDraftConfig")
      append(')')
      }
}
