/*
 * Converts between a JSON object and PublishedProject.InviteInfo.ArtistInfo for Moshi. It maps
 * "commission_invited_switch" to artistInviteSetting and "invite_preference" to
 * artistInvitePreference. Both values go through adapters obtained from the Moshi instance at
 * construction, and neither key is required.
 */
package com.netease.huajia.project_list.model

import com.netease.huajia.settings_base.model.ProjectInvitePreference
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PublishedProject_InviteInfo_ArtistInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PublishedProject.InviteInfo.ArtistInfo>() {
  /**
   * Names are matched by position: selectName returns 0 for the first name here and 1 for the
   * second. Reordering this list therefore requires reordering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("commission_invited_switch",
      "invite_preference")

  private val artistInviteSettingAdapter: JsonAdapter<ProjectInviteSetting> =
      moshi.adapter(ProjectInviteSetting::class.java, emptySet(), "artistInviteSetting")

  private val artistInvitePreferenceAdapter: JsonAdapter<ProjectInvitePreference> =
      moshi.adapter(ProjectInvitePreference::class.java, emptySet(), "artistInvitePreference")

  override fun fromJson(reader: JsonReader): PublishedProject.InviteInfo.ArtistInfo {
    // Both start null and stay null when their key is absent; if a key repeats, the later value
    // overwrites the earlier one.
    var artistInviteSetting: ProjectInviteSetting? = null
    var artistInvitePreference: ProjectInvitePreference? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> artistInviteSetting = artistInviteSettingAdapter.fromJson(reader)
        1 -> artistInvitePreference = artistInvitePreferenceAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PublishedProject.InviteInfo.ArtistInfo(
        artistInviteSetting = artistInviteSetting,
        artistInvitePreference = artistInvitePreference
    )
  }

  override fun toJson(writer: JsonWriter, value_: PublishedProject.InviteInfo.ArtistInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commission_invited_switch")
    artistInviteSettingAdapter.toJson(writer, value_.artistInviteSetting)
    writer.name("invite_preference")
    artistInvitePreferenceAdapter.toJson(writer, value_.artistInvitePreference)
    writer.endObject()
  }

  /**
   * Capacity 60 equals the final length: 21 characters of "GeneratedJsonAdapter(", 38 of the type
   * name and one for the closing parenthesis.
   */
  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("PublishedProject.InviteInfo.ArtistInfo")
      append(')')
    }
}
