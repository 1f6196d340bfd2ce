/*
 * Reads and writes CommissionPublishDraftDetailPayload as a JSON object with a single "commission"
 * key, passing that key's value to a draft adapter taken from the given Moshi. Decoding walks
 * every name in the object, keeps the value of "commission" and skips all other names. Encoding
 * rejects a null payload and always writes the "commission" name.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class CommissionPublishDraftDetailPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommissionPublishDraftDetailPayload>() {
    /**
     * Index 0 of these options is "commission"; selectName returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("commission")

    private val nullableCommissionPublishDraftAdapter:
            JsonAdapter<CommissionPublishDraft?> =
        moshi.adapter<CommissionPublishDraft?>(
            CommissionPublishDraft::class.java,
            emptySet(),
            "draftDetail",
        )

    override fun toString(): String = "GeneratedJsonAdapter(CommissionPublishDraftDetailPayload)"

    override fun fromJson(reader: JsonReader): CommissionPublishDraftDetailPayload {
        var draftDetail: CommissionPublishDraft? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> draftDetail = nullableCommissionPublishDraftAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CommissionPublishDraftDetailPayload(
            draftDetail = draftDetail,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CommissionPublishDraftDetailPayload?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commission")
        nullableCommissionPublishDraftAdapter.toJson(writer, value_.draftDetail)
        writer.endObject()
    }
}
