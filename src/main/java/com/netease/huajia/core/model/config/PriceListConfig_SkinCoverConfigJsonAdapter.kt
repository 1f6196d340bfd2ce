/*
 * Converts a skin cover object between JSON and PriceListConfig.SkinCoverConfig through a Moshi
 * JsonReader and JsonWriter. fromJson matches each key against the options table and keeps the
 * last value seen for each key. It builds the object once the closing brace is read. toJson writes
 * both keys back in a fixed order.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class PriceListConfig_SkinCoverConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PriceListConfig.SkinCoverConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "icon_dark")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "icon")

  public override fun fromJson(reader: JsonReader): PriceListConfig.SkinCoverConfig {
    var icon: String? = null
    var iconDark: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options: 0 for icon and 1 for icon_dark. Either key
      // may be absent or null, which leaves that field null.
      when (reader.selectName(options)) {
        0 -> icon = stringAdapter.fromJson(reader)
        1 -> iconDark = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PriceListConfig.SkinCoverConfig(
        icon = icon,
        iconDark = iconDark,
    )
  }

  public override fun toJson(writer: JsonWriter, value: PriceListConfig.SkinCoverConfig?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("icon")
    stringAdapter.toJson(writer, value.icon)
    writer.name("icon_dark")
    stringAdapter.toJson(writer, value.iconDark)
    writer.endObject()
  }

  /**
   * 53 is the exact length: 21 for the prefix, 31 for the type name and 1 for the bracket.
   */
  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("PriceListConfig.SkinCoverConfig").append(')')
  }
}
