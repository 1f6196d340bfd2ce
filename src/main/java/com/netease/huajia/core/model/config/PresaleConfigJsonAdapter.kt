/*
 * Converts PresaleConfig to and from a JSON object with the single key "perm". Reading starts with
 * the flag at null, fills it from the nested Boolean adapter when "perm" appears, and skips every
 * other key. A missing or null "perm" therefore yields showPresale == null rather than an error.
 * Writing always emits "perm", even when the flag is null.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PresaleConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PresaleConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("perm")

  /**
   * Uses the boxed Boolean type so that a JSON null can be carried through as a null flag.
   */
  private val showPresaleAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "showPresale")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PresaleConfig").append(')') }

  override fun fromJson(reader: JsonReader): PresaleConfig {
    var showPresale: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> showPresale = showPresaleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PresaleConfig(
        showPresale = showPresale
    )
  }

  override fun toJson(writer: JsonWriter, value_: PresaleConfig?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("perm")
    showPresaleAdapter.toJson(writer, value_.showPresale)
    writer.endObject()
  }
}
