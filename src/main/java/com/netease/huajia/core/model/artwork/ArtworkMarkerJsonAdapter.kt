/*
 * Reads and writes ArtworkMarker JSON with Moshi. Known keys are matched by their index in a fixed
 * option list, unknown ones are skipped, and values go through either a non-null or a nullable
 * string adapter. Because ArtworkMarker declares no default values, no reflection or presence mask
 * is needed; required keys are checked only after the whole object has been read, when the
 * constructor is called.
 */
package com.netease.huajia.core.model.artwork

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArtworkMarkerJsonAdapter(moshi: Moshi) : JsonAdapter<ArtworkMarker>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "title_color", "bg_color", "icon", "tips")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "iconUrl")

  override fun toString(): String = "GeneratedJsonAdapter(ArtworkMarker)"

  override fun fromJson(reader: JsonReader): ArtworkMarker {
    var _title: String? = null
    var _titleColorHex: String? = null
    var _bgColorHex: String? = null
    var _iconUrl: String? = null
    var _tips: String? = null
    reader.beginObject()
    loop@ while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for title, title_color or bg_color throws at once; a key that is
        // missing altogether is caught later, at construction.
        0 -> _title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
            "title", reader)
        1 -> _titleColorHex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleColorHex",
            "title_color", reader)
        2 -> _bgColorHex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgColorHex",
            "bg_color", reader)
        3 -> _iconUrl = nullableStringAdapter.fromJson(reader)
        4 -> _tips = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys absent from the input throw missingProperty naming both the property and the
    // key, while absent icon and tips become null. A repeated key keeps its last value.
    return ArtworkMarker(
        title = _title ?: throw Util.missingProperty("title", "title", reader),
        titleColorHex = _titleColorHex ?: throw Util.missingProperty("titleColorHex", "title_color",
            reader),
        bgColorHex = _bgColorHex ?: throw Util.missingProperty("bgColorHex", "bg_color", reader),
        iconUrl = _iconUrl,
        tips = _tips
    )
  }

  /**
   * Writes all five keys in option order; null icon or tips values follow the writer's null
   * setting, and a null marker is refused unless the adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ArtworkMarker?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("title_color")
    stringAdapter.toJson(writer, value_.titleColorHex)
    writer.name("bg_color")
    stringAdapter.toJson(writer, value_.bgColorHex)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.iconUrl)
    writer.name("tips")
    nullableStringAdapter.toJson(writer, value_.tips)
    writer.endObject()
  }
}
