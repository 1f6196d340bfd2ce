/*
 * Moshi adapter for the nested location, mapped to the JSON keys value, tab_id and block_id. value
 * and tab_id must be present and non-null, while block_id is optional. One String adapter serves
 * both required fields, so both are checked in the same way when reading and writing.
 */
package com.netease.huajia.core.model.filter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QuicklyFilterTag_QuicklyFilterLocationJsonAdapter(moshi: Moshi) :
    JsonAdapter<QuicklyFilterTag.QuicklyFilterLocation>() {
  /**
   * Indexes 0 to 2 map to value, tab_id and block_id in the when of fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value", "tab_id", "block_id")

  /**
   * Used for both value and tab_id because both are non-null strings.
   */
  private val valueAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "value")

  private val filterKeyAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "filterKey")

  public override fun fromJson(reader: JsonReader): QuicklyFilterTag.QuicklyFilterLocation? {
    reader.beginObject()
    var value: String? = null
    var tabId: String? = null
    var filterKey: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null for value or tab_id throws unexpectedNull right away.
        0 -> value = valueAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("value__", "value", reader)
        1 -> tabId = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabId", "tab_id",
            reader)
        // block_id may be null or absent, and either case leaves filterKey null.
        2 -> filterKey = filterKeyAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Once the object has been fully consumed, a missing value or tab_id throws missingProperty.
    return QuicklyFilterTag.QuicklyFilterLocation(
        value = value ?: throw Util.missingProperty("value__", "value", reader),
        tabId = tabId ?: throw Util.missingProperty("tabId", "tab_id", reader),
        filterKey = filterKey,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: QuicklyFilterTag.QuicklyFilterLocation?) {
    // Null is rejected here, so a nullable location needs the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    valueAdapter.toJson(writer, value_.value)
    writer.name("tab_id")
    valueAdapter.toJson(writer, value_.tabId)
    writer.name("block_id")
    filterKeyAdapter.toJson(writer, value_.filterKey)
    writer.endObject()
  }

  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("QuicklyFilterTag.QuicklyFilterLocation").append(')')
        }
}
