/*
 * Reads and writes BidPreviewPayload as a JSON object with two required members, "auction" and
 * "extras". Each nested object is delegated to an adapter obtained from the Moshi instance at
 * construction. fromJson scans the keys once and skips anything it does not recognise. It builds
 * the payload only after confirming both members were present, and toJson writes them back in that
 * fixed order.
 */
package com.netease.huajia.product_detail.model

import com.netease.huajia.product_detail.model.BidPreviewPayload.Auction
import com.netease.huajia.product_detail.model.BidPreviewPayload.Extras
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class BidPreviewPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BidPreviewPayload>() {
    /**
     * Index 0 is "auction" and index 1 is "extras", matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "auction",
        "extras",
    )

    private val auctionAdapter: JsonAdapter<Auction> = moshi.adapter(
        Auction::class.java,
        emptySet(),
        "auction",
    )

    private val extrasAdapter: JsonAdapter<Extras> = moshi.adapter(
        Extras::class.java,
        emptySet(),
        "extras",
    )

    /**
     * An explicit null for either key throws at once, while an absent key throws after endObject.
     * For example, {"auction":{...}} alone fails with a missing "extras" error.
     */
    override fun fromJson(reader: JsonReader): BidPreviewPayload {
        var auction: Auction? = null
        var extras: Extras? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    auction = auctionAdapter.fromJson(reader)
                        ?: throw unexpectedNull("auction", "auction", reader)
                }

                1 -> {
                    extras = extrasAdapter.fromJson(reader)
                        ?: throw unexpectedNull("extras", "extras", reader)
                }

                -1 -> {
                    // Calling skipName then skipValue on an unknown key keeps the stream aligned
                    // for the next hasNext check.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return BidPreviewPayload(
            auction = auction ?: throw missingProperty("auction", "auction", reader),
            extras = extras ?: throw missingProperty("extras", "extras", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: BidPreviewPayload?) {
        if (value == null) {
            // Null values are rejected; wrap the adapter with nullSafe() to allow them.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("auction")
        auctionAdapter.toJson(writer, value.auction)
        writer.name("extras")
        extrasAdapter.toJson(writer, value.extras)
        writer.endObject()
    }

    /**
     * The capacity of 39 is 21 for "GeneratedJsonAdapter(", plus 17 for "BidPreviewPayload", plus
     * 1 for ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("BidPreviewPayload").append(')')
    }
}
