/*
 * Converts ProjectRecommendSetting to and from a JSON object with the keys value and can_show.
 * fromJson reads the keys in any order, skips unknown ones, and checks the required type twice. An
 * explicit null fails at once, and a missing key fails after the object closes. toJson writes both
 * keys.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectRecommendSettingJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProjectRecommendSetting>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value", "can_show")

  private val typeAdapter: JsonAdapter<SettingParam.SwitchValue> = moshi.adapter(SettingParam.SwitchValue::class.java,
      emptySet(), "type")

  private val canShowAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "canShow")

  override fun fromJson(reader: JsonReader): ProjectRecommendSetting {
    // Held as nullable while reading, so a missing key can be detected after the loop.
    var type: SettingParam.SwitchValue? = null
    var canShow: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null value throws a JsonDataException that names both the property and
          // the JSON key.
          type = typeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("type", "value", reader)
        }
        1 -> canShow = canShowAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProjectRecommendSetting(
        type = type ?: throw Util.missingProperty("type", "value", reader),
        canShow = canShow
    )
  }

  override fun toJson(writer: JsonWriter, value: ProjectRecommendSetting?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    typeAdapter.toJson(writer, value.type)
    writer.name("can_show")
    canShowAdapter.toJson(writer, value.canShow)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("ProjectRecommendSetting").append(')')
  }
}
