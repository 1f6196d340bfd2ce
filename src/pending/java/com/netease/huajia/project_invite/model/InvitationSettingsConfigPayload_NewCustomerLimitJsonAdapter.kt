/*
 * Converts InvitationSettingsConfigPayload.NewCustomerLimit to and from a JSON object that has a
 * single optional tip string, and skips any other keys on read.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InvitationSettingsConfigPayload_NewCustomerLimitJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitationSettingsConfigPayload.NewCustomerLimit>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tip")

    /**
     * Because the type is String?, a JSON null or a missing tip simply yields null, and no key
     * here is required.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "tip")

    public override fun fromJson(reader: JsonReader): InvitationSettingsConfigPayload.NewCustomerLimit {
        var tip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> tip = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When tip appears twice, the last value read is the one kept.
        return InvitationSettingsConfigPayload.NewCustomerLimit(
            tip = tip,
        )
    }

    /**
     * The tip key is always written, and a null tip is handed on to stringAdapter.
     */
    public override fun toJson(writer: JsonWriter, value: InvitationSettingsConfigPayload.NewCustomerLimit?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tip")
        stringAdapter.toJson(writer, value.tip)
        writer.endObject()
    }

    /**
     * 70 is the exact output length: 21 for the prefix, 48 for the type name and 1 for the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(70) {
        append("GeneratedJsonAdapter(").append("InvitationSettingsConfigPayload.NewCustomerLimit").append(')')
    }
}
