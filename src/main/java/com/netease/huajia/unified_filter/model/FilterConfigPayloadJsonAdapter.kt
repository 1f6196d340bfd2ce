/*
 * Reads and writes FilterConfigPayload as a JSON object whose only known key, filter_configs,
 * holds an array decoded by a Moshi list adapter for FilterBlockConfig. The single property is
 * required and has no default, so fromJson needs no mask or reflective constructor. It skips
 * unknown keys, fails on a null or absent filter_configs, and calls the constructor directly.
 * toJson rejects a null payload and writes the one key.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FilterConfigPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<FilterConfigPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("filter_configs")

  private val filterConfigsAdapter: JsonAdapter<List<FilterBlockConfig>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FilterBlockConfig::class.java),
      emptySet(), "filterConfigs")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("FilterConfigPayload").append(')') }

  override fun fromJson(reader: JsonReader): FilterConfigPayload {
    var filterConfigs: List<FilterBlockConfig>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here with unexpectedNull; if filter_configs appears more than once,
        // the last array read wins.
        0 -> filterConfigs = filterConfigsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("filterConfigs", "filter_configs", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent filter_configs key is reported only here, after the whole object has been
    // consumed.
    return FilterConfigPayload(
      filterConfigs = filterConfigs ?: throw Util.missingProperty("filterConfigs",
          "filter_configs", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FilterConfigPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("filter_configs")
    filterConfigsAdapter.toJson(writer, value_.filterConfigs)
    writer.endObject()
  }
}
