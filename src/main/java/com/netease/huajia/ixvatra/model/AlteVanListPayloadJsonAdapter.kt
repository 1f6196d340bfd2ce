/*
 * Converts AlteVanListPayload to and from JSON with Moshi. Each of the three list fields goes
 * through its own list adapter, built once from the Moshi instance when this adapter is created.
 * fromJson matches keys against a prebuilt options table, and toJson writes the same keys in a
 * fixed order.
 */
package com.netease.huajia.ixvatra.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.netease.huajia.filter.model.FilterSortOption
import com.netease.huajia.route.FeedEditorRouter

internal class AlteVanListPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlteVanListPayload>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is themes, 1 is
     * default_topics and 2 is order_by.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("themes",
            "default_topics",
            "order_by")

    private val groupsAdapter: JsonAdapter<List<FeedEditorRouter.AlteVan>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            FeedEditorRouter.AlteVan::class.java), emptySet(), "groups")

    private val defaultTopicsAdapter:
            JsonAdapter<List<FeedEditorRouter.TalreTix>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            FeedEditorRouter.TalreTix::class.java), emptySet(), "defaultTopics")

    private val sortOptionsAdapter: JsonAdapter<List<FilterSortOption>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            FilterSortOption::class.java), emptySet(), "sortOptions")

    public override fun fromJson(reader: JsonReader): AlteVanListPayload {
        // Each field starts null, so a key missing from the input leaves that list null in the
        // result, and a repeated key overwrites the earlier value.
        var groups: List<FeedEditorRouter.AlteVan>? = null
        var defaultTopics: List<FeedEditorRouter.TalreTix>? = null
        var sortOptions: List<FilterSortOption>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> groups = groupsAdapter.fromJson(reader)
                1 -> defaultTopics = defaultTopicsAdapter.fromJson(reader)
                2 -> sortOptions = sortOptionsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value leaves the reader at the next key, so
                    // extra fields do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AlteVanListPayload(
            groups = groups,
            defaultTopics = defaultTopics,
            sortOptions = sortOptions
        )
    }

    public override fun toJson(writer: JsonWriter, value_: AlteVanListPayload?) {
        // A null payload throws instead of being written as JSON null; callers who need null must
        // wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All three keys are written every time, in the same order as the options table, even when
        // a list is null.
        writer.name("themes")
        groupsAdapter.toJson(writer, value_.groups)
        writer.name("default_topics")
        defaultTopicsAdapter.toJson(writer, value_.defaultTopics)
        writer.name("order_by")
        sortOptionsAdapter.toJson(writer, value_.sortOptions)
        writer.endObject()
    }

    public override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("AlteVanListPayload").append(')') }
}
