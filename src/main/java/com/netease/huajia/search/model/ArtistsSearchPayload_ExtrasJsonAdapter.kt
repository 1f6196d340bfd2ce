/*
 * Converts the extras block of an artist search response between JSON and
 * ArtistsSearchPayload.Extras. Both fields are optional. A local stays null when its key is absent
 * or its value is null, so an empty object yields Extras with both fields null, and no
 * missing-property check is made. Writing emits both keys, can_save_draft then
 * invite_white_list_alert.
 */
package com.netease.huajia.search.model

import com.netease.huajia.artists.model.CommissionInvitedWhitelistIntroDialogData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ArtistsSearchPayload_ExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ArtistsSearchPayload.Extras>() {
    /**
     * Index 0 is can_save_draft and index 1 is invite_white_list_alert; the second key fills
     * commissionInvitedWhitelistIntroDialogData, so the JSON and Kotlin names do not match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("can_save_draft", "invite_white_list_alert")

    /**
     * Asking for the boxed Boolean type lets a JSON null come back as null instead of being
     * rejected.
     */
    private val canSaveDraftAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canSaveDraft")

    private val dialogDataAdapter: JsonAdapter<CommissionInvitedWhitelistIntroDialogData?> =
        moshi.adapter(
            CommissionInvitedWhitelistIntroDialogData::class.java,
            emptySet(),
            "commissionInvitedWhitelistIntroDialogData",
        )

    /**
     * Capacity 49 is 21 characters for the prefix, 27 for ArtistsSearchPayload.Extras and 1 for
     * the parenthesis.
     */
    override fun toString(): String =
        buildString(49) {
            append("GeneratedJsonAdapter(").append("ArtistsSearchPayload.Extras").append(')')
        }

    override fun fromJson(reader: JsonReader): ArtistsSearchPayload.Extras {
        var canSaveDraft: kotlin.Boolean? = null
        var commissionInvitedWhitelistIntroDialogData: CommissionInvitedWhitelistIntroDialogData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    canSaveDraft = canSaveDraftAdapter.fromJson(reader)
                }

                1 -> {
                    commissionInvitedWhitelistIntroDialogData = dialogDataAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ArtistsSearchPayload.Extras(
            canSaveDraft = canSaveDraft,
            commissionInvitedWhitelistIntroDialogData = commissionInvitedWhitelistIntroDialogData,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ArtistsSearchPayload.Extras?,
    ) {
        // A null Extras is refused here; callers must wrap this adapter with nullSafe() to write
        // one.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("can_save_draft")
        canSaveDraftAdapter.toJson(writer, value.canSaveDraft)
        writer.name("invite_white_list_alert")
        dialogDataAdapter.toJson(writer, value.commissionInvitedWhitelistIntroDialogData)
        writer.endObject()
    }
}
