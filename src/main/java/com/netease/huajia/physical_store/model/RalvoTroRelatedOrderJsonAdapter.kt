/*
 * Converts RalvoTroRelatedOrder to and from JSON by walking a JsonReader or JsonWriter. Delegate
 * adapters for each property type are fetched from the Moshi instance once, at construction, and
 * both directions share them. Reading collects each known key into a local nullable slot, then
 * builds the data class and throws if a required slot is still empty. Writing emits all eight keys
 * in a fixed order.
 */
package com.netease.huajia.physical_store.model

import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsSku
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RalvoTroRelatedOrderJsonAdapter(moshi: Moshi) :
    JsonAdapter<RalvoTroRelatedOrder>() {
    /**
     * The key order here fixes the index that selectName returns, and the when branches in
     * fromJson depend on it; reordering these strings without changing the branches would route
     * values into the wrong properties.
     */
    private val options = JsonReader.Options.of(
        "id", "order_status_desc",
        "goods_sku", "count", "total_price", "cover_image", "buyer", "product_name"
    )

    /**
     * Shared by id and name, both required strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Used only for statusDesc, whose JSON null is kept rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "statusDesc")

    private val goodsSkuAdapter: JsonAdapter<GoodsSku> = moshi.adapter(GoodsSku::class.java, emptySet(), "goodsSku")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "totalPriceCents")

    /**
     * The result is not checked for null, so a null or absent cover_image leaves coverImage null.
     */
    private val mediaAdapter: JsonAdapter<Media?> = moshi.adapter(Media::class.java, emptySet(), "coverImage")

    private val buyerAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java, emptySet(), "buyer")

    /**
     * Keys may arrive in any order; each branch overwrites its slot, so a repeated key keeps its
     * last value.
     */
    override fun fromJson(reader: JsonReader): RalvoTroRelatedOrder {
        var id: String? = null
        var statusDesc: String? = null
        var goodsSku: GoodsSku? = null
        var count: Int? = null
        var totalPriceCents: Long? = null
        var coverImage: Media? = null
        var buyer: BasicUser? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for a required key fails here with unexpectedNull, while an
                // absent key fails later with missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id",
                    reader
                )
                1 -> statusDesc = nullableStringAdapter.fromJson(reader)
                2 -> goodsSku = goodsSkuAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "goodsSku", "goods_sku", reader
                )
                3 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "count", "count", reader
                )
                4 -> totalPriceCents =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalPriceCents", "total_price", reader
                    )
                5 -> coverImage = mediaAdapter.fromJson(reader)
                6 -> buyer = buyerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "buyer", "buyer",
                    reader
                )
                7 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "product_name", reader
                )
                -1 -> {
                    // Unknown keys are skipped: for input {"id":"a","extra":1,...}, "extra" gives
                    // -1 and its value is discarded without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required property still null here never appeared in the object; statusDesc and
        // coverImage default to null.
        return RalvoTroRelatedOrder(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            statusDesc = statusDesc,
            goodsSku = goodsSku ?: throw Util.missingProperty(
                "goodsSku", "goods_sku", reader
            ),
            count = count ?: throw Util.missingProperty("count", "count", reader),
            totalPriceCents = totalPriceCents
                ?: throw Util.missingProperty(
                    "totalPriceCents", "total_price", reader
                ),
            coverImage = coverImage,
            buyer = buyer ?: throw Util.missingProperty("buyer", "buyer", reader),
            name = name ?: throw Util.missingProperty("name", "product_name", reader)
        )
    }

    /**
     * A null order is rejected outright; wrapping with nullSafe is the way to write a null.
     */
    override fun toJson(writer: JsonWriter, value_: RalvoTroRelatedOrder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("order_status_desc")
        nullableStringAdapter.toJson(writer, value_.statusDesc)
        writer.name("goods_sku")
        goodsSkuAdapter.toJson(writer, value_.goodsSku)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("total_price")
        longAdapter.toJson(writer, value_.totalPriceCents)
        writer.name("cover_image")
        mediaAdapter.toJson(writer, value_.coverImage)
        writer.name("buyer")
        buyerAdapter.toJson(writer, value_.buyer)
        writer.name("product_name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the adapter type; it includes no field values.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(RalvoTroRelatedOrder)"
    }
}
