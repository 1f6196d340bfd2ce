/*
 * Reads and writes PublishedProjectsSummaryPayload using the keys "init_count", "working_count"
 * and "evaluation_tip". All three properties are nullable, so no key is required and an absent key
 * leaves its property null. The two counts share one Int adapter.
 */
package com.netease.huajia.project_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PublishedProjectsSummaryPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublishedProjectsSummaryPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("init_count",
      "working_count", "evaluation_tip")

  /**
   * Boxed Int so a value can be null. It is used for both "init_count" and "working_count", in
   * fromJson and in toJson.
   */
  private val preStartCountAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "preStartCount")

  private val hasOrderToReviewAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasOrderToReview")

  override fun fromJson(reader: JsonReader): PublishedProjectsSummaryPayload {
    // Example: an object with "init_count" 3 and an extra key yields preStartCount 3, with
    // processingCount and hasOrderToReview null; the -1 branch skips the extra key.
    var preStartCount: Int? = null
    var processingCount: Int? = null
    var hasOrderToReview: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> preStartCount = preStartCountAdapter.fromJson(reader)
        1 -> processingCount = preStartCountAdapter.fromJson(reader)
        2 -> hasOrderToReview = hasOrderToReviewAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PublishedProjectsSummaryPayload(
        preStartCount = preStartCount,
        processingCount = processingCount,
        hasOrderToReview = hasOrderToReview
    )
  }

  override fun toJson(writer: JsonWriter, value_: PublishedProjectsSummaryPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in options order regardless of which properties are null.
    writer.beginObject()
    writer.name("init_count")
    preStartCountAdapter.toJson(writer, value_.preStartCount)
    writer.name("working_count")
    preStartCountAdapter.toJson(writer, value_.processingCount)
    writer.name("evaluation_tip")
    hasOrderToReviewAdapter.toJson(writer, value_.hasOrderToReview)
    writer.endObject()
  }

  /**
   * 53 = 21 + 31 + 1, the full length of the returned string.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("PublishedProjectsSummaryPayload")
      append(')')
    }
}
