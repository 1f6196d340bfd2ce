/*
 * Converts a push-notification setting group to and from a JSON object with the keys "title" and
 * "scene_list". fromJson walks the object's names, matching each against the options table. It
 * passes values to a String adapter and to a list adapter that asks Moshi for the Setting element
 * adapter.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PushNotifySettingGroupJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PushNotifySettingGroup>() {
  /**
   * The index order here is what selectName returns: 0 for "title" and 1 for "scene_list". Any
   * other key yields -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "scene_list")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * The List<Setting> type is built with Types so that Moshi can look up an adapter for the
   * element type.
   */
  private val settingsAdapter: JsonAdapter<List<PushNotifySettingGroup.Setting>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PushNotifySettingGroup.Setting::class.java), emptySet(), "settings")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PushNotifySettingGroup").append(')') }

  override fun fromJson(reader: JsonReader): PushNotifySettingGroup {
    var title: String? = null
    var settings: List<PushNotifySettingGroup.Setting>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails immediately instead of being treated as
        // absent.
        0 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        1 -> {
          settings = settingsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("settings",
              "scene_list", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so a missing title or scene_list throws
    // here, after the whole object has been consumed.
    return PushNotifySettingGroup(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        settings = settings ?: throw Util.missingProperty("settings", "scene_list", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PushNotifySettingGroup?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("scene_list")
    settingsAdapter.toJson(writer, value.settings)
    writer.endObject()
  }
}
