/*
 * Reads and writes the JSON object behind MyBidHistoryPayload, mapping bid_list, auction,
 * deposit_pay_record, deposit_refund_record and has_more onto bids, auction, depositPayRecord,
 * depositRefundRecord and hasMore. fromJson walks the object once and hands each known value to a
 * child adapter taken from the Moshi instance at construction. It builds the payload only after
 * endObject. bid_list and has_more must be present and non-null, while the other three may be
 * missing or null. toJson writes all five keys in one fixed order.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.NullPointerException

class MyBidHistoryPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<MyBidHistoryPayload>() {
    /**
     * The position of each key is the index selectName returns in fromJson, so has_more is 4.
     * Reordering this list without changing the when branches would send values to the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bid_list", "auction", "deposit_pay_record",
        "deposit_refund_record", "has_more")

    private val bidsAdapter: JsonAdapter<List<BidInfo>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BidInfo::class.java),
            emptySet(), "bids")

    private val auctionAdapter: JsonAdapter<MyBidHistoryPayload.Auction> =
        moshi.adapter(MyBidHistoryPayload.Auction::class.java, emptySet(), "auction")

    /**
     * One adapter serves both deposit keys, since both hold a DepositRecord.
     */
    private val depositRecordAdapter: JsonAdapter<MyBidHistoryPayload.DepositRecord> =
        moshi.adapter(MyBidHistoryPayload.DepositRecord::class.java, emptySet(),
            "depositPayRecord")

    private val hasMoreAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): MyBidHistoryPayload {
        var bids: List<BidInfo>? = null
        var auction: MyBidHistoryPayload.Auction? = null
        var depositPayRecord: MyBidHistoryPayload.DepositRecord? = null
        var depositRefundRecord: MyBidHistoryPayload.DepositRecord? = null
        var hasMore: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped together with its value. A key seen twice
            // overwrites the earlier value.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A bid_list that is present but null fails here at once. An absent one gets
                // through this loop and fails in the constructor call below.
                0 -> bids = bidsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bids",
                    "bid_list", reader)
                // There is no null check, so a null from the child adapter leaves the field null,
                // just as an absent key does.
                1 -> auction = auctionAdapter.fromJson(reader)
                2 -> depositPayRecord = depositRecordAdapter.fromJson(reader)
                3 -> depositRefundRecord = depositRecordAdapter.fromJson(reader)
                4 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                    "has_more", reader)
            }
        }
        reader.endObject()
        return MyBidHistoryPayload(
            bids = bids ?: throw Util.missingProperty("bids", "bid_list", reader),
            auction = auction,
            depositPayRecord = depositPayRecord,
            depositRefundRecord = depositRefundRecord,
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MyBidHistoryPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bid_list")
        this.bidsAdapter.toJson(writer, value.bids)
        writer.name("auction")
        this.auctionAdapter.toJson(writer, value.auction)
        writer.name("deposit_pay_record")
        this.depositRecordAdapter.toJson(writer, value.depositPayRecord)
        writer.name("deposit_refund_record")
        this.depositRecordAdapter.toJson(writer, value.depositRefundRecord)
        writer.name("has_more")
        this.hasMoreAdapter.toJson(writer, value.hasMore)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 41 is the exact length of the built text: 20 + 1 + 19 + 1 characters.
        return  buildString(41) {
            append("GeneratedJsonAdapter")
            append('(')
            append("MyBidHistoryPayload")
            append(')')
        }
    }
}
