/*
 * Converts PremiumServiceConfig to and from a JSON object with Moshi. fromJson accepts keys in any
 * order: it matches each name against the options table by index, hands the value to the adapter
 * for that type, and builds the config once the object closes. toJson always writes all seven keys
 * in a fixed order. Every property is nullable, so any key missing from the input simply leaves
 * that property null.
 */
package com.netease.huajia.products.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PremiumServiceConfigJsonAdapter(moshi: Moshi) : JsonAdapter<PremiumServiceConfig>() {
  /**
   * selectName returns the position of a name in this list, and the when branches in fromJson rely
   * on those positions. Reordering names here means renumbering the branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "description",
      "highlights", "fixed_labels", "doubled_labels", "fixed_limit", "doubled_limit")

  /**
   * One String adapter serves both title and description.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "introductionTitle")

  /**
   * Builds a List<String> type at runtime, because generic type arguments are erased in a plain
   * class literal.
   */
  private val stringListAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
      emptySet(), "highlightsInDescription")

  private val addedLabelsAdapter: JsonAdapter<List<PremiumServiceConfig.AddedAmountLabel>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      PremiumServiceConfig.AddedAmountLabel::class.java), emptySet(), "addedLabels")

  private val multipliedLabelsAdapter: JsonAdapter<List<PremiumServiceConfig.MultipliedAmountLabel>>
      = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      PremiumServiceConfig.MultipliedAmountLabel::class.java), emptySet(), "multipliedLabels")

  /**
   * javaObjectType gives the boxed Integer class, so this adapter can produce null. It is shared
   * by both limit fields.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "addedTotalCountLimit")

  override fun fromJson(reader: JsonReader): PremiumServiceConfig {
    // All locals start as null, so a key that never appears yields a null property.
    var introductionTitle: String? = null
    var introductionDescription: String? = null
    var highlightsInDescription: List<String>? = null
    var addedLabels: List<PremiumServiceConfig.AddedAmountLabel>? = null
    var multipliedLabels: List<PremiumServiceConfig.MultipliedAmountLabel>? = null
    var addedTotalCountLimit: Int? = null
    var multipliedTotalCountLimit: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A known name gives its index in options, and any other name gives -1.
      when (reader.selectName(options)) {
        0 -> introductionTitle = stringAdapter.fromJson(reader)
        1 -> introductionDescription = stringAdapter.fromJson(reader)
        2 -> highlightsInDescription = stringListAdapter.fromJson(reader)
        3 -> addedLabels = addedLabelsAdapter.fromJson(reader)
        4 -> multipliedLabels = multipliedLabelsAdapter.fromJson(reader)
        5 -> addedTotalCountLimit = nullableIntAdapter.fromJson(reader)
        // If a key appears twice, the later value overwrites the earlier one.
        6 -> multipliedTotalCountLimit = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed, or the next hasNext and selectName would
          // read out of position. Extra keys are therefore ignored rather than causing a failure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No missing-property checks are needed, because every constructor parameter accepts null.
    return PremiumServiceConfig(
        introductionTitle = introductionTitle,
        introductionDescription = introductionDescription,
        highlightsInDescription = highlightsInDescription,
        addedLabels = addedLabels,
        multipliedLabels = multipliedLabels,
        addedTotalCountLimit = addedTotalCountLimit,
        multipliedTotalCountLimit = multipliedTotalCountLimit
    )
  }

  /**
   * A null top-level value is rejected. Writing a nullable config requires the nullSafe() wrapper
   * named in the message.
   */
  override fun toJson(writer: JsonWriter, value_: PremiumServiceConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven names are written every time, including for null properties. The values go through
    // the same adapters used for reading.
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.introductionTitle)
    writer.name("description")
    stringAdapter.toJson(writer, value_.introductionDescription)
    writer.name("highlights")
    stringListAdapter.toJson(writer, value_.highlightsInDescription)
    writer.name("fixed_labels")
    addedLabelsAdapter.toJson(writer, value_.addedLabels)
    writer.name("doubled_labels")
    multipliedLabelsAdapter.toJson(writer, value_.multipliedLabels)
    writer.name("fixed_limit")
    nullableIntAdapter.toJson(writer, value_.addedTotalCountLimit)
    writer.name("doubled_limit")
    nullableIntAdapter.toJson(writer, value_.multipliedTotalCountLimit)
    writer.endObject()
  }

  /**
   * The capacity 42 matches the output exactly: 21 characters for "GeneratedJsonAdapter(", 20 for
   * the class name and 1 for ")".
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PremiumServiceConfig").append(')')
    }
}
