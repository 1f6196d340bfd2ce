/*
 * Converts OptionsMapping to and from a JSON object whose single required key, rules, holds an
 * array of rule objects. Each array is handed to the list adapter Moshi builds for Rule. Unknown
 * keys are skipped. A missing rules key and an explicit null both throw, so a decoded mapping
 * always has a non-null list, which may be empty.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class OptionsMappingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OptionsMapping>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rules")

  private val rulesAdapter: JsonAdapter<List<OptionsMapping.Rule>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OptionsMapping.Rule::class.java),
      emptySet(), "rules")

  override fun fromJson(reader: JsonReader): OptionsMapping {
    reader.beginObject()
    var rules: List<OptionsMapping.Rule>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If rules appears more than once, the later list replaces the earlier one.
          rules = rulesAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("rules", "rules", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (rules == null) {
      throw Util.missingProperty("rules", "rules", reader)
    }
    return OptionsMapping(
        rules = rules
    )
  }

  override fun toJson(writer: JsonWriter, value_: OptionsMapping?) {
    if (value_ == null) {
      // A null mapping is rejected; callers that need to write null must wrap this adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("rules")
    rulesAdapter.toJson(writer, value_.rules)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("OptionsMapping").append(')') }
}
