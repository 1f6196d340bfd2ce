/*
 * Converts one notification setting to and from JSON with the keys scene_type, title,
 * app_push_enabled and extra_info. fromJson accepts the keys in any order. It passes scene_type to
 * the SettingID adapter and extra_info to the ExtraInfo adapter obtained from Moshi, then builds
 * the Setting once the object ends. id, title and opened are required and must be non-null, while
 * extra_info may be missing or null.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushNotifySettingGroup_SettingJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PushNotifySettingGroup.Setting>() {
  private val options: JsonReader.Options = JsonReader.Options.of("scene_type", "title",
      "app_push_enabled", "extra_info")

  /**
   * Decoding of SettingID is left to whichever adapter Moshi has for that type. A null result for
   * scene_type is rejected in fromJson.
   */
  private val settingIdAdapter: JsonAdapter<PushNotifySettingGroup.Setting.SettingID> =
      moshi.adapter(PushNotifySettingGroup.Setting.SettingID::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "opened")

  private val extraInfoAdapter: JsonAdapter<PushNotifySettingGroup.ExtraInfo> =
      moshi.adapter(PushNotifySettingGroup.ExtraInfo::class.java, emptySet(), "extraInfo")

  /**
   * The capacity 52 is the exact length of the built text: 21 for the prefix, 30 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("PushNotifySettingGroup.Setting").append(')') }

  override fun fromJson(reader: JsonReader): PushNotifySettingGroup.Setting {
    var id: PushNotifySettingGroup.Setting.SettingID? = null
    var title: String? = null
    var opened: Boolean? = null
    var extraInfo: PushNotifySettingGroup.ExtraInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = settingIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "scene_type",
              reader)
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        2 -> {
          opened = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("opened",
              "app_push_enabled", reader)
        }
        // There is no null check here, so a missing key and an explicit null both leave extraInfo
        // null.
        3 -> {
          extraInfo = extraInfoAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required key absent from the object throws missingProperty, naming both the property and
    // its JSON key, for example id and scene_type.
    return PushNotifySettingGroup.Setting(
        id = id ?: throw Util.missingProperty("id", "scene_type", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        opened = opened ?: throw Util.missingProperty("opened", "app_push_enabled", reader),
        extraInfo = extraInfo
    )
  }

  /**
   * Keys are written in a fixed order regardless of their order when read. extra_info is written
   * even when null, subject to the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: PushNotifySettingGroup.Setting?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("scene_type")
    settingIdAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("app_push_enabled")
    booleanAdapter.toJson(writer, value.opened)
    writer.name("extra_info")
    extraInfoAdapter.toJson(writer, value.extraInfo)
    writer.endObject()
  }
}
