/*
 * Parses and writes CharacterCardConfig as a JSON object whose only recognised key is "setting".
 * fromJson loops over the keys, keeps the last "setting" value seen and skips unknown entries;
 * toJson emits the one key.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
public class CharacterCardConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CharacterCardConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("setting")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "setting")

  /**
   * 41 is the length of "GeneratedJsonAdapter(CharacterCardConfig)": 21 + 19 + 1.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CharacterCardConfig").append(')')
  }

  public override fun fromJson(reader: JsonReader): CharacterCardConfig {
    reader.beginObject()
    var setting: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for "setting" is rejected rather than stored.
        0 -> setting = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("setting", "setting", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object such as {} with no "setting" key fails here with a missing-property error.
    return CharacterCardConfig(
        setting = setting ?: throw Util.missingProperty("setting", "setting", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CharacterCardConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("setting")
    booleanAdapter.toJson(writer, value_.setting)
    writer.endObject()
  }
}
