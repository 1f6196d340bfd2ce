/*
 * Converts ProductDetailExtras.AuctionExtras to and from a JSON object with four optional entries.
 * fromJson walks the object's names and hands each known entry's value to the nested adapter built
 * for its type. It skips any other entry, then builds the object from whatever was found. toJson
 * writes the same four names in a fixed order through those same adapters, each obtained once from
 * the Moshi instance given to the constructor.
 */
package com.netease.huajia.products.model

import app.status3.BidState
import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * JsonAdapter for [ProductDetailExtras.AuctionExtras].
 */
class ProductDetailExtras_AuctionExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductDetailExtras.AuctionExtras>() {
    /**
     * The index order here is the contract with the when branches in fromJson: selectName returns
     * 0 for bidder_status through 3 for auction_win_order. Reordering these names without
     * renumbering the branches would store values in the wrong properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("bidder_status", "auction_flow", "auction_rule", "auction_win_order")

    /**
     * The last argument only labels the property for Moshi's messages; the JSON key comes from
     * options, not from this string.
     */
    private val bidStatusAdapter: JsonAdapter<BidState?> =
        moshi.adapter<BidState?>(
            BidState::class.java,
            emptySet(),
            "bidStatus",
        )

    /**
     * This adapter is fed by the auction_flow entry, not by a key matching the property name.
     */
    private val auctionStageTipsImageAdapter: JsonAdapter<Media?> =
        moshi.adapter<Media?>(
            Media::class.java,
            emptySet(),
            "auctionStageTipsImage",
        )

    private val auctionRulesAdapter: JsonAdapter<List<AuctionRule>?> =
        moshi.adapter<List<AuctionRule>?>(
            Types.newParameterizedType(List::class.java, AuctionRule::class.java),
            emptySet(),
            "auctionRules",
        )

    private val auctionOrderAdapter: JsonAdapter<AuctionBidOrderInfo?> =
        moshi.adapter<AuctionBidOrderInfo?>(
            AuctionBidOrderInfo::class.java,
            emptySet(),
            "auctionOrder",
        )

    override fun fromJson(reader: JsonReader): ProductDetailExtras.AuctionExtras {
        reader.beginObject()
        var bidStatus: BidState? = null
        var auctionStageTipsImage: Media? = null
        var auctionRules: List<AuctionRule>? = null
        var auctionOrder: AuctionBidOrderInfo? = null
        // Every property starts null, so a missing key leaves it null, and a key that appears
        // twice keeps the later value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bidStatus = bidStatusAdapter.fromJson(reader)
                1 -> auctionStageTipsImage = auctionStageTipsImageAdapter.fromJson(reader)
                2 -> auctionRules = auctionRulesAdapter.fromJson(reader)
                3 -> auctionOrder = auctionOrderAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value; for {"bidder_status":…, "foo":1}, only foo takes this
                    // path.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductDetailExtras.AuctionExtras(
            bidStatus = bidStatus,
            auctionStageTipsImage = auctionStageTipsImage,
            auctionRules = auctionRules,
            auctionOrder = auctionOrder,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ProductDetailExtras.AuctionExtras?,
    ) {
        // This adapter writes non-null values only; callers holding a possibly null value need the
        // nullSafe() wrapper, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bidder_status")
        bidStatusAdapter.toJson(writer, value_.bidStatus)
        writer.name("auction_flow")
        auctionStageTipsImageAdapter.toJson(writer, value_.auctionStageTipsImage)
        writer.name("auction_rule")
        auctionRulesAdapter.toJson(writer, value_.auctionRules)
        writer.name("auction_win_order")
        auctionOrderAdapter.toJson(writer, value_.auctionOrder)
        writer.endObject()
    }

    /**
     * The capacity of 55 equals the output's length: 21 characters of prefix, 33 of type name and
     * one closing parenthesis.
     */
    override fun toString(): String =
        buildString(55) {
            append("GeneratedJsonAdapter(").append("ProductDetailExtras.AuctionExtras").append(')')
        }
}
