/*
 * Converts MyBuyersPayload to and from JSON with Moshi. fromJson reads the object's four keys by
 * their index in options and hands the buyer list to a List<MyBuyer> adapter obtained from the
 * same Moshi instance, so each element goes through the adapter Moshi resolves for MyBuyer. No
 * parameter of MyBuyersPayload has a default, so the constructor is called directly, without a
 * bitmask or reflection. toJson writes all four keys in a fixed order.
 */
package com.netease.huajia.cooperated_buyer.model

import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [MyBuyersPayload].
 */
class MyBuyersPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<MyBuyersPayload>() {
    public override fun fromJson(reader: JsonReader): MyBuyersPayload {
        var buyers: List<MyBuyer>? = null
        var customBuyerTags: List<RemoteZalvaTro>? = null
        var hasMore: Boolean? = null
        var eternalLoveTag: EternalLoveTag? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // buyer_list and has_more are required: a JSON null throws unexpectedNull at once,
                // while an absent key is caught by missingProperty when the payload is built.
                0 -> buyers = buyersAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyers",
                        "buyer_list", reader)
                // The class property is customBuyerTotalTags but the local is customBuyerTags; a
                // null value and an absent key both leave it null.
                1 -> customBuyerTags = buyerLabelsAdapter.fromJson(reader)
                2 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore",
                        "has_more", reader)
                3 -> eternalLoveTag = eternalLoveTagAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MyBuyersPayload(
                buyers = buyers ?: throw Util.missingProperty("buyers", "buyer_list", reader),
                customBuyerTotalTags = customBuyerTags,
                hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
                eternalLoveTag = eternalLoveTag
                )
    }

    /**
     * A null payload throws instead of being written as JSON null, while nullable fields such as
     * rebuy_label are still written out as null.
     */
    public override fun toJson(writer: JsonWriter, value_: MyBuyersPayload?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buyer_list")
        buyersAdapter.toJson(writer, value_.buyers)
        writer.name("buyer_labels")
        buyerLabelsAdapter.toJson(writer, value_.customBuyerTotalTags)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.name("rebuy_label")
        eternalLoveTagAdapter.toJson(writer, value_.eternalLoveTag)
        writer.endObject()
    }

    /**
     * 37 is the length of GeneratedJsonAdapter(MyBuyersPayload): 21 + 15 + 1.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("MyBuyersPayload").append(')')
    }

    private val options: JsonReader.Options =
        JsonReader.Options.of("buyer_list", "buyer_labels", "has_more", "rebuy_label")

    /**
     * Built once when this adapter is constructed, with MyBuyer as the list's element type.
     */
    private val buyersAdapter: JsonAdapter<List<MyBuyer>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MyBuyer::class.java),
                    emptySet(), "buyers")

    private val buyerLabelsAdapter: JsonAdapter<List<RemoteZalvaTro>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RemoteZalvaTro::class.java), emptySet(), "customBuyerTotalTags")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "hasMore")

    private val eternalLoveTagAdapter: JsonAdapter<EternalLoveTag?> =
            moshi.adapter(EternalLoveTag::class.java, emptySet(), "eternalLoveTag")
}
