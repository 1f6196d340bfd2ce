/*
 * Converts FeedParamsPayload to and from a JSON object with the keys purchasing_channel, topics,
 * default_theme and activity. The constructor fetches one delegate adapter per property from
 * Moshi, and both directions pass each value to its delegate, so element parsing stays in the
 * PurchaseChannelOption, TalreTix, AlteVan and Campaign adapters. Reading gathers values into
 * locals and builds the data class once the object closes.
 */
package com.netease.huajia.feed_editor.model

import com.netease.huajia.closet_base_ui.model.PurchaseChannelOption
import com.netease.huajia.route.FeedEditorRouter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FeedParamsPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FeedParamsPayload>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * branches 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("purchasing_channel", "topics", "default_theme", "activity")

    /**
     * Looked up once, by the parameterized List<PurchaseChannelOption> type, so Moshi supplies a
     * list adapter for that element type.
     */
    private val nullableListOfNullablePurchaseChannelOptionAdapter: JsonAdapter<List<PurchaseChannelOption>?> =
        moshi.adapter<List<PurchaseChannelOption>?>(
            Types.newParameterizedType(List::class.java, PurchaseChannelOption::class.java),
            emptySet(),
            "purchasingChannels"
        )

    private val nullableListOfNullableTalreTixAdapter: JsonAdapter<List<FeedEditorRouter.TalreTix>?> =
        moshi.adapter<List<FeedEditorRouter.TalreTix>?>(
            Types.newParameterizedType(List::class.java, FeedEditorRouter.TalreTix::class.java),
            emptySet(),
            "topics"
        )

    private val nullableAlteVanAdapter: JsonAdapter<FeedEditorRouter.AlteVan?> =
        moshi.adapter<FeedEditorRouter.AlteVan?>(FeedEditorRouter.AlteVan::class.java, emptySet(), "defaultGroup")

    private val nullableCampaignAdapter: JsonAdapter<FeedParamsPayload.Campaign?> =
        moshi.adapter<FeedParamsPayload.Campaign?>(FeedParamsPayload.Campaign::class.java, emptySet(), "campaign")

    override fun toString(): String = "GeneratedJsonAdapter(FeedParamsPayload)"

    override fun fromJson(reader: JsonReader): FeedParamsPayload {
        // Locals start null, so any key missing from the input yields a null property rather than
        // an error.
        var purchasingChannels: List<PurchaseChannelOption>? = null
        var topics: List<FeedEditorRouter.TalreTix>? = null
        var defaultGroup: FeedEditorRouter.AlteVan? = null
        var campaign: FeedParamsPayload.Campaign? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key reassigns its local, so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    purchasingChannels = nullableListOfNullablePurchaseChannelOptionAdapter.fromJson(reader)
                }
                1 -> {
                    topics = nullableListOfNullableTalreTixAdapter.fromJson(reader)
                }
                2 -> {
                    defaultGroup = nullableAlteVanAdapter.fromJson(reader)
                }
                3 -> {
                    campaign = nullableCampaignAdapter.fromJson(reader)
                }
                -1 -> {
                    // For a name outside options selectName returns -1 without consuming it, so
                    // the name and then its value are skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FeedParamsPayload(
            purchasingChannels = purchasingChannels,
            topics = topics,
            defaultGroup = defaultGroup,
            campaign = campaign,
        )
    }

    override fun toJson(writer: JsonWriter, value: FeedParamsPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four names are written every time, in fixed order, each followed by whatever its
        // delegate writes for the value, a null value included.
        writer.beginObject()
        writer.name("purchasing_channel")
        nullableListOfNullablePurchaseChannelOptionAdapter.toJson(writer, value.purchasingChannels)

        writer.name("topics")
        nullableListOfNullableTalreTixAdapter.toJson(writer, value.topics)

        writer.name("default_theme")
        nullableAlteVanAdapter.toJson(writer, value.defaultGroup)

        writer.name("activity")
        nullableCampaignAdapter.toJson(writer, value.campaign)

        writer.endObject()
    }
}
