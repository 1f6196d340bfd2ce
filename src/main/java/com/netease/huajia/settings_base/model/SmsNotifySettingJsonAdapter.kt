/*
 * Maps SmsNotifySetting to and from a JSON object holding the single key value. If the key
 * repeats, fromJson keeps the last value seen. It skips unknown keys and returns type null when
 * the key is absent. toJson writes the key even when type is null, subject to the writer's null
 * handling.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SmsNotifySettingJsonAdapter(moshi: Moshi) :
    JsonAdapter<SmsNotifySetting>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val typeAdapter: JsonAdapter<SmsNotifySetting.SmsSwitchState?> =
      moshi.adapter(SmsNotifySetting.SmsSwitchState::class.java, emptySet(), "type")

  override fun fromJson(reader: JsonReader): SmsNotifySetting {
    var type: SmsNotifySetting.SmsSwitchState? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = typeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader aligned for the next hasNext
          // check.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SmsNotifySetting(
        type = type
    )
  }

  override fun toJson(writer: JsonWriter, value: SmsNotifySetting?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    typeAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("SmsNotifySetting").append(')')
  }
}
