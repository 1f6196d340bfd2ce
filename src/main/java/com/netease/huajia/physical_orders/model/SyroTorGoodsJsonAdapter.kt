/*
 * Reads and writes SyroTorGoods as JSON through Moshi. The constructor fetches one sub-adapter per
 * property; fromJson walks the object's keys, dispatches each value by its options index to the
 * matching adapter into a nullable local, and after the closing brace checks the required fields
 * and builds the object. For id, product_name, count and total_price, an explicit null fails at
 * the key with unexpectedNull, and absence fails at the end with missingProperty. goods_sku,
 * cover_image and goods_number_desc accept null or absence. toJson writes all seven keys in the
 * same order as the options table.
 */
package com.netease.huajia.physical_orders.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.physical_base.model.GoodsNumberLabel
import com.netease.huajia.physical_base.model.GoodsSku
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SyroTorGoodsJsonAdapter(moshi: Moshi) : JsonAdapter<SyroTorGoods>() {
    /**
     * Each name's position is the branch number in fromJson's when, so this list and those
     * branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "product_name", "goods_sku", "count", "total_price", "cover_image", "goods_number_desc"
    )

    /**
     * SyroTorGoodsId is a sealed class, so its conversion from JSON depends on an adapter
     * registered on this Moshi instance.
     */
    private val goodsIdAdapter: JsonAdapter<SyroTorGoodsId> =
        moshi.adapter<SyroTorGoodsId>(
            SyroTorGoodsId::class.java,
            emptySet(), "goodsId"
        )

    private val nameAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java, emptySet(),
            "name"
        )

    private val goodsSkuAdapter: JsonAdapter<GoodsSku?> =
        moshi.adapter<GoodsSku?>(
            GoodsSku::class.java,
            emptySet(), "goodsSku"
        )

    /**
     * Reading count goes through the reader's integer parsing, so a fractional value or one
     * outside the Int range is rejected rather than rounded.
     */
    private val countAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(
            Int::class.java, emptySet(),
            "count"
        )

    /**
     * total_price is stored as read with no unit conversion, so 1999 in JSON becomes
     * totalPriceCents 1999.
     */
    private val totalPriceCentsAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(
            Long::class.java, emptySet(),
            "totalPriceCents"
        )

    private val coverImageAdapter: JsonAdapter<Media?> =
        moshi.adapter<Media?>(
            Media::class.java, emptySet(),
            "coverImage"
        )

    private val goodsNumberLabelAdapter: JsonAdapter<GoodsNumberLabel?> =
        moshi.adapter<GoodsNumberLabel?>(
            GoodsNumberLabel::class.java,
            emptySet(), "goodsNumberLabel"
        )

    /**
     * Example: {"id":…,"product_name":"Pen","count":2,"total_price":1999,"extra":1} skips "extra"
     * and leaves goodsSku, coverImage and goodsNumberLabel null; if a key repeats, the last value
     * wins.
     */
    override fun fromJson(reader: JsonReader): SyroTorGoods {
        var goodsId: SyroTorGoodsId? = null
        var name: String? = null
        var goodsSku: GoodsSku? = null
        var count: Int? = null
        var totalPriceCents: Long? = null
        var coverImage: Media? = null
        var goodsNumberLabel: GoodsNumberLabel? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // The null check covers only what the id sub-adapter returns; how an id value is
                // decoded is left entirely to that adapter.
                0 -> goodsId = goodsIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "goodsId",
                    "id", reader
                )

                1 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "product_name", reader
                )

                // For optional fields, an explicit null and an absent key both end as null, so the
                // result cannot tell them apart.
                2 -> goodsSku = goodsSkuAdapter.fromJson(reader)
                3 -> count = countAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "count",
                    "count", reader
                )

                4 -> totalPriceCents =
                    totalPriceCentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalPriceCents",
                        "total_price", reader
                    )

                5 -> coverImage = coverImageAdapter.fromJson(reader)
                6 -> goodsNumberLabel = goodsNumberLabelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in the order goodsId, name, count, totalPriceCents, so when
        // several are missing only the first one in that order is reported.
        return SyroTorGoods(
            goodsId = goodsId ?: throw Util.missingProperty("goodsId", "id", reader),
            name = name ?: throw Util.missingProperty("name", "product_name", reader),
            goodsSku = goodsSku,
            count = count ?: throw Util.missingProperty("count", "count", reader),
            totalPriceCents = totalPriceCents ?: throw Util.missingProperty(
                "totalPriceCents",
                "total_price", reader
            ),
            coverImage = coverImage,
            goodsNumberLabel = goodsNumberLabel
        )
    }

    /**
     * Unlike fromJson, which builds only complete objects, this writes whatever the value holds,
     * including null optional properties.
     */
    override fun toJson(writer: JsonWriter, value_: SyroTorGoods?) {
        // Wrap this adapter in nullSafe() to serialize a nullable SyroTorGoods.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order, so output read back by fromJson maps to the same
        // fields.
        writer.beginObject()
        writer.name("id")
        goodsIdAdapter.toJson(writer, value_.goodsId)
        writer.name("product_name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("goods_sku")
        goodsSkuAdapter.toJson(writer, value_.goodsSku)
        writer.name("count")
        countAdapter.toJson(writer, value_.count)
        writer.name("total_price")
        totalPriceCentsAdapter.toJson(writer, value_.totalPriceCents)
        writer.name("cover_image")
        coverImageAdapter.toJson(writer, value_.coverImage)
        writer.name("goods_number_desc")
        goodsNumberLabelAdapter.toJson(writer, value_.goodsNumberLabel)
        writer.endObject()
    }

    /**
     * The capacity passed to buildString only presizes the buffer; the text is the fixed label
     * naming SyroTorGoods.
     */
    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("SyroTorGoods")
            append(')')
        }
    }
}
