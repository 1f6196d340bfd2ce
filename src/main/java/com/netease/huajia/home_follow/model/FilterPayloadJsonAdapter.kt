/*
 * Reads and writes FilterPayload with Moshi, passing the tab list to a List of CommunityTabContent
 * adapter taken from the given Moshi instance. Reading walks the object's names, keeps the
 * content_type_list value and skips every other name with its value. Writing emits only that one
 * field.
 */
package com.netease.huajia.home_follow.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class FilterPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FilterPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content_type_list")

    private val communityTabsAdapter: JsonAdapter<List<CommunityTabContent>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CommunityTabContent::class.java), emptySet(), "communityTabs")

    override fun fromJson(reader: JsonReader): FilterPayload? {
        reader.beginObject()
        var communityTabs: List<CommunityTabContent>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for the list throws here; if the field appears twice, the
                // last value wins.
                0 -> communityTabs =
                        communityTabsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("communityTabs",
                        "content_type_list", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped along with the name so the reader stays positioned at
                    // the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent content_type_list fails only after the whole object is consumed, and it is
        // reported as missing rather than as null.
        return FilterPayload(
                communityTabs = communityTabs ?: throw Util.missingProperty("communityTabs",
                        "content_type_list", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: FilterPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content_type_list")
        communityTabsAdapter.toJson(writer, value_.communityTabs)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("FilterPayload")
            append(')')
    }
}
