/*
 * Converts ProjectParamsConfigPayload.CharacterCardConfig to and from a JSON object with one
 * max_count integer. fromJson collects that key into a nullable Int, ignores other keys, and
 * builds the config only if the count was seen. toJson writes max_count back through the same Int
 * adapter.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectParamsConfigPayload_CharacterCardConfigJsonAdapter(moshi: Moshi) :
  JsonAdapter<ProjectParamsConfigPayload.CharacterCardConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("max_count")

  /**
   * Moshi's Int adapter rejects numbers that are not whole or do not fit in an Int, such as 1.5 or
   * 3000000000.
   */
  private val maxCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "maxCount")

  override fun fromJson(reader: JsonReader): ProjectParamsConfigPayload.CharacterCardConfig {
    var maxCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          maxCount = maxCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxCount",
              "max_count", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any Int, including 0 or a negative value, is passed through as read; only a missing
    // max_count throws.
    return ProjectParamsConfigPayload.CharacterCardConfig(
        maxCount = maxCount ?: throw Util.missingProperty("maxCount", "max_count", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProjectParamsConfigPayload.CharacterCardConfig?)
      {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("max_count")
    maxCountAdapter.toJson(writer, value_.maxCount)
    writer.endObject()
  }

  override fun toString(): String = buildString(68) {
      append("GeneratedJsonAdapter(").append("ProjectParamsConfigPayload.CharacterCardConfig")
      append(')') }
}
