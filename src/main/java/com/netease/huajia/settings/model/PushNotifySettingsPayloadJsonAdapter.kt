/*
 * Converts the settings payload to and from a JSON object whose only recognised key is
 * "app_push_scene", which holds the list of setting groups. Each list element is decoded by the
 * adapter Moshi provides for PushNotifySettingGroup. Parsing a payload therefore descends through
 * groups and then their settings.
 */
package com.netease.huajia.settings.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PushNotifySettingsPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PushNotifySettingsPayload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("app_push_scene")

  private val settingGroupsAdapter: JsonAdapter<List<PushNotifySettingGroup>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PushNotifySettingGroup::class.java),
      emptySet(), "settingGroups")

  /**
   * The capacity 47 is the exact length of the built text: 21 for the prefix, 25 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("PushNotifySettingsPayload").append(')') }

  override fun fromJson(reader: JsonReader): PushNotifySettingsPayload {
    var settingGroups: List<PushNotifySettingGroup>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null list fails here. An empty array is accepted and yields an empty list of groups.
          settingGroups = settingGroupsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("settingGroups",
              "app_push_scene", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A payload without app_push_scene throws only once the object is closed, after every
    // unrecognised key has been skipped.
    return PushNotifySettingsPayload(
        settingGroups = settingGroups ?: throw Util.missingProperty("settingGroups",
            "app_push_scene", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PushNotifySettingsPayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app_push_scene")
    settingGroupsAdapter.toJson(writer, value.settingGroups)
    writer.endObject()
  }
}
