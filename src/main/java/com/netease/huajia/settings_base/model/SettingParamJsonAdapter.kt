/*
 * Converts SettingParam to and from a one-key JSON object whose key is value, through a Moshi
 * adapter for SwitchValue. Parsing requires that key with a non-null value, and any other keys are
 * skipped.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SettingParamJsonAdapter(moshi: Moshi) : JsonAdapter<SettingParam>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val typeAdapter: JsonAdapter<SettingParam.SwitchValue> = moshi.adapter(SettingParam.SwitchValue::class.java,
      emptySet(), "type")

  override fun fromJson(reader: JsonReader): SettingParam {
    var type: SettingParam.SwitchValue? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null here throws at once instead of falling through to the missing-key
          // check.
          type = typeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("type", "value", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Builds through the primary constructor, so enabled is derived from the parsed type; for
    // example, TRUE gives enabled true.
    return SettingParam(
        type = type ?: throw Util.missingProperty("type", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SettingParam?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    // Only type is written; enabled is never serialized.
    typeAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("SettingParam").append(')')
  }
}
