/*
 * Reads a JSON object into a PreferencesStyle and writes one back, using the key names that the
 * @Json annotations give. fromJson accepts keys in any order, holds them in locals and builds the
 * object only after the JSON object closes. toJson writes all seven keys in one fixed order. A
 * single nullable String adapter handles every field.
 */
package com.netease.huajia.core.model.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PreferencesStyleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PreferencesStyle>() {
  /**
   * Each name's position here is the index that selectName returns, so this order must match the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "title_color",
      "title_color_dark", "bg_color", "bg_color_dark", "border_color", "border_color_dark")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "icon")

  override fun fromJson(reader: JsonReader): PreferencesStyle? {
    // Every field is optional: a key that never appears leaves its local null, and a JSON null
    // also gives null.
    var icon: String? = null
    var titleHexColor: String? = null
    var titleHexColorDark: String? = null
    var bgHexColor: String? = null
    var bgHexColorDark: String? = null
    var borderHexColor: String? = null
    var borderHexColorDark: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> icon = stringAdapter.fromJson(reader)
        1 -> titleHexColor = stringAdapter.fromJson(reader)
        2 -> titleHexColorDark = stringAdapter.fromJson(reader)
        3 -> bgHexColor = stringAdapter.fromJson(reader)
        4 -> bgHexColorDark = stringAdapter.fromJson(reader)
        5 -> borderHexColor = stringAdapter.fromJson(reader)
        6 -> borderHexColorDark = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and the value must both be skipped; if the value were left, the next
          // selectName would try to read it as a key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PreferencesStyle(
      icon = icon,
      titleHexColor = titleHexColor,
      titleHexColorDark = titleHexColorDark,
      bgHexColor = bgHexColor,
      bgHexColorDark = bgHexColorDark,
      borderHexColor = borderHexColor,
      borderHexColorDark = borderHexColorDark,
    )
  }

  /**
   * A null style throws NullPointerException here instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: PreferencesStyle?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("icon")
    stringAdapter.toJson(writer, value.icon)
    writer.name("title_color")
    stringAdapter.toJson(writer, value.titleHexColor)
    writer.name("title_color_dark")
    stringAdapter.toJson(writer, value.titleHexColorDark)
    writer.name("bg_color")
    stringAdapter.toJson(writer, value.bgHexColor)
    writer.name("bg_color_dark")
    stringAdapter.toJson(writer, value.bgHexColorDark)
    writer.name("border_color")
    stringAdapter.toJson(writer, value.borderHexColor)
    writer.name("border_color_dark")
    stringAdapter.toJson(writer, value.borderHexColorDark)
    writer.endObject()
  }

  override fun toString(): String = buildString (38) {
      append("GeneratedJsonAdapter(").append("PreferencesStyle").append(')')
  }
}
