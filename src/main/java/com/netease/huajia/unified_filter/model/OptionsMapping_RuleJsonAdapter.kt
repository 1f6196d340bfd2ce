/*
 * Converts OptionsMapping.Rule to and from a JSON object with a required condition and an optional
 * options array. condition must be present and non-null. options may be absent or null, and both
 * cases give a null list. Each list element is decoded by whatever adapter the Moshi instance
 * supplies for FilterOption, and unknown keys are skipped.
 */
package com.netease.huajia.unified_filter.model

import com.netease.huajia.unified_filter.model.OptionsMapping.Rule
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class OptionsMapping_RuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Rule>() {
  private val options: JsonReader.Options = JsonReader.Options.of("condition", "options")

  private val conditionAdapter: JsonAdapter<Condition> =
      moshi.adapter(Condition::class.java, emptySet(), "condition")

  private val optionsAdapter: JsonAdapter<List<FilterOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FilterOption::class.java),
      emptySet(), "options")

  override fun fromJson(reader: JsonReader): Rule {
    reader.beginObject()
    var condition: Condition? = null
    var options: List<FilterOption>? = null
    while (reader.hasNext()) {
      // this.options refers to the key table, because the local options variable shadows the
      // field.
      when (reader.selectName(this.options)) {
        0 -> {
          condition = conditionAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("condition", "condition", reader)
        }
        // There is no null check here, so an explicit null and a missing key both leave options
        // null.
        1 -> options = optionsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only condition is checked after the loop, because a rule without options is valid.
    if (condition == null) {
      throw Util.missingProperty("condition", "condition", reader)
    }
    return Rule(
        condition = condition,
        options = options
    )
  }

  override fun toJson(writer: JsonWriter, value_: Rule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("condition")
    conditionAdapter.toJson(writer, value_.condition)
    writer.name("options")
    optionsAdapter.toJson(writer, value_.options)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("OptionsMapping.Rule").append(')') }
}
