/*
 * Maps a JSON object with max_size and oversize_tip to WorkInfo and back. fromJson reads max_size
 * as a required non-null Long and oversize_tip as an optional string, skipping any other key.
 * toJson writes both names back.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WorkInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WorkInfo>() {
  /**
   * Indexes 0 and 1 here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("max_size", "oversize_tip")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "maxSize")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "oversizeTips")

  override fun fromJson(reader: JsonReader): WorkInfo {
    var maxSize: Long? = null
    var oversizeTips: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> maxSize = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'maxSize' was null at ${reader.path}")
        // oversize_tip may be JSON null or missing; either way oversizeTips ends up null and no
        // error is raised.
        1 -> oversizeTips = nullableStringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only maxSize is checked here; a missing max_size throws with the object's path.
    return WorkInfo(
        maxSize = maxSize ?: throw JsonDataException("Required property 'maxSize' missing at ${reader.path}"),
        oversizeTips = oversizeTips
    )
  }

  /**
   * Refuses a null WorkInfo; callers that need JSON null must use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: WorkInfo?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("max_size")
    longAdapter.toJson(writer, value.maxSize)
    writer.name("oversize_tip")
    nullableStringAdapter.toJson(writer, value.oversizeTips)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("WorkInfo").append(')')
  }
}
