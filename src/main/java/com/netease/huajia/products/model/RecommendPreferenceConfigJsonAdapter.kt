/*
 * Converts RecommendPreferenceConfig to and from JSON with Moshi, handling one key and delegating
 * the list to a list adapter built from the Moshi instance. Reading walks the object's names,
 * keeps the matching value and skips the rest. Writing emits that key for every non-null config.
 */
package com.netease.huajia.products.model

import com.netease.huajia.filter.model.ShortcutItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class RecommendPreferenceConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RecommendPreferenceConfig>() {
  /**
   * Index 0 of these options is the case matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("recommend_preference_filters")

  private val preferenceFiltersAdapter: JsonAdapter<List<ShortcutItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ShortcutItem::class.java),
      emptySet(), "preferenceFilters")

  public override fun fromJson(reader: JsonReader): RecommendPreferenceConfig {
    // Stays null if the key is missing or its value is null, so either case yields a config with
    // null filters.
    var preferenceFilters: List<ShortcutItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> preferenceFilters = preferenceFiltersAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are skipped along with their values, so extra fields do not fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RecommendPreferenceConfig(
        preferenceFilters = preferenceFilters
    )
  }

  public override fun toJson(writer: JsonWriter, value: RecommendPreferenceConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recommend_preference_filters")
    preferenceFiltersAdapter.toJson(writer, value.preferenceFilters)
    writer.endObject()
  }

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("RecommendPreferenceConfig").append(')')
    }
}
