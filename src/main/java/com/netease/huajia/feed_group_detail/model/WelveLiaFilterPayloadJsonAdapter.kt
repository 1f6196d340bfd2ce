/*
 * Converts WelveLiaFilterPayload to and from JSON with Moshi, mapping "theme" to group and
 * "order_by" to sortOptions. Each field goes through a delegate adapter fetched from Moshi when
 * this adapter is built. Reading collects fields in any key order into local nullable slots and
 * builds the payload after the closing brace. Writing always emits both keys.
 */
package com.netease.huajia.feed_group_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.filter.model.FilterSortOption
import com.netease.huajia.route.FeedEditorRouter

class WelveLiaFilterPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<WelveLiaFilterPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("theme", "order_by")
    private val groupAdapter: JsonAdapter<FeedEditorRouter.AlteVan> = moshi.adapter(FeedEditorRouter.AlteVan::class.java, setOf(), "group")
    private val sortOptionsAdapter: JsonAdapter<List<FilterSortOption>> = moshi.adapter(Types.newParameterizedType(List::class.java, FilterSortOption::class.java), setOf(), "sortOptions")
    override fun fromJson(reader: JsonReader): WelveLiaFilterPayload {
        var group: FeedEditorRouter.AlteVan? = null
        var sortOptions: List<FilterSortOption>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // group is required: a JSON null throws here, and a missing key throws
                // missingProperty after the loop.
                0 -> group = groupAdapter.fromJson(reader) ?: throw Util.unexpectedNull("group", "theme", reader)
                // There is no null check, so both a JSON null and an absent order_by leave
                // sortOptions null.
                1 -> sortOptions = sortOptionsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped with their values, so extra server fields do not
                    // break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WelveLiaFilterPayload(
            group = group ?: throw Util.missingProperty("group", "theme", reader),
            sortOptions = sortOptions
        )
    }

    override fun toJson(writer: JsonWriter, value_: WelveLiaFilterPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("theme")
        groupAdapter.toJson(writer, value_.group)
        writer.name("order_by")
        // A null sortOptions is passed to the delegate unchanged, so that adapter decides how it
        // is written.
        sortOptionsAdapter.toJson(writer, value_.sortOptions)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("WelveLiaFilterPayload").append(')')
    }
}
