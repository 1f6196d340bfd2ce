/*
 * Converts the JSON object for a community product listing to and from
 * CommunityMessageListPayload.Product through Moshi. One pass over the object sends each known
 * key, by its position in the options table, to a typed delegate built once from the Moshi
 * instance, and the result is held in a local; unknown keys are skipped. After the object closes,
 * id, name, price, is_followed and stock must have been seen, while the other nine fields may be
 * null. toJson emits all fourteen keys in the options order and under the same names, so its
 * output reads back through fromJson.
 */
package com.netease.huajia.home_follow.model

import com.netease.huajia.core.model.product.ProductSubChannel
import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunityMessageListPayload_ProductJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommunityMessageListPayload.Product>() {
    /**
     * Positions here are the indices used in the when branches of fromJson, so inserting or
     * reordering a key means renumbering those branches to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "name",
            "price",
            "sub_channels",
            "cover_image",
            "is_followed",
            "can_follow",
            "stock",
            "price_desc",
            "price_detail_desc",
            "auction_time_desc",
            "auction_content",
            "goods_has_subscribe",
            "category"
        )

    /**
     * Shared by the two required strings, id and name; the label argument only names the property
     * in lookup errors.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "priceCents")

    private val nullableListOfProductSubChannelAdapter: JsonAdapter<List<ProductSubChannel>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProductSubChannel::class.java),
            emptySet(),
            "subChannels"
        )

    private val mediaAdapter: JsonAdapter<Media?> =
        moshi.adapter(Media::class.java, emptySet(), "coverImage")

    /**
     * There are two Boolean delegates. This primitive one serves is_followed, which must be
     * present and non-null. The boxed nullable one below is shared by can_follow and
     * goods_has_subscribe, which may be left null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isCollected")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canCollect")

    /**
     * Primitive int delegate for stock; a number outside the int range fails inside the delegate
     * rather than being truncated.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "stockCount")

    /**
     * Shared by the four optional description strings, price_desc through auction_content.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "priceDesc")

    private val productTypeAdapter: JsonAdapter<ProductType?> =
        moshi.adapter(ProductType::class.java, emptySet(), "category")

    /**
     * Each local starts as null so that, after the loop, null marks a required key that never
     * arrived. For example, {"id":"p1","name":"n","price":500,"is_followed":true,"stock":3} yields
     * priceCents 500, isCollected true, stockCount 3 and null for the nine optional fields.
     */
    override fun fromJson(reader: JsonReader): CommunityMessageListPayload.Product {
        var id: String? = null
        var name: String? = null
        var priceCents: Long?
        priceCents = null
        var subChannels: List<ProductSubChannel>? = null
        var coverImage: Media? = null
        var isCollected: Boolean?
        isCollected = null
        var canCollect: Boolean? = null
        var stockCount: Int?
        stockCount = null
        var priceDesc: String? = null
        var priceBigModeDesc: String? = null
        var auctionTimeDesc: String? = null
        var auctionContent: String? = null
        var goodsHasSubscribe: Boolean? = null
        var category: ProductType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the key is not in options; 0 to 13 follow the options order.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Skipping both the name and the value keeps the reader on a key boundary for
                    // the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }

                2 -> {
                    // price is read as a long and stored unchanged in priceCents; no unit
                    // conversion happens here.
                    priceCents = this.longAdapter.fromJson(reader)
                    if (priceCents == null) {
                        throw Util.unexpectedNull("priceCents", "price", reader)
                    }
                }

                3 -> {
                    subChannels = this.nullableListOfProductSubChannelAdapter.fromJson(reader)
                }

                4 -> {
                    coverImage = this.mediaAdapter.fromJson(reader)
                }

                5 -> {
                    // A JSON null here fails at once, unlike a missing key, which is caught after
                    // the loop.
                    isCollected = this.booleanAdapter.fromJson(reader)
                    if (isCollected == null) {
                        throw Util.unexpectedNull("isCollected", "is_followed", reader)
                    }
                }

                6 -> {
                    // can_follow accepts null, so the local cannot tell an explicit null from a
                    // missing key.
                    canCollect = this.nullableBooleanAdapter.fromJson(reader)
                }

                7 -> {
                    stockCount = this.intAdapter.fromJson(reader)
                    if (stockCount == null) {
                        throw Util.unexpectedNull("stockCount", "stock", reader)
                    }
                }

                8 -> {
                    priceDesc = this.nullableStringAdapter.fromJson(reader)
                }

                9 -> {
                    priceBigModeDesc = this.nullableStringAdapter.fromJson(reader)
                }

                10 -> {
                    auctionTimeDesc = this.nullableStringAdapter.fromJson(reader)
                }

                11 -> {
                    auctionContent = this.nullableStringAdapter.fromJson(reader)
                }

                12 -> {
                    goodsHasSubscribe = this.nullableBooleanAdapter.fromJson(reader)
                }

                13 -> {
                    // category is optional; the ProductType delegate decides how an unrecognised
                    // category value is handled.
                    category = this.productTypeAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Checks run in field order after endObject, so when several required keys are missing,
        // only the first is reported, id before name before price.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (priceCents == null) {
            throw Util.missingProperty("priceCents", "price", reader)
        }
        if (isCollected == null) {
            throw Util.missingProperty("isCollected", "is_followed", reader)
        }
        if (stockCount == null) {
            throw Util.missingProperty("stockCount", "stock", reader)
        }
        return CommunityMessageListPayload.Product(
            id,
            name,
            priceCents,
            subChannels,
            coverImage,
            isCollected,
            canCollect,
            stockCount,
            priceDesc,
            priceBigModeDesc,
            auctionTimeDesc,
            auctionContent,
            goodsHasSubscribe,
            category
        )
    }

    override fun toJson(writer: JsonWriter, value: CommunityMessageListPayload.Product?) {
        // A null Product is rejected here; wrap the adapter with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(
            writer,
            value.id
        )
        writer.name("name")
        this.stringAdapter.toJson(
            writer,
            value.name
        )
        writer.name("price")
        // Primitives are boxed with valueOf to fit the object type parameters of the delegates.
        this.longAdapter.toJson(
            writer,
            java.lang.Long.valueOf(value.priceCents)
        )
        writer.name("sub_channels")
        this.nullableListOfProductSubChannelAdapter.toJson(
            writer,
            value.subChannels
        )
        writer.name("cover_image")
        this.mediaAdapter.toJson(
            writer,
            value.coverImage
        )
        writer.name("is_followed")
        this.booleanAdapter.toJson(
            writer,
            java.lang.Boolean.valueOf(value.isCollected)
        )
        writer.name("can_follow")
        this.nullableBooleanAdapter.toJson(
            writer,
            value.canCollect
        )
        writer.name("stock")
        this.intAdapter.toJson(
            writer,
            Integer.valueOf(value.stockCount)
        )
        writer.name("price_desc")
        this.nullableStringAdapter.toJson(
            writer,
            value.priceDesc
        )
        writer.name("price_detail_desc")
        this.nullableStringAdapter.toJson(
            writer,
            value.priceBigModeDesc
        )
        writer.name("auction_time_desc")
        this.nullableStringAdapter.toJson(
            writer,
            value.auctionTimeDesc
        )
        writer.name("auction_content")
        this.nullableStringAdapter.toJson(
            writer,
            value.auctionContent
        )
        writer.name("goods_has_subscribe")
        this.nullableBooleanAdapter.toJson(
            writer,
            value.hasSubscribed
        )
        writer.name("category")
        this.productTypeAdapter.toJson(
            writer,
            value.category
        )
        writer.endObject()
    }

    /**
     * Returns a fixed label for debugging; the builder size is only an initial capacity hint.
     */
    override fun toString(): String {
        val sb: StringBuilder = StringBuilder(57)
        sb.append("GeneratedJsonAdapter(").append("CommunityMessageListPayload.Product")
            .append(')')
        return sb.toString()
    }
}
