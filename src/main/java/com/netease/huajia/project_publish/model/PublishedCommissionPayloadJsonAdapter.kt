/*
 * Reads and writes PublishedCommissionPayload in the same way as PublishedCommissionJsonAdapter:
 * keys are matched by index, values are held in nullable locals, and the object is built after
 * endObject. Both keys are required. Each element of commission_list goes to the
 * PublishedCommission adapter that Moshi supplies.
 */
package com.netease.huajia.project_publish.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PublishedCommissionPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublishedCommissionPayload>() {
    /**
     * Index 0 is commission_list and index 1 is has_more, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("commission_list", "has_more")

    private val commissionsAdapter: JsonAdapter<List<PublishedCommission>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PublishedCommission::class.java),
        emptySet(),
        "commissions"
    )

    /**
     * A primitive boolean adapter, so has_more must be a JSON true or false.
     */
    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "hasMore"
    )

    override fun fromJson(reader: JsonReader): PublishedCommissionPayload {
        var commissions: List<PublishedCommission>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null list fails here, while an empty array is accepted and gives an
                // empty page.
                0 -> commissions = commissionsAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("commissions", "commission_list", reader)
                1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hasMore", "has_more", reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched name must be skipped along with its value, or the next hasNext
                    // call would misread the stream.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A response lacking either key throws missingProperty here; for example,
        // {"commission_list": []} fails for hasMore.
        return PublishedCommissionPayload(
            commissions = commissions ?: throw Util.missingProperty("commissions",
                "commission_list", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PublishedCommissionPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("commission_list")
        commissionsAdapter.toJson(writer, value_.commissions)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    /**
     * Capacity 48 is exactly 21 + 26 + 1 characters of the resulting string.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("PublishedCommissionPayload").append(')')
    }
}
