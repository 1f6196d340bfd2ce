/*
 * Reads and writes ProjectInviteSetting as a JSON object with four keys, using Moshi adapters
 * fetched once in the constructor. fromJson collects each known key into a local, skips the
 * others, and builds the object after the closing brace. toJson writes all four keys in a fixed
 * order. Every field is nullable, so an absent key and a JSON null both yield null.
 */
package com.netease.huajia.settings_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProjectInviteSettingJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectInviteSetting>() {
  /**
   * The index order here is what selectName returns, and it must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value",
      "commission_scheduled_invite_time", "invite_close_desc", "invite_limit_reason")

  private val typeAdapter: JsonAdapter<ProjectInviteSetting.SwitchState?> =
      moshi.adapter(ProjectInviteSetting.SwitchState::class.java, emptySet(), "type")

  private val timedTsSecondsAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "timedTsSeconds")

  /**
   * Serves both String fields, invitationCloseDescription and invitationLimitReason.
   */
  private val invitationStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "invitationCloseDescription")

  override fun fromJson(reader: JsonReader): ProjectInviteSetting {
    var type: ProjectInviteSetting.SwitchState? = null
    var timedTsSeconds: Long? = null
    var invitationCloseDescription: String? = null
    var invitationLimitReason: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = typeAdapter.fromJson(reader)
        1 -> timedTsSeconds = timedTsSecondsAdapter.fromJson(reader)
        2 -> invitationCloseDescription = invitationStringAdapter.fromJson(reader)
        3 -> invitationLimitReason = invitationStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue must follow skipName, or the unread value would be taken as the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProjectInviteSetting(
        type = type,
        timedTsSeconds = timedTsSeconds,
        invitationCloseDescription = invitationCloseDescription,
        invitationLimitReason = invitationLimitReason
    )
  }

  override fun toJson(writer: JsonWriter, value: ProjectInviteSetting?) {
    // Null is refused here; wrapping the adapter with nullSafe() writes JSON null instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields pass through the adapters as JSON null, and JsonWriter drops such pairs unless
    // serializeNulls is set.
    writer.beginObject()
    writer.name("value")
    typeAdapter.toJson(writer, value.type)
    writer.name("commission_scheduled_invite_time")
    timedTsSecondsAdapter.toJson(writer, value.timedTsSeconds)
    writer.name("invite_close_desc")
    invitationStringAdapter.toJson(writer, value.invitationCloseDescription)
    writer.name("invite_limit_reason")
    invitationStringAdapter.toJson(writer, value.invitationLimitReason)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("ProjectInviteSetting").append(')')
  }
}
