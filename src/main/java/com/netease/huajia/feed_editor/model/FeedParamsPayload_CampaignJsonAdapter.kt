/*
 * Converts FeedParamsPayload.Campaign to and from a JSON object with the single key theme, whose
 * value the AlteVan delegate fetched from Moshi at construction reads and writes. Other keys are
 * skipped, and an absent theme leaves group null.
 */
package com.netease.huajia.feed_editor.model

import com.netease.huajia.route.FeedEditorRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FeedParamsPayload_CampaignJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeedParamsPayload.Campaign>() {
    private val options: JsonReader.Options = JsonReader.Options.of("theme")

    private val nullableAlteVanAdapter: JsonAdapter<FeedEditorRouter.AlteVan?> =
        moshi.adapter<FeedEditorRouter.AlteVan?>(FeedEditorRouter.AlteVan::class.java, emptySet(), "group")

    override fun toString(): String = "GeneratedJsonAdapter(FeedParamsPayload.Campaign)"

    override fun fromJson(reader: JsonReader): FeedParamsPayload.Campaign {
        var group: FeedEditorRouter.AlteVan? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is theme, and a repeated theme overwrites group, so the last wins; -1 marks
            // a key outside options, skipped name first, then value.
            when (reader.selectName(options)) {
                0 -> {
                    group = nullableAlteVanAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FeedParamsPayload.Campaign(group = group)
    }

    /**
     * A null Campaign throws; theme is always written, even when group is null.
     */
    override fun toJson(writer: JsonWriter, value: FeedParamsPayload.Campaign?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("theme")
        nullableAlteVanAdapter.toJson(writer, value.group)

        writer.endObject()
    }
}
