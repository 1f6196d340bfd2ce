/*
 * Reads and writes InvitationSettingsUpdatePayload as a JSON object with one key,
 * "publish_commission_open_notice_tips", whose value goes through a Moshi adapter for
 * PriteNexGuideDialogData. The property is nullable, so neither a JSON null nor a missing key
 * raises an error. Both cases leave the property null.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class InvitationSettingsUpdatePayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InvitationSettingsUpdatePayload>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("publish_commission_open_notice_tips")

  private val openInformGuideDialogDataAdapter: JsonAdapter<PriteNexGuideDialogData?> =
      moshi.adapter(PriteNexGuideDialogData::class.java, emptySet(),
      "openInformGuideDialogData")

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("InvitationSettingsUpdatePayload").append(')') }

  public override fun fromJson(reader: JsonReader): InvitationSettingsUpdatePayload {
    var openInformGuideDialogData: PriteNexGuideDialogData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // There is no null check here, so an explicit null in the JSON is stored as is.
          openInformGuideDialogData = openInformGuideDialogDataAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key is not an error here. The payload is simply built with a null value.
    return InvitationSettingsUpdatePayload(
        openInformGuideDialogData = openInformGuideDialogData,
    )
  }

  public override fun toJson(writer: JsonWriter, value: InvitationSettingsUpdatePayload?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key is always written. How a null value is then emitted is left to the nested adapter
    // and the writer.
    writer.name("publish_commission_open_notice_tips")
    openInformGuideDialogDataAdapter.toJson(writer, value.openInformGuideDialogData)
    writer.endObject()
  }
}
