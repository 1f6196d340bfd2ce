/*
 * Maps a ProjectForOrderPreview to and from a JSON object keyed name, max_price, min_price and
 * end_date. fromJson reads the keys in any order into nullable locals and ignores unknown keys. It
 * builds the model only after endObject, so a missing key throws at the end rather than
 * mid-stream. One Long delegate handles both budgets and the end date.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectForOrderPreviewJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectForOrderPreview>() {
  /**
   * Index 0 is name, which fills title rather than a name property. The when branches depend on
   * this order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("name", "max_price", "min_price", "end_date")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "maxBudgetCny")

  /**
   * 44 is the exact result length: 21 for the prefix, 22 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ProjectForOrderPreview").append(')') }

  override fun fromJson(reader: JsonReader): ProjectForOrderPreview {
    // The locals are declared in a different order from the options. This does no harm, because
    // each branch assigns by index.
    var maxBudgetCny: Long? = null
    var minBudgetCny: Long? = null
    var title: String? = null
    var deadlineTsSeconds: Long? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "name",
            reader)
        1 -> maxBudgetCny = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "maxBudgetCny", "max_price", reader)
        2 -> minBudgetCny = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "minBudgetCny", "min_price", reader)
        3 -> deadlineTsSeconds = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "deadlineTsSeconds", "end_date", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProjectForOrderPreview(
        title = title ?: throw Util.missingProperty("title", "name", reader),
        maxBudgetCny = maxBudgetCny ?: throw Util.missingProperty("maxBudgetCny", "max_price",
            reader),
        minBudgetCny = minBudgetCny ?: throw Util.missingProperty("minBudgetCny", "min_price",
            reader),
        deadlineTsSeconds = deadlineTsSeconds ?: throw Util.missingProperty("deadlineTsSeconds",
            "end_date", reader)
    )
  }

  /**
   * Values are written as held, and nothing here compares min_price with max_price.
   */
  override fun toJson(writer: JsonWriter, value_: ProjectForOrderPreview?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    titleAdapter.toJson(writer, value_.title)
    writer.name("max_price")
    longAdapter.toJson(writer, value_.maxBudgetCny)
    writer.name("min_price")
    longAdapter.toJson(writer, value_.minBudgetCny)
    writer.name("end_date")
    longAdapter.toJson(writer, value_.deadlineTsSeconds)
    writer.endObject()
  }
}
