/*
 * Converts PresaleWidgetPayload to and from JSON with Moshi, delegating each list to an adapter
 * for its element type. fromJson collects both lists in any key order and skips unknown keys. It
 * builds the payload only after the object is closed. toJson writes both keys in a fixed order.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PresaleWidgetPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PresaleWidgetPayload>() {
    /**
     * The index order matches the when branches: 0 is scheduled sale goods and 1 is open-invite
     * artists.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "recent_scheduled_sale_goods",
            "recent_open_invite_artists",
        )

    /**
     * A parameterized List type makes Moshi resolve the element adapter for ScheduleSaleGood.
     */
    private val recentScheduledSaleGoodsAdapter: JsonAdapter<List<ScheduleSaleGood>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ScheduleSaleGood::class.java,
            ),
            emptySet(),
            "recentScheduledSaleGoods",
        )

    private val recentOpenInviteArtistsAdapter: JsonAdapter<List<OpenInviteArtist>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                OpenInviteArtist::class.java,
            ),
            emptySet(),
            "recentOpenInviteArtists",
        )

    override fun fromJson(reader: JsonReader): PresaleWidgetPayload {
        var recentScheduledSaleGoods: List<ScheduleSaleGood>? = null
        var recentOpenInviteArtists: List<OpenInviteArtist>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null fails at once through unexpectedNull
                // rather than being treated as absent. A repeated key keeps the last value read.
                0 ->
                    recentScheduledSaleGoods =
                        recentScheduledSaleGoodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "recentScheduledSaleGoods",
                            "recent_scheduled_sale_goods",
                            reader,
                        )
                1 ->
                    recentOpenInviteArtists =
                        recentOpenInviteArtistsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "recentOpenInviteArtists",
                            "recent_open_invite_artists",
                            reader,
                        )
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both lists are required, so an absent key throws missingProperty. An empty JSON array is
        // accepted and gives an empty list.
        return PresaleWidgetPayload(
            recentScheduledSaleGoods = recentScheduledSaleGoods
                ?: throw Util.missingProperty(
                    "recentScheduledSaleGoods",
                    "recent_scheduled_sale_goods",
                    reader,
                ),
            recentOpenInviteArtists = recentOpenInviteArtists
                ?: throw Util.missingProperty(
                    "recentOpenInviteArtists",
                    "recent_open_invite_artists",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PresaleWidgetPayload?,
    ) {
        // Null payloads are rejected; wrap this adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        // Keys are written in this order whatever order they were read in.
        writer.beginObject()
        writer.name("recent_scheduled_sale_goods")
        recentScheduledSaleGoodsAdapter.toJson(writer, value.recentScheduledSaleGoods)
        writer.name("recent_open_invite_artists")
        recentOpenInviteArtistsAdapter.toJson(writer, value.recentOpenInviteArtists)
        writer.endObject()
    }

    /**
     * The capacity of 42 is the label length: 21 characters of prefix, 20 of class name and the
     * closing parenthesis.
     */
    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(").append("PresaleWidgetPayload").append(')')
        }
}
