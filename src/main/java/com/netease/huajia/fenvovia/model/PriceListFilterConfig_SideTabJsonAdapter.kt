/*
 * Converts SideTab to and from JSON with Moshi, mapping "name" to tabText and "tab_id" to id
 * through one shared String adapter. Reading accepts the keys in any order, skips unknown keys,
 * and throws when either key is missing or null. Writing emits name and then tab_id.
 */
package com.netease.huajia.fenvovia.model

import com.netease.huajia.fenvovia.model.PriceListFilterConfig.SideTab
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PriceListFilterConfig_SideTabJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SideTab>() {
  /**
   * selectName returns the position in this list, so 0 must stay "name" and 1 "tab_id" to match
   * the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "tab_id")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "tabText")

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("PriceListFilterConfig.SideTab").append(')')
    }

  public override fun fromJson(reader: JsonReader): SideTab {
    var tabText: String? = null
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A JSON null throws unexpectedNull here, and a repeated key keeps its last value.
        0 -> tabText = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabText", "name", reader)
        1 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "tab_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object throws missingProperty, which names both the property and its
    // JSON key.
    var result: SideTab = SideTab(tabText = tabText ?: throw Util.missingProperty("tabText", "name", reader),
        id = id ?: throw Util.missingProperty("id", "tab_id", reader))
    return result
  }

  public override fun toJson(writer: JsonWriter, value: SideTab?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null values are refused above, so this always writes a complete object with both keys.
    writer.beginObject()
    writer.name("name")
    this.stringAdapter.toJson(writer, value.tabText)
    writer.name("tab_id")
    this.stringAdapter.toJson(writer, value.id)
    writer.endObject()
  }
}
