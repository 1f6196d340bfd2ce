/*
 * Converts between the home artwork filter JSON and HomeArtworkFilterPayload. fromJson walks the
 * object once, keeps tabs and the rule address in locals and skips any other key. Only after the
 * closing brace does it require tabs to be present. Each tab is read by the adapter Moshi supplies
 * for HomeArtworkTab.
 */
package com.netease.huajia.home_artwork.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes HomeArtworkFilterPayload; "tabs" is required, the rule address may be null.
 */
class HomeArtworkFilterPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HomeArtworkFilterPayload>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("tabs", "artwork_display_rule_detail_url")

    /**
     * An empty tabs array is accepted and gives an empty list; only null or absence fails.
     */
    private val tabsAdapter: JsonAdapter<List<HomeArtworkTab>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, HomeArtworkTab::class.java),
            emptySet(),
            "tabs",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "artworkDisplayRuleDetailUrl")

    override fun toString(): String = "GeneratedJsonAdapter(HomeArtworkFilterPayload)"

    override fun fromJson(reader: JsonReader): HomeArtworkFilterPayload {
        var tabs: List<HomeArtworkTab>? = null
        var artworkDisplayRuleDetailUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null tabs fails here, naming the key. An absent tabs fails after
                // endObject.
                0 -> tabs = tabsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabs", "tabs", reader)
                // Null and absent both leave the address null, matching the model's default.
                1 -> artworkDisplayRuleDetailUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HomeArtworkFilterPayload(
            tabs = tabs ?: throw Util.missingProperty("tabs", "tabs", reader),
            artworkDisplayRuleDetailUrl = artworkDisplayRuleDetailUrl,
        )
    }

    override fun toJson(writer: JsonWriter, value: HomeArtworkFilterPayload?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("tabs")
        tabsAdapter.toJson(writer, value.tabs)
        // When the address is null, Moshi's default writer leaves out this name along with its
        // value.
        writer.name("artwork_display_rule_detail_url")
        nullableStringAdapter.toJson(writer, value.artworkDisplayRuleDetailUrl)
        writer.endObject()
    }
}
