/*
 * Reads and writes the Extras object of an artist history payload, mapping the
 * invite_white_list_alert key onto the commissionInvitedWhitelistIntroDialogData property. Unlike
 * the outer adapter, it never rejects nulls or missing keys. Both values start as null and stay
 * null unless a key supplies one.
 */
package com.netease.huajia.browsing_history.model

import com.netease.huajia.artists.model.CommissionInvitedWhitelistIntroDialogData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ArtistBrowsingHistoriesPayload_ExtrasJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ArtistBrowsingHistoriesPayload.Extras>() {
    private val options: JsonReader.Options = JsonReader.Options.of("can_save_draft",
        "invite_white_list_alert")

    /**
     * javaObjectType asks for the boxed Boolean adapter, which lets a JSON null for can_save_draft
     * come through as a Kotlin null.
     */
    private val canSaveDraftAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "canSaveDraft")

    private val inviteWhiteListAlertAdapter: JsonAdapter<CommissionInvitedWhitelistIntroDialogData?> =
        moshi.adapter(CommissionInvitedWhitelistIntroDialogData::class.java, emptySet(),
            "commissionInvitedWhitelistIntroDialogData")

    override fun fromJson(reader: JsonReader): ArtistBrowsingHistoriesPayload.Extras {
        var canSaveDraft: Boolean? = null
        var inviteWhiteListAlert: CommissionInvitedWhitelistIntroDialogData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is can_save_draft and index 1 is invite_white_list_alert, following the
            // order in options. Unknown keys are skipped.
            when (reader.selectName(options)) {
                0 -> canSaveDraft = canSaveDraftAdapter.fromJson(reader)
                1 -> inviteWhiteListAlert = inviteWhiteListAlertAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArtistBrowsingHistoriesPayload.Extras(
            canSaveDraft = canSaveDraft,
            commissionInvitedWhitelistIntroDialogData = inviteWhiteListAlert
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArtistBrowsingHistoriesPayload.Extras?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both names are always written. When a value is null, the writer's serializeNulls setting
        // decides whether the key appears with null or is dropped.
        writer.beginObject()
        writer.name("can_save_draft")
        canSaveDraftAdapter.toJson(writer, value_.canSaveDraft)
        writer.name("invite_white_list_alert")
        inviteWhiteListAlertAdapter.toJson(writer, value_.commissionInvitedWhitelistIntroDialogData)
        writer.endObject()
    }

    /**
     * 59 = 21 characters of prefix + 37 for the class name + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("ArtistBrowsingHistoriesPayload.Extras").append(')')
    }
}
