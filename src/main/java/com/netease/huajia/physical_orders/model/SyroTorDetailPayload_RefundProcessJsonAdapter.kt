/*
 * Converts SyroTorDetailPayload.RefundProcess to and from JSON with Moshi. Reading matches each
 * key against a fixed options table and passes its value to one of three sub-adapters taken from
 * the Moshi instance at construction; values collect in nullable locals and the object is built
 * once the closing brace is consumed. Only "status" is required, while "status_desc" and
 * "status_time" may be null or absent. Writing emits all three keys in a fixed order.
 */
package com.netease.huajia.physical_orders.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SyroTorDetailPayload_RefundProcessJsonAdapter(moshi: Moshi) :
    JsonAdapter<SyroTorDetailPayload.RefundProcess>() {
    /**
     * The index of each name here is the branch number used in fromJson, so reordering these
     * strings without changing the branches would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status", "status_desc",
        "status_time"
    )

    private val statusAdapter: JsonAdapter<RefundStatus> =
        moshi.adapter<RefundStatus>(
            RefundStatus::class.java,
            emptySet(), "status"
        )

    private val statusDescAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(), "statusDesc"
        )

    /**
     * javaObjectType asks for the boxed Long adapter, so a JSON null for status_time reads as null
     * instead of failing.
     */
    private val timeSecondsAdapter: JsonAdapter<Long?> =
        moshi.adapter<Long?>(
            Long::class.javaObjectType, emptySet(),
            "timeSeconds"
        )

    /**
     * Locals start as null so a key that never appeared can be told apart from one that did; if a
     * key appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): SyroTorDetailPayload.RefundProcess {
        var status: RefundStatus? = null
        var statusDesc: String? = null
        var timeSeconds: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // An explicit null for status fails at once and names both the property and the
                // JSON key, while a missing status fails only after the object ends.
                0 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "status", "status",
                    reader
                )

                1 -> statusDesc = statusDescAdapter.fromJson(reader)
                2 -> timeSeconds = timeSecondsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"status_desc":"x"} without status reaches the missingProperty throw here.
        return SyroTorDetailPayload.RefundProcess(
            status = status ?: throw Util.missingProperty(
                "status", "status",
                reader
            ),
            statusDesc = statusDesc,
            timeSeconds = timeSeconds
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SyroTorDetailPayload.RefundProcess?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("status_desc")
        statusDescAdapter.toJson(writer, value_.statusDesc)
        writer.name("status_time")
        timeSecondsAdapter.toJson(writer, value_.timeSeconds)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(62) {
            append("GeneratedJsonAdapter(").append("SyroTorDetailPayload.RefundProcess")
            append(')')
        }
    }
}
