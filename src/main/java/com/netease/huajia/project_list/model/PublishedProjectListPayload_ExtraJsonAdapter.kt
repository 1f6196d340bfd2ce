/*
 * Reads and writes the extra block, a JSON object whose one known key, "project_publish_count",
 * becomes oldProjectPublishedBadgeCount. Every other key is skipped, and nothing here is required.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", "DEPRECATION")
public class PublishedProjectListPayload_ExtraJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublishedProjectListPayload.Extra>() {
  private val options: JsonReader.Options = JsonReader.Options.of("project_publish_count")

  /**
   * A boxed Int adapter, so a JSON null yields null instead of failing.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "oldProjectPublishedBadgeCount")

  override fun fromJson(reader: JsonReader): PublishedProjectListPayload.Extra {
    var oldProjectPublishedBadgeCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> oldProjectPublishedBadgeCount = integerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key is absent or null, the count stays null; for example, {} gives
    // Extra(oldProjectPublishedBadgeCount = null).
    return PublishedProjectListPayload.Extra(
        oldProjectPublishedBadgeCount = oldProjectPublishedBadgeCount)
  }

  override fun toJson(writer: JsonWriter, value: PublishedProjectListPayload.Extra?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("project_publish_count")
    // A null count is passed to the writer as null, and whether the name then appears depends on
    // the writer's null-serialization setting.
    integerAdapter.toJson(writer, value.oldProjectPublishedBadgeCount)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"PublishedProjectListPayload.Extra"})"
}
