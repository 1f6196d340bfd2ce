/*
 * Reads and writes GiftMsgData.Skin as a JSON object with six optional string keys: a light and a
 * dark variant each for the icon, the background URL and the bottom icon. fromJson gathers each
 * key into a local by its index in options and builds the Skin once the object ends. toJson writes
 * the same six keys back in a fixed order. One String adapter serves every field.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GiftMsgData_SkinJsonAdapter(moshi: Moshi) : JsonAdapter<GiftMsgData.Skin>() {
  /**
   * The index order here must match the when branches in fromJson, because selectName returns the
   * key's position: "bg_url" gives 2 and lands in bgUrl.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "icon_dark", "bg_url",
      "bg_url_dark", "bottom_icon", "bottom_icon_dark")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "icon")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("GiftMsgData.Skin").append(')') }

  override fun fromJson(reader: JsonReader): GiftMsgData.Skin {
    var icon: String? = null
    var iconDark: String? = null
    var bgUrl: String? = null
    var bgUrlDark: String? = null
    var bottomIcon: String? = null
    var bottomIconDark: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key missing from the object leaves its local null, so {} yields a Skin with all six
      // fields null. A repeated key keeps the last value read.
      when (reader.selectName(options)) {
        0 -> icon = stringAdapter.fromJson(reader)
        1 -> iconDark = stringAdapter.fromJson(reader)
        2 -> bgUrl = stringAdapter.fromJson(reader)
        3 -> bgUrlDark = stringAdapter.fromJson(reader)
        4 -> bottomIcon = stringAdapter.fromJson(reader)
        5 -> bottomIconDark = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GiftMsgData.Skin(
        icon = icon,
        iconDark = iconDark,
        bgUrl = bgUrl,
        bgUrlDark = bgUrlDark,
        bottomIcon = bottomIcon,
        bottomIconDark = bottomIconDark
    )
  }

  override fun toJson(writer: JsonWriter, value_: GiftMsgData.Skin?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    writer.name("icon_dark")
    stringAdapter.toJson(writer, value_.iconDark)
    writer.name("bg_url")
    stringAdapter.toJson(writer, value_.bgUrl)
    writer.name("bg_url_dark")
    stringAdapter.toJson(writer, value_.bgUrlDark)
    writer.name("bottom_icon")
    stringAdapter.toJson(writer, value_.bottomIcon)
    writer.name("bottom_icon_dark")
    stringAdapter.toJson(writer, value_.bottomIconDark)
    writer.endObject()
  }
}
