/*
 * Reads and writes AdvancedSearchParamsPayload as a JSON object with three snake_case keys.
 * fromJson collects each value into a nullable local and skips unknown keys. Once the object
 * closes, it calls the primary constructor directly, since no field has a default. A missing key
 * throws missingProperty and an explicit JSON null throws unexpectedNull. toJson writes the three
 * keys in a fixed order.
 */
package com.netease.huajia.search.model

import com.netease.huajia.tag.model.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AdvancedSearchParamsPayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<AdvancedSearchParamsPayload>() {
  /**
   * The positions here match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "valid_prefer_labels",
      "valid_refuse_labels",
      "max_label_count",
  )

  /**
   * One List<Tag> adapter serves both label lists; each Tag is parsed by whatever adapter the
   * Moshi instance supplies for that type.
   */
  private val validPreferLabelsAdapter: JsonAdapter<List<Tag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
      "validPreferLabels")

  /**
   * A primitive int adapter, so a JSON null or a non-integer value fails; no range check is made,
   * so zero or negative counts pass through.
   */
  private val maxLabelCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "maxLabelCount")

  public override fun fromJson(reader: JsonReader): AdvancedSearchParamsPayload {
    var validPreferLabels: List<Tag>? = null
    var validRefuseLabels: List<Tag>? = null
    var maxLabelCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> validPreferLabels = validPreferLabelsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("validPreferLabels", "valid_prefer_labels", reader)
        1 -> validRefuseLabels = validPreferLabelsAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("validRefuseLabels", "valid_refuse_labels", reader)
        2 -> maxLabelCount = maxLabelCountAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("maxLabelCount", "max_label_count", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only here, after the whole object is read, so a duplicate key keeps its
    // last value and missing keys are reported in parameter order.
    return AdvancedSearchParamsPayload(
        validPreferLabels = validPreferLabels ?: throw
            Util.missingProperty("validPreferLabels", "valid_prefer_labels", reader),
        validRefuseLabels = validRefuseLabels ?: throw
            Util.missingProperty("validRefuseLabels", "valid_refuse_labels", reader),
        maxLabelCount = maxLabelCount ?: throw Util.missingProperty("maxLabelCount",
            "max_label_count", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AdvancedSearchParamsPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("valid_prefer_labels")
    validPreferLabelsAdapter.toJson(writer, value_.validPreferLabels)
    writer.name("valid_refuse_labels")
    validPreferLabelsAdapter.toJson(writer, value_.validRefuseLabels)
    writer.name("max_label_count")
    maxLabelCountAdapter.toJson(writer, value_.maxLabelCount)
    writer.endObject()
  }

  public override fun toString(): String =
      buildString(49) {
    append("GeneratedJsonAdapter(").append("AdvancedSearchParamsPayload").append(')')
  }
}
