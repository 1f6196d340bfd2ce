/*
 * Parses and writes the extra block of the invitation page, which carries only an optional pending
 * count. Every other key inside the block is skipped. A present object always yields an Extra,
 * even when it is empty.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for ReceivedProjectInvitationsPayload.Extra; pending_count may be null or absent.
 */
class ReceivedProjectInvitationsPayload_ExtraJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReceivedProjectInvitationsPayload.Extra>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pending_count")

    /**
     * javaObjectType selects the boxed Integer adapter, which maps JSON null to Kotlin null
     * instead of failing as the primitive int adapter does.
     */
    private val pendingCountAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "pendingCount")

    override fun fromJson(reader: JsonReader): ReceivedProjectInvitationsPayload.Extra {
        var pendingCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated pending_count key overwrites the earlier value.
                0 -> pendingCount = pendingCountAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} gives Extra(null), the same as an explicit null count.
        return ReceivedProjectInvitationsPayload.Extra(pendingCount)
    }

    override fun toJson(writer: JsonWriter, value: ReceivedProjectInvitationsPayload.Extra?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("pending_count")
        pendingCountAdapter.toJson(writer, value.pendingCount)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(ReceivedProjectInvitationsPayload.Extra)"
}
