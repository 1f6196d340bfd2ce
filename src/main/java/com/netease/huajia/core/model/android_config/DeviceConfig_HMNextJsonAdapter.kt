/*
 * Converts DeviceConfig.HMNext to and from JSON. Its only field has no default value, so fromJson
 * needs no bitmask or reflection. A missing or null set_name_hack just leaves the field null, and
 * the constructor is called directly. toJson throws on a null value and otherwise writes
 * set_name_hack through the LifeSpanConfig adapter.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceConfig_HMNextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceConfig.HMNext>() {
  private val options: JsonReader.Options = JsonReader.Options.of("set_name_hack")

  private val setNameHackAdapter: JsonAdapter<LifeSpanConfig?> =
      moshi.adapter(LifeSpanConfig::class.java, emptySet(), "setNameHack")

  override fun fromJson(reader: JsonReader): DeviceConfig.HMNext {
    var setNameHack: LifeSpanConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If set_name_hack appears more than once, the last occurrence wins.
        0 -> setNameHack = setNameHackAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DeviceConfig.HMNext(
        setNameHack = setNameHack
    )
  }

  override fun toJson(writer: JsonWriter, value: DeviceConfig.HMNext?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("set_name_hack")
    setNameHackAdapter.toJson(writer, value.setNameHack)
    writer.endObject()
  }

  /**
   * The capacity hint of 41 equals the length of the returned label.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("DeviceConfig.HMNext").append(')') }
}
