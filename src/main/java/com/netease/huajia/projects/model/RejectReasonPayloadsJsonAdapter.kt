/*
 * Reads and writes RejectReasonPayloads with Moshi's streaming reader and writer. fromJson matches
 * each key against a fixed option table, collects values into local nullable variables, and builds
 * the data class only after the object closes. The reason list is delegated to a list adapter,
 * which in turn uses whatever adapter the Moshi instance provides for RejectedReason. toJson
 * writes both keys in a fixed order.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RejectReasonPayloadsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RejectReasonPayloads>() {
    /**
     * selectName returns an index into this table, so the order here must match the when branches:
     * 0 is the reason list and 1 is the limit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("artist_reject_invite",
            "reject_invite_reason_limit")

    private val artistRejectReasonsAdapter: JsonAdapter<List<RejectedReason>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RejectedReason::class.java),
            emptySet(), "artistRejectReasons")

    private val maxReasonTextLengthAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "maxReasonTextLength")

    override fun fromJson(reader: JsonReader): RejectReasonPayloads {
        var artistRejectReasons: List<RejectedReason>? = null
        var maxReasonTextLength: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for the list fails at once. An absent key is only
                    // caught after the loop.
                    artistRejectReasons = artistRejectReasonsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("artistRejectReasons",
                            "artist_reject_invite", reader)
                }
                // The limit may be null or missing; both cases leave it null.
                1 -> maxReasonTextLength = maxReasonTextLengthAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RejectReasonPayloads(
            artistRejectReasons = artistRejectReasons ?: throw Util.missingProperty("artistRejectReasons", "artist_reject_invite", reader),
            maxReasonTextLength = maxReasonTextLength
        )
    }

    override fun toJson(writer: JsonWriter, value_: RejectReasonPayloads?) {
        // A null value throws instead of writing JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("artist_reject_invite")
        artistRejectReasonsAdapter.toJson(writer, value_.artistRejectReasons)
        writer.name("reject_invite_reason_limit")
        maxReasonTextLengthAdapter.toJson(writer, value_.maxReasonTextLength)
        writer.endObject()
    }

    /**
     * The capacity of 42 is the exact length of "GeneratedJsonAdapter(" (21) plus
     * "RejectReasonPayloads" (20) plus ")" (1).
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RejectReasonPayloads").append(')')
    }
}
