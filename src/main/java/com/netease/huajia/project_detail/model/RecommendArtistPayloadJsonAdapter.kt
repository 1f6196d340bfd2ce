/*
 * Converts RecommendArtistPayload to and from a JSON object keyed manual_rec_list,
 * manual_rec_count and has_more. Moshi creates one dedicated adapter per key at construction, and
 * the list adapter decodes each element as a ProjectRecommend. The list and has_more are required,
 * while the count may be null or missing.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class RecommendArtistPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<RecommendArtistPayload>() {
  /**
   * This order fixes the when indices 0, 1 and 2 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("manual_rec_list",
      "manual_rec_count", "has_more")

  private val projectRecommendsAdapter: JsonAdapter<List<ProjectRecommend>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProjectRecommend::class.java),
          emptySet(), "projectRecommends")

  /**
   * Boxed Int, so a null or absent manual_rec_count leaves totalRecommendCounts null without an
   * error.
   */
  private val totalRecommendCountsAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "totalRecommendCounts")

  private val hasMoreAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "hasMore")

  override fun fromJson(reader: JsonReader): RecommendArtistPayload {
    var projectRecommends: List<ProjectRecommend>? = null
    var totalRecommendCounts: Int? = null
    var hasMore: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unknown key yields -1, and its name and value are skipped. An empty list is accepted;
      // only a null list throws.
      when (reader.selectName(options)) {
        0 -> projectRecommends =
            projectRecommendsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("projectRecommends",
                "manual_rec_list", reader)
        1 -> totalRecommendCounts = totalRecommendCountsAdapter.fromJson(reader)
        2 -> hasMore =
            hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values that are still null here were absent from the object, so they are reported
    // as missing rather than as unexpected nulls.
    return RecommendArtistPayload(
        projectRecommends = projectRecommends ?: throw Util.missingProperty("projectRecommends",
            "manual_rec_list", reader),
        totalRecommendCounts = totalRecommendCounts,
        hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: RecommendArtistPayload?) {
    // Null is not written as JSON null; wrap this adapter with nullSafe() for that.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("manual_rec_list")
    projectRecommendsAdapter.toJson(writer, value.projectRecommends)
    writer.name("manual_rec_count")
    totalRecommendCountsAdapter.toJson(writer, value.totalRecommendCounts)
    writer.name("has_more")
    hasMoreAdapter.toJson(writer, value.hasMore)
    writer.endObject()
  }

  /**
   * 44 is the exact length: 21 characters of prefix, 22 of the class name and one closing
   * parenthesis.
   */
  override fun toString(): String =
      buildString(44) {
        append("GeneratedJsonAdapter(").append("RecommendArtistPayload").append(')')
      }
}
