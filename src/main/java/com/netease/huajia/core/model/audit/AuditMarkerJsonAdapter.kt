/*
 * Reads and writes an AuditMarker as a JSON object of five optional string keys. It maps
 * "bg_color", "title_color" and "icon" onto bgColorHex, titleColorHex and iconUrl; "title" and
 * "tips" keep their names. fromJson records each value and a flag marking that its key was read,
 * and it skips unknown keys. toJson writes all five keys in a fixed order through the same
 * nullable adapter.
 */
package com.netease.huajia.core.model.audit

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A key that is absent leaves its property at the default the class declares.
 */
class AuditMarkerJsonAdapter(moshi: Moshi) : JsonAdapter<AuditMarker>() {
  /**
   * The indexes match the when branches: 0 title, 1 bg_color, 2 title_color, 3 icon, 4 tips. Only
   * these names are matched, and the match is exact.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "bg_color", "title_color", "icon", "tips")

  /**
   * A single nullable String adapter serves all five keys, so a JSON null reads as null instead of
   * failing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AuditMarker").append(')') }

  override fun fromJson(reader: JsonReader): AuditMarker {
    var title: String? = null
    // Each *Set flag becomes true as soon as its key is read, even when the value read is null.
    var titleSet = false
    var bgColorHex: String? = null
    var bgColorHexSet = false
    var titleColorHex: String? = null
    var titleColorHexSet = false
    var iconUrl: String? = null
    var iconUrlSet = false
    var tips: String? = null
    var tipsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        1 -> {
          bgColorHex = nullableStringAdapter.fromJson(reader)
          bgColorHexSet = true
        }
        2 -> {
          titleColorHex = nullableStringAdapter.fromJson(reader)
          titleColorHexSet = true
        }
        3 -> {
          iconUrl = nullableStringAdapter.fromJson(reader)
          iconUrlSet = true
        }
        4 -> {
          tips = nullableStringAdapter.fromJson(reader)
          tipsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that was never seen and a key read as JSON null both give null here. For example,
    // {"title":"x","icon":null} yields title "x" and null for the other four.
    return AuditMarker(
      title = if (titleSet) title else null,
      bgColorHex = if (bgColorHexSet) bgColorHex else null,
      titleColorHex = if (titleColorHexSet) titleColorHex else null,
      iconUrl = if (iconUrlSet) iconUrl else null,
      tips = if (tipsSet) tips else null
    )
  }

  /**
   * A null marker throws instead of being written as JSON null; nullSafe is the wrapper for
   * nullable use.
   */
  override fun toJson(writer: JsonWriter, value_: AuditMarker?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("bg_color")
    nullableStringAdapter.toJson(writer, value_.bgColorHex)
    writer.name("title_color")
    nullableStringAdapter.toJson(writer, value_.titleColorHex)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.iconUrl)
    writer.name("tips")
    nullableStringAdapter.toJson(writer, value_.tips)
    writer.endObject()
  }
}
