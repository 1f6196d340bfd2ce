/*
 * Converts SkinIcon to and from JSON in the same way as the home-tab adapter, but with only the
 * two keys "icon" and "icon_dark". The branch numbers in fromJson follow their positions in
 * options.
 */
package com.netease.huajia.theming.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SkinIconJsonAdapter(moshi: Moshi) : JsonAdapter<SkinIcon>() {
  private val options: JsonReader.Options = JsonReader.Options.of("icon", "icon_dark")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "bgUrl")

  /**
   * The capacity 30 is 21 for "GeneratedJsonAdapter(", 8 for "SkinIcon" and 1 for ")".
   */
  public override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(") .append("SkinIcon") .append(')') }

  public override fun fromJson(reader: JsonReader): SkinIcon {
    reader.beginObject()
    var bgUrl: String? = null
    var bgDarkUrl: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys and their values are discarded. Missing keys leave the matching url null.
          reader.skipName()
          reader.skipValue()
        }
        0 -> bgUrl = stringAdapter.fromJson(reader)
        1 -> bgDarkUrl = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return SkinIcon(
        bgUrl = bgUrl,
        bgDarkUrl = bgDarkUrl,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SkinIcon?) {
    // Only the icon itself must be non-null; either url may be null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("icon")
    stringAdapter.toJson(writer, value_.bgUrl)
    writer.name("icon_dark")
    stringAdapter.toJson(writer, value_.bgDarkUrl)
    writer.endObject()
  }
}
