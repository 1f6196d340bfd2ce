/*
 * Reads and writes PriteNexSubmitPayload as a JSON object with one optional string key, and passes
 * the string itself to Moshi's String adapter. fromJson leaves the field null when the key is
 * absent or null, and skips every other key. toJson always emits the one key.
 */
package com.netease.huajia.obvizo.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Adapter for PriteNexSubmitPayload, whose only field is optional.
 */
internal class PriteNexSubmitPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriteNexSubmitPayload>() {
    /**
     * Index 0, the only match selectName can report, maps to sync_invite_time_desc.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sync_invite_time_desc")

    /**
     * The adapter is typed String?, so a JSON null is stored as a null field instead of failing.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "syncInvitationTimeTips")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("PriteNexSubmitPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): PriteNexSubmitPayload {
        var syncInvitationTimeTips: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped. If the key repeats, the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> syncInvitationTimeTips = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return PriteNexSubmitPayload(
            syncInvitationTimeTips = syncInvitationTimeTips,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PriteNexSubmitPayload?) {
        // Null input is refused, as in the other adapters, rather than written as a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sync_invite_time_desc")
        stringAdapter.toJson(writer, value_.syncInvitationTimeTips)
        writer.endObject()
    }
}
