/*
 * Converts an InvitationSettingsInfoPayload to and from a JSON object with one key,
 * "commission_invite_setting", and hands the nested value to a Moshi adapter for
 * InvitationSettings. fromJson makes one pass over the object's names, keeps the value it finds,
 * and builds the payload only after endObject. toJson writes the same single key back.
 */
package com.netease.huajia.project_invite.model

import com.netease.huajia.core.model.project.InvitationSettings
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class InvitationSettingsInfoPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InvitationSettingsInfoPayload>() {
  /**
   * selectName returns 0 for "commission_invite_setting" because of its position in this table,
   * and the when in fromJson depends on that index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("commission_invite_setting")

  private val invitationSettingsAdapter: JsonAdapter<InvitationSettings> =
      moshi.adapter(InvitationSettings::class.java, emptySet(), "invitationSettings")

  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("InvitationSettingsInfoPayload").append(')') }

  public override fun fromJson(reader: JsonReader): InvitationSettingsInfoPayload {
    var invitationSettings: InvitationSettings? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected here. A key that never appears is caught after the
          // loop. If the key repeats, the last value wins.
          invitationSettings = invitationSettingsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("invitationSettings", "commission_invite_setting", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its whole value lets extra fields from the server pass
          // through without failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The payload is built only when the key was present, so the property is never null.
    return InvitationSettingsInfoPayload(
        invitationSettings = invitationSettings ?: throw Util.missingProperty("invitationSettings",
        "commission_invite_setting", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: InvitationSettingsInfoPayload?) {
    // A null payload is refused instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commission_invite_setting")
    invitationSettingsAdapter.toJson(writer, value.invitationSettings)
    writer.endObject()
  }
}
