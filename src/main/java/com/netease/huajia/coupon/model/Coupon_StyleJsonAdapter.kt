/*
 * Converts Coupon.Style to and from a JSON object of four optional strings, two background image
 * URLs and two color values. All four properties are nullable, so fromJson never fails on a
 * missing or null key, and absent keys simply stay null. One String delegate is shared by every
 * property, and toJson writes the keys in the same order as options.
 */
package com.netease.huajia.coupon.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Coupon_StyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Coupon.Style>() {
  /**
   * Each key's position is its branch number in fromJson, so bg_icon_url is 0, dark_bg_icon_url is
   * 1, tint_color is 2 and border_color is 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bg_icon_url", "dark_bg_icon_url",
      "tint_color", "border_color")

  private val backgroundUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "backgroundUrl")

  override fun fromJson(reader: JsonReader): Coupon.Style {
    var backgroundUrl: String? = null
    var darkBackgroundUrl: String? = null
    var selectorIconTintColorHex: String? = null
    var borderColorHex: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          backgroundUrl = backgroundUrlAdapter.fromJson(reader)
        }

        1 -> {
          darkBackgroundUrl = backgroundUrlAdapter.fromJson(reader)
        }

        2 -> {
          selectorIconTintColorHex = backgroundUrlAdapter.fromJson(reader)
        }

        3 -> {
          borderColorHex = backgroundUrlAdapter.fromJson(reader)
        }

        -1 -> {
          // Skipping both the name and the value keeps the reader positioned at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Coupon.Style(
        backgroundUrl = backgroundUrl,
        darkBackgroundUrl = darkBackgroundUrl,
        selectorIconTintColorHex = selectorIconTintColorHex,
        borderColorHex = borderColorHex
    )
  }

  /**
   * Writing requires a non-null Style, and each key is written even when its value is null.
   */
  override fun toJson(writer: JsonWriter, value_: Coupon.Style?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bg_icon_url")
    backgroundUrlAdapter.toJson(writer, value_.backgroundUrl)
    writer.name("dark_bg_icon_url")
    backgroundUrlAdapter.toJson(writer, value_.darkBackgroundUrl)
    writer.name("tint_color")
    backgroundUrlAdapter.toJson(writer, value_.selectorIconTintColorHex)
    writer.name("border_color")
    backgroundUrlAdapter.toJson(writer, value_.borderColorHex)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("Coupon.Style").append(')')
  }
}
