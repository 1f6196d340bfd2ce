/*
 * Converts one SKU entry of an order preview between a JSON object and an
 * `OrderPreviewInfoPayload.Sku`, pairing snake_case JSON keys with differently named properties,
 * such as `price` to `priceCents` and `shop_goods_id` to `ralvoTroId`. Reading fills one nullable
 * local per property and builds the object only after the whole JSON object is consumed, so
 * required keys can be checked only at the end. Writing emits the same thirteen keys in the order
 * of `options`. Element adapters come from the supplied `Moshi` once, at construction, and are
 * reused on every call.
 */
package com.netease.huajia.physical_goods.model

import app.json.RawJson
import com.netease.huajia.physical_base.model.GoodsNumberLabel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderPreviewInfoPayload_SkuJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OrderPreviewInfoPayload.Sku>() {
    /**
     * `selectName` returns the position of the matched key in this list, so the order here must
     * match the numbered branches in `fromJson`: `id` is 0 and `stock` is 12.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price", "count",
            "specs_desc", "count_limit", "last_version_id", "customize", "cart_item_id", "cover_image",
            "shop_goods_id", "goods_number_desc", "stock")

    /**
     * Shared by `id`, `name`, `last_version_id` and `cover_image`; the caller, not this adapter,
     * turns a null result into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Backs the `price` key, which is stored as `priceCents`.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "priceCents")

    /**
     * Shared by `count` and `count_limit`; it uses the primitive type because both properties are
     * required.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "count")

    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "specsDescriptions")

    private val customizeAdapter: JsonAdapter<RawJson> = moshi.adapter(RawJson::class.java,
            emptySet(), "customize")

    /**
     * Used for `cart_item_id` and `shop_goods_id`, whose JSON null is kept as a Kotlin null
     * without any check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "cartGoodsId")

    private val goodsNumberLabelAdapter: JsonAdapter<GoodsNumberLabel?> =
            moshi.adapter(GoodsNumberLabel::class.java, emptySet(), "goodsNumberLabel")

    /**
     * Uses the boxed `Int` type, unlike `intAdapter`, so `stock` can hold null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "stock")

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("OrderPreviewInfoPayload.Sku").append(')')
    }

    /**
     * A local still null after the loop means its key was absent, because every required branch
     * throws as soon as it reads an explicit null.
     */
    override fun fromJson(reader: JsonReader): OrderPreviewInfoPayload.Sku {
        var id: String? = null
        var name: String? = null
        var priceCents: Long? = null
        var count: Int? = null
        var specsDescriptions: List<String>? = null
        var buyCountLimitMax: Int? = null
        var version: String? = null
        var customize: RawJson? = null
        var cartGoodsId: String? = null
        var imageUrl: String? = null
        var ralvoTroId: String? = null
        var goodsNumberLabel: GoodsNumberLabel? = null
        var stock: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key yields -1. A repeated key overwrites the earlier value, so the last
            // occurrence wins.
            when (reader.selectName(options)) {
                // A JSON null under a required key fails here, with an error naming both the
                // Kotlin property and the JSON key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                2 -> priceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceCents",
                        "price", reader)
                3 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
                        reader)
                4 -> specsDescriptions = stringListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("specsDescriptions", "specs_desc", reader)
                5 -> buyCountLimitMax = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buyCountLimitMax", "count_limit", reader)
                6 -> version = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("version", "last_version_id", reader)
                // `customize`, `cart_item_id`, `shop_goods_id`, `goods_number_desc` and `stock`
                // are optional, so null or absent values pass through unchecked.
                7 -> customize = customizeAdapter.fromJson(reader)
                8 -> cartGoodsId = nullableStringAdapter.fromJson(reader)
                9 -> imageUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("imageUrl", "cover_image", reader)
                10 -> ralvoTroId = nullableStringAdapter.fromJson(reader)
                11 -> goodsNumberLabel = goodsNumberLabelAdapter.fromJson(reader)
                12 -> stock = integerAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the entire value, including any nested object or array, so the reader
                    // ends up at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys are verified only here. For example,
        // `{"id":"a","name":"b","price":100,"count":1,"specs_desc":[],"count_limit":5,"last_version_id":"v","cover_image":"u"}`
        // builds a Sku with all five optional properties null, while dropping `cover_image` throws
        // a missing-property error for `imageUrl`.
        return OrderPreviewInfoPayload.Sku(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                priceCents = priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                count = count ?: throw Util.missingProperty("count", "count", reader),
                specsDescriptions = specsDescriptions
                        ?: throw Util.missingProperty("specsDescriptions", "specs_desc", reader),
                buyCountLimitMax = buyCountLimitMax
                        ?: throw Util.missingProperty("buyCountLimitMax", "count_limit", reader),
                version = version ?: throw Util.missingProperty("version", "last_version_id", reader),
                customize = customize,
                cartGoodsId = cartGoodsId,
                imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "cover_image", reader),
                ralvoTroId = ralvoTroId,
                goodsNumberLabel = goodsNumberLabel,
                stock = stock
        )
    }

    /**
     * A null value cannot be written by this adapter; wrapping it with `nullSafe()` is the way to
     * emit JSON null.
     */
    override fun toJson(writer: JsonWriter, value: OrderPreviewInfoPayload.Sku?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is always named, including the optional ones. Whether a null optional value
        // actually appears in the output depends on the writer's `serializeNulls` setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("price")
        longAdapter.toJson(writer, value.priceCents)
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.name("specs_desc")
        stringListAdapter.toJson(writer, value.specsDescriptions)
        writer.name("count_limit")
        intAdapter.toJson(writer, value.buyCountLimitMax)
        writer.name("last_version_id")
        stringAdapter.toJson(writer, value.version)
        writer.name("customize")
        customizeAdapter.toJson(writer, value.customize)
        writer.name("cart_item_id")
        nullableStringAdapter.toJson(writer, value.cartGoodsId)
        writer.name("cover_image")
        stringAdapter.toJson(writer, value.imageUrl)
        writer.name("shop_goods_id")
        nullableStringAdapter.toJson(writer, value.ralvoTroId)
        writer.name("goods_number_desc")
        goodsNumberLabelAdapter.toJson(writer, value.goodsNumberLabel)
        writer.name("stock")
        integerAdapter.toJson(writer, value.stock)
        writer.endObject()
    }
}
