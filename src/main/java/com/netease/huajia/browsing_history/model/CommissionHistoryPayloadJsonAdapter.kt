/*
 * Converts CommissionHistoryPayload between JSON and objects with a reader loop that fills local
 * vars, then builds the payload once the object closes. The commission list goes through a
 * List<HomeCommission> adapter built once in the constructor. Writing emits commission_list first,
 * then has_more.
 */
package com.netease.huajia.browsing_history.model

import com.netease.huajia.projects.model.HomeCommission
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommissionHistoryPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionHistoryPayload>() {
    /**
     * Position decides the branch: commission_list yields 0, has_more yields 1, and any other key
     * yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("commission_list", "has_more")

    private val commissionsAdapter: JsonAdapter<List<HomeCommission>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, HomeCommission::class.java),
        emptySet(), "commissions")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "hasMore")

    override fun fromJson(reader: JsonReader): CommissionHistoryPayload {
        var commissions: List<HomeCommission>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws unexpectedNull naming both the Kotlin property and the
                // JSON key, in this case commissions and commission_list.
                0 -> commissions = commissionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("commissions", "commission_list", reader)
                1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                    "has_more", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"has_more": true} leaves commissions null, so missingProperty throws even
        // though has_more was read.
        return CommissionHistoryPayload(
            commissions = commissions ?: throw Util.missingProperty("commissions", "commission_list",
                reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    /**
     * Like fromJson, this expects a non-null value, and nullSafe() is the way to handle null
     * payloads.
     */
    override fun toJson(writer: JsonWriter, value_: CommissionHistoryPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commission_list")
        commissionsAdapter.toJson(writer, value_.commissions)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    /**
     * 46 is exactly the length of GeneratedJsonAdapter(CommissionHistoryPayload): 21 + 24 + 1.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CommissionHistoryPayload").append(')')
    }
}
