/*
 * Maps the filter-response JSON object to ProjectFilterResp and back. fromJson walks the keys
 * once, routes each matched key to the list adapter for its field, and skips any other key. toJson
 * writes the six keys in the same order as the options table. No field is required, so an empty
 * object decodes to a response whose lists are all null.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Generated JSON adapter for [ProjectFilterResp].
 *
 * This generated JSON adapter is used by Moshi to serialize and deserialize
 * [ProjectFilterResp].
 */
class ProjectFilterRespJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectFilterResp>() {
  /**
   * Positions 0 to 5 must stay in step with the when branches in fromJson; a mismatch would put
   * one list into another field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type_tag",
      "style_tag", "fast_filter", "personal_preferences", "personal_type_tag",
      "personal_fast_filter")

  private val businessTypeTagsAdapter: JsonAdapter<List<BusinessTypeTag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BusinessTypeTag::class.java),
      emptySet(), "businessTypeTags")

  /**
   * One adapter is shared by five fields with the same List<ProjectFilterTag> type. Only type_tag
   * uses a different element class.
   */
  private val projectFilterTagsAdapter: JsonAdapter<List<ProjectFilterTag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProjectFilterTag::class.java),
      emptySet(), "businessStyleTags")

  @Suppress("EXPERIMENTAL_API_USAGE")
  override fun fromJson(reader: JsonReader): ProjectFilterResp {
    reader.beginObject()
    var businessTypeTags: List<BusinessTypeTag>? = null
    var businessStyleTags: List<ProjectFilterTag>? = null
    var businessFastFilter: List<ProjectFilterTag>? = null
    var personalPreferences: List<ProjectFilterTag>? = null
    var personalTypeTags: List<ProjectFilterTag>? = null
    var personalFastFilter: List<ProjectFilterTag>? = null
    // Values go straight into nullable locals with no null check, so a JSON null and a missing key
    // both end up as null.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> businessTypeTags = businessTypeTagsAdapter.fromJson(reader)
        1 -> businessStyleTags = projectFilterTagsAdapter.fromJson(reader)
        2 -> businessFastFilter = projectFilterTagsAdapter.fromJson(reader)
        3 -> personalPreferences = projectFilterTagsAdapter.fromJson(reader)
        4 -> personalTypeTags = projectFilterTagsAdapter.fromJson(reader)
        5 -> personalFastFilter = projectFilterTagsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProjectFilterResp(
        businessTypeTags = businessTypeTags,
        businessStyleTags = businessStyleTags,
        businessFastFilter = businessFastFilter,
        personalPreferences = personalPreferences,
        personalTypeTags = personalTypeTags,
        personalFastFilter = personalFastFilter
    )
  }

  /**
   * Null lists inside the response are handed to the list adapters unchanged; only a null response
   * itself throws here.
   */
  override fun toJson(writer: JsonWriter, value_: ProjectFilterResp?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type_tag")
    businessTypeTagsAdapter.toJson(writer, value_.businessTypeTags)
    writer.name("style_tag")
    projectFilterTagsAdapter.toJson(writer, value_.businessStyleTags)
    writer.name("fast_filter")
    projectFilterTagsAdapter.toJson(writer, value_.businessFastFilter)
    writer.name("personal_preferences")
    projectFilterTagsAdapter.toJson(writer, value_.personalPreferences)
    writer.name("personal_type_tag")
    projectFilterTagsAdapter.toJson(writer, value_.personalTypeTags)
    writer.name("personal_fast_filter")
    projectFilterTagsAdapter.toJson(writer, value_.personalFastFilter)
    writer.endObject()
  }

  /**
   * Capacity 39 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 17 for
   * "ProjectFilterResp" and 1 for ")".
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ProjectFilterResp").append(')')
  }
}
