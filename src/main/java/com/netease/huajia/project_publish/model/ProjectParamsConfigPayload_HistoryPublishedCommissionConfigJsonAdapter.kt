/*
 * Converts ProjectParamsConfigPayload.HistoryPublishedCommissionConfig to and from a JSON object
 * with a single enabled boolean. Reading stores the flag in a nullable local while skipping
 * unrelated keys. Construction waits until the object closes, so the key may appear anywhere in
 * it. Writing always emits enabled.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectParamsConfigPayload_HistoryPublishedCommissionConfigJsonAdapter(moshi: Moshi) :
  JsonAdapter<ProjectParamsConfigPayload.HistoryPublishedCommissionConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enabled")

  private val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "enabled")

  override
      fun fromJson(reader: JsonReader): ProjectParamsConfigPayload.HistoryPublishedCommissionConfig
      {
    var enabled: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // enabled: null is an error, not false; with duplicates the last one wins.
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
    // An absent enabled key throws, so an empty object never yields a disabled config by default.
    return ProjectParamsConfigPayload.HistoryPublishedCommissionConfig(
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
    )
  }

  override
      fun toJson(writer: JsonWriter,
      value_: ProjectParamsConfigPayload.HistoryPublishedCommissionConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    // The flag is written as JSON true or false, so reading the output back gives the same config.
    enabledAdapter.toJson(writer, value_.enabled)
    writer.endObject()
  }

  override fun toString(): String = buildString(81) {
      append("GeneratedJsonAdapter(")
      append("ProjectParamsConfigPayload.HistoryPublishedCommissionConfig")
      append(')')
      }
}
