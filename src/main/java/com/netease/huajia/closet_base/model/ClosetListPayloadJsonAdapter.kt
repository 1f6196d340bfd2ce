/*
 * Converts ClosetListPayload to and from a JSON object with the keys showcase_list and has_more,
 * using Moshi. The list and the flag each go through an adapter fetched from the Moshi instance
 * when this adapter is built. fromJson collects both values into locals before building the
 * payload, so the keys may arrive in any order and unknown keys are skipped.
 */
package com.netease.huajia.closet_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ClosetListPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClosetListPayload>() {
    /**
     * selectName returns a key's position in this list, so the when branches in fromJson depend on
     * showcase_list being 0 and has_more being 1; reordering this list means renumbering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "showcase_list", "has_more"
    )

    private val closetListAdapter: JsonAdapter<List<ClosetItemForList>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ClosetItemForList::class.java),
            emptySet(), "closetList")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): ClosetListPayload {
        var closetList: List<ClosetItemForList>? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. A result of -1 means a key not in
            // options, and both its name and its value are skipped.
            when (reader.selectName(options)) {
                0 -> {
                    closetList = closetListAdapter.fromJson(reader)
                    if (closetList == null) {
                        throw Util.unexpectedNull("closetList",
                            "showcase_list", reader)
                    }
                }
                1 -> {
                    hasMore = hasMoreAdapter.fromJson(reader)
                    if (hasMore == null) {
                        throw Util.unexpectedNull("hasMore",
                            "has_more", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, and the elvis then throws a
        // missing-property error naming both the Kotlin property and the JSON key.
        return ClosetListPayload(
            closetList = closetList ?: throw Util.missingProperty("closetList", "showcase_list",
                reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClosetListPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("showcase_list")
        closetListAdapter.toJson(writer, value_.closetList)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClosetListPayload)"
}
